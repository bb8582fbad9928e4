/**
 * Runs one level object per instance, with its behaviour chosen by type: 0 makes the player
 * invincible, 1 adds a life, 5 to 10 refill ammo, 2 is a moving platform, 3 is a mine, 4 is a
 * barrel that bursts and may turn into a pickup, and 11 is a tower that is only drawn. Each frame
 * update() checks bounds, moves the object with the world scroll and its own patrol, tests it
 * against the player's 30 by 40 box and draws it. It reads and writes static state in GameWorld
 * and GameScreen directly. The banner text after a pickup or mine trigger is drawn by a state
 * machine whose fields belong to this instance.
 */
public final class Sprite {

   // 滚动文字的坐标偏移
   public byte textOffsetX = 20;
   public byte textOffsetY = 36;
   public boolean bursting = false;
   // 滚动文字的路径坐标
   public int[] textPathX = { 176 - textOffsetX, 172 - textOffsetX, 156 - textOffsetX, 123 - textOffsetX, 88 - textOffsetX, 53 - textOffsetX, 20 - textOffsetX, 4 - textOffsetX, 0 - textOffsetX };
   /**
    * The nine path points are fixed when the object is built, using the offsets above. Changing
    * the offsets later does not move the path. For example, the first point is (176-20, 107-36) =
    * (156, 71).
    */
   public int[] textPathY = { 107 - textOffsetY, 115 - textOffsetY, 121 - textOffsetY, 123 - textOffsetY, 126 - textOffsetY, 123 - textOffsetY, 121 - textOffsetY, 115 - textOffsetY, 107 - textOffsetY };
   public int textLast = 0;
   /**
    * textFirst to textLast is the window of banner characters still moving. textStep is the path
    * index of the leading one.
    */
   public int textFirst = 0;
   public int textStep = 0;
   /**
    * Path point 4 is where characters rest, at (88-20, 126-36) = (68, 90). Resting characters are
    * laid out 20 pixels apart from there.
    */
   public int textHoldIndex = 4;
   public long textTimer = 0;
   /**
    * 0 slides the characters in, 1 holds them, and 2 slides them out.
    */
   public int textState = 0;
   /**
    * Set when the mine banner ends its hold. It switches draw() and checkCollision() to the blast.
    */
   public boolean detonated = false;
   private int explodeFrame = 0;
   public int idleFrame = 0;
   public int breakFrame = 0;
   private int animFrame = 0;

   public GameCanvas game;

   public int type = 0;
   public int moveMode = 0;
   public int posX;
   public int posY;
   public int spawnIndex;
   public int screenX;
   public int screenY;
   public boolean alive;
   public GameContext imgInvincible;
   public GameContext imgLife;
   public GameContext imgPlatform;
   public GameContext imgMine;
   public GameContext imgMineBlast;
   public GameContext imgFlame;
   public GameContext imgBarrelBlast;
   public GameContext imgTiles;
   public GameContext imgTower;
   public int areaWidth;
   public int areaHeight;
   public int rangeX = 50;
   /**
    * Patrol limits in pixels. Horizontal platforms travel right of their spawn point, and vertical
    * ones travel upward from it.
    */
   public int rangeY = 70;
   public int speed = 9;
   public int steps = 3;
   public int phase = 0;  // 0 左移 1 右移 2 上移 3 下移
   public boolean exploding = false;
   public boolean pendingAmmoBanner = false;
   public boolean pendingLifeBanner = false;
   public boolean pendingInvincibleBanner = false;

   public Sprite(GameCanvas game, GameContext invincible, GameContext life, GameContext platform, GameContext mine, GameContext barrelBlast, GameContext flame, GameContext mineBlast, GameContext tiles, GameContext tower, int type) {
      this.game = game;
      imgInvincible = invincible;
      imgLife = life;
      imgPlatform = platform;
      imgMine = mine;
      imgMineBlast = mineBlast;
      imgFlame = flame;
      imgBarrelBlast = barrelBlast;
      imgTiles = tiles;
      imgTower = tower;
      this.type = type;
   }

   public final void spawnAt(int posX, int posY, int width, int height, int moveMode, int index) {
      // The index selects which EnemyUnit counter checkBounds increments when the object leaves
      // the area.
      this.spawnIndex = index;
      spawn(posX, posY, moveMode);
   }

   public final void spawn(int x, int y, int mode) {
      posX = x;
      posY = y;
      // The anchor combines the camera tile position, at 24 pixels per tile, with posX. The patrol
      // code later recomputes the same sum and subtracts this anchor to get the distance moved
      // from spawn.
      screenX = GameScreen.cameraX * 24 - GameScreen.cameraOffsetX + posX;
      screenY = GameScreen.cameraY * 24 - GameScreen.cameraOffsetY + posY;
      this.moveMode = mode;
      if (mode == 1) {
         phase = 1;
      } else if (mode == 2) {
         phase = 2;
      }

      alive = true;
      areaWidth = 176;
      areaHeight = 208;
   }

   private void moveHorizontal() {
      if (moveMode != 1) {
         return;
      }

      // Phase 0 moves left until the next step would pass the spawn point. Phase 1 moves right
      // while the result stays within rangeX. With speed 9 and rangeX 50, the distance runs 0, 9,
      // … 45, and then 54 would exceed 50, so the direction flips.
      if (phase == 0) {
         if (posX + (GameScreen.cameraX * 24 - GameScreen.cameraOffsetX) - speed - screenX < 0) {
            phase = 1;
         } else {
            posX -= speed;
            // A player standing on a horizontal platform is shifted by the same amount, so the
            // player rides along with it.
            if (GameWorld.onPlatform && GameWorld.platformMode == 1) {
               GameWorld.screenX -= speed;
               GameWorld.playerX -= speed;
            }
         }
      } else if (phase == 1) {
         if (posX + (GameScreen.cameraX * 24 - GameScreen.cameraOffsetX) + speed - screenX <= rangeX) {
            posX += speed;
            if (GameWorld.onPlatform && GameWorld.platformMode == 1) {
               GameWorld.screenX += speed;
               GameWorld.playerX += speed;
            }
         } else {
            phase = 0;
         }
      }

   }

   private void moveVertical() {
      if (moveMode != 2) {
         return;
      }

      if (phase == 2) {
         // Phase 2 rises until the next step would go below -rangeY, and phase 3 descends back to
         // the spawn height. With speed 9, the distance runs 0, -9, … -63, and then -72 < -70
         // flips the direction.
         if (posY + (GameScreen.cameraY * 24 - GameScreen.cameraOffsetY) - speed - screenY < -rangeY) {
            phase = 3;
         } else {
            posY -= speed;
            if (GameWorld.onPlatform && GameWorld.platformMode == 2) {
               GameWorld.screenY -= speed;
               GameWorld.playerY -= speed;
            }
         }
      } else if (phase == 3) {
         if (posY + (GameScreen.cameraY * 24 - GameScreen.cameraOffsetY) + speed - screenY <= 0) {
            posY += speed;
            if (GameWorld.onPlatform && GameWorld.platformMode == 2) {
               GameWorld.screenY += speed;
               GameWorld.playerY += speed;
            }
         } else {
            phase = 2;
         }
      }

   }

   private void updateMotion() {
      if (!alive) {
         return;
      }

      // The world scroll is applied first, so the object stays fixed to the level. The patrol is
      // then measured relative to the anchor.
      posX += GameWorld.scrollX;
      posY += GameWorld.scrollY;
      switch (moveMode) {
         case 1:
            moveHorizontal();
            break;
         case 2:
            moveVertical();
      }

   }

   // 移出屏幕后失效并计数
   private void checkBounds() {
      if (!alive) {
         return;
      }
      // Mines are never removed by leaving the area.
      if (type == 3) {
         return;
      }
      if (type == 2) {

         // Platforms get a wider horizontal limit of 352 and are not counted.
         if (posX < -100 || posX > 2 * areaWidth || posY < 0 || posY > areaHeight) {
            alive = false;
            return;
         }
      } else if (posX < -100 || posX > areaWidth + 24 || posY < 0 || posY > areaHeight) {
         if (type == 3) {
            EnemyUnit.missedBombs[spawnIndex]++;
         } else if (type == 0 || type == 1 || type == 4) {
            EnemyUnit.missedPickups[spawnIndex]++;
         } else if (type == 11) {
            EnemyUnit.missedObstacles[spawnIndex]++;
         }

         alive = false;
      }
   }

   // 矩形碰撞检测
   private static boolean hitTest(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      // The rectangles hit when x2 - x1 lies within [-w2, w1], and likewise for y. Touching edges
      // count as a hit: with x1 = 0, w1 = 30 and x2 = 30, the difference 30 is not greater than
      // 30.
      if (x2 - x1 < -w2 || x2 - x1 > w1 || y2 - y1 < -h2 || y2 - y1 > h1) {
         return false;
      }
      return true;
   }

   private void updateMineBanner() {
      String[] s0 = {"引", "爆"};
      // Runs only while the mine's trigger zone is touched. Passing this sprite lets the end of
      // the hold set detonated.
      if (this.exploding) {
         drawScrollingText(this, s0);
      }
   }

   private void updateAmmoBanner() {
      String[] fx = {"加", "弹", "药"};
      // The flag clears only when the banner reports a complete slide-out, so the banner keeps
      // running on later frames.
      if (pendingAmmoBanner && drawScrollingText(null, fx)) {
         pendingAmmoBanner = false;
      }
   }

   private void updateLifeBanner() {
      String[] txt = {"加", "命"};
      if (pendingLifeBanner && drawScrollingText(null, txt)) {
         pendingLifeBanner = false;
      }
   }

   private void updateInvincibleBanner() {
      String[] s2 = {"无", "敌"};
      if (pendingInvincibleBanner && drawScrollingText(null, s2)) {
         pendingInvincibleBanner = false;
      }
   }

   /**
    * Each later character trails one path point behind the one before it, through the index
    * textStep - i + textFirst. Once the leader passes point 4, the step is clamped and textFirst
    * advances, freezing the leader at its resting spot. The method returns true only after the
    * last character has slid out.
    */
   private boolean drawScrollingText(Sprite sprite, String[] s0) {
      game.graphics.setColor(16735241);
      if (textState == 0) {
         //文字逐个滑入
         for(int i = textFirst; i <= textLast; ++i) {
            game.graphics.drawString(s0[i], textPathX[textStep - i + textFirst], textPathY[textStep - i + textFirst], 20);
         }

         if (++textStep > textHoldIndex) {

            textStep = textHoldIndex;

            //已到达停留位置的文字
            for(int i = 0; i < textFirst; ++i) {
               game.graphics.drawString(s0[i], textPathX[textHoldIndex] + i * 20, textPathY[textHoldIndex], 20);
            }

            ++textFirst;
            // The hold starts when textFirst reaches the last index. For a two-character banner,
            // that happens as soon as the first character rests.
            if (textFirst == s0.length - 1) {
               textState = 1;
            }
         }

         if (++textLast >= s0.length) {
            textLast = s0.length - 1;
         }

         return false;
      } else if (textState == 1) {
         //文字停留一秒
         for(int i = 0; i <= textLast; ++i) {
            game.graphics.drawString(s0[i], textPathX[textHoldIndex] + i * 20, textPathY[textHoldIndex], 20);
         }

         // The first hold frame only starts the timer. More than 1000 ms later the state advances
         // and the window resets, while textStep stays 4, so slide-out continues from point 4.
         if (textTimer == 0L) {
            textTimer = System.currentTimeMillis();
            return false;
         }

         if (System.currentTimeMillis() - textTimer > 1000L) {
            ++textState;
            textTimer = 0;
            textLast = 0;
            textFirst = 0;
            if (sprite != null) {
               sprite.detonated = true;
            }
         }

         return false;
      } else {
         //文字滑出
         for(int i = textFirst; i <= textLast; ++i) {
            game.graphics.drawString(s0[i], textPathX[textStep - i + textFirst], textPathY[textStep - i + textFirst], 20);
         }

         // Characters not yet moving stay drawn at their resting spots while the leaders run
         // through points 5 to 8.
         if (++textStep <= textPathX.length - 1) {
            for(int i = textLast + 1; i < s0.length; ++i) {
               game.graphics.drawString(s0[i], textPathX[textHoldIndex] + i * 20, textPathY[textHoldIndex], 20);
            }
         } else {
            textStep = textPathX.length - 1;
            ++textFirst;
            if (textFirst > s0.length - 1) {
               textState = 0;
               textLast = 0;
               textStep = 0;
               textFirst = 0;
               return true;
            }
         }

         if (++textLast >= s0.length) {
            textLast = s0.length - 1;
         }

         return false;
      }
   }

   private void checkCollision() {
      if (type == 3) {
         if (detonated) {
            // While detonated, each frame that the player's box meets the blast area takes 10
            // health, unless the player is invincible. Clearing exploding stops the mine banner
            // from being drawn.
            if (!GameWorld.invincible && hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX + 9 - 4, posY - imgMineBlast.height - 20, 44, 62)) {
               game.health -= 10;
               GameWorld.playerState = 5;
            }

            exploding = false;
            return;
         }

         // The trigger zone is 95 by 127. Touching it only starts the banner, and the blast
         // follows after the one-second hold.
         if (hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX - 20, posY - imgMineBlast.height, 95, 127)) {
            exploding = true;
            return;
         }
      } else if (type == 4) {
         // Damage applies only during blast frames, when breakFrame is above 4, and not while
         // invincible or in player state 6.
         if (bursting && breakFrame > 4) {
            if (GameWorld.invincible || GameWorld.playerState == 6) {
               return;
            }

            if (hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX - 6, posY - 42, 36, 42)) {
               game.health -= 10;
               GameWorld.playerState = 5;
            }
         }
      } else if (type == 0) {
         if (hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX, posY - 16, 15, 16)) {
            GameWorld.invincible = true;
            pendingInvincibleBanner = true;
            // The pickup deactivates, but update() still runs the banner methods outside the alive
            // check, so the banner finishes.
            GameWorld.invincibleTime = System.currentTimeMillis();
            alive = false;
         }
      } else if (type == 1) {
         if (hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX, posY - 13, 14, 13)) {
            pendingLifeBanner = true;
            game.lives++;
            alive = false;
         }
      } else if (type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10) {
         if (hitTest(GameWorld.screenX, GameWorld.screenY, 30, 40, posX, posY - 16, 32, 16)) {

            for(int i = 0; i < GameWorld.items.length; ++i) {
               // Type minus 5 gives the item kind in column 3, so type 7 gives kind 2. Only the
               // first matching row is refilled. If no row matches, the pickup stays alive.
               if (GameWorld.items[i][3] == type - 5) {
                  GameWorld.items[i][2] = 0;
                  GameWorld.ammo[i] = GameWorld.maxAmmo[i];
                  pendingAmmoBanner = true;
                  alive = false;
                  break;
               }
            }
         }
      }

   }

   public final void update() {
      if (alive) {
         // Bounds come before motion, so an object removed this frame is neither moved nor drawn.
         checkBounds();
         updateMotion();
         checkCollision();
         draw();
      }

      updateMineBanner();
      updateAmmoBanner();
      updateLifeBanner();
      updateInvincibleBanner();
   }

   private void draw() {
      if (!alive) {
         return;
      }
      if (type == 0) {
         // The frames run 1, 2, 0 and repeat. When animFrame is 2, the post-increment passes the
         // check and it resets to 0.
         if (animFrame++ > 1) {
            animFrame = 0;
         }

         game.drawSprite(posX, posY - 16, imgInvincible, 15 * animFrame, 0, 15, 16, true);
      } else if (type == 1) {
         if (animFrame++ > 1) {
            animFrame = 0;
         }

         game.drawSprite(posX, posY - 13, imgLife, 14 * animFrame, 0, 14, 13, true);
      } else if (type == 2) {
         game.drawSprite(posX, posY, imgPlatform, 0, 0, 45, 45, true);
      } else if (type == 5) {
         // Types 5 to 10 pick 32 by 16 cells from a two-column sheet: the column is (type-5) % 2
         // and the row is (type-5) / 2.
         game.drawSprite(posX, posY - 16, imgTiles, 0, 0, 32, 16, true);
      } else if (type == 6) {
         game.drawSprite(posX, posY - 16, imgTiles, 32, 0, 32, 16, true);
      } else if (type == 7) {
         game.drawSprite(posX, posY - 16, imgTiles, 0, 16, 32, 16, true);
      } else if (type == 8) {
         game.drawSprite(posX, posY - 16, imgTiles, 32, 16, 32, 16, true);
      } else if (type == 9) {
         game.drawSprite(posX, posY - 16, imgTiles, 0, 32, 32, 16, true);
      } else if (type == 10) {
         game.drawSprite(posX, posY - 16, imgTiles, 32, 32, 32, 16, true);
      } else if (type == 3) {
         if (!detonated) {
            game.drawSprite(posX, posY - 20, imgMine, 0, 0, 54, 20, true);
            return;
         }

         // Three 36-pixel blast frames play. After the third, the mine is removed and detonated is
         // cleared.
         game.drawSprite(posX + 9, posY - imgMineBlast.height, imgMineBlast, explodeFrame * 36, 0, 36, 42, true);
         if (++explodeFrame > 2) {
            explodeFrame = 0;
            detonated = false;
            alive = false;
         }
      } else if (type == 4) {
         if (!bursting) {
            game.drawSprite(posX, posY - 34, imgFlame, 0, 34 * idleFrame, 24, 34, true);
            // idleFrame is reset on every idle draw, so the idle image is always frame 0.
            idleFrame = 0;
            return;
         }

         // breakFrame 0 to 4 alternates two flame frames. Frames 5 to 8 draw blast cells at
         // offsets 36 to 144. After frame 8 is drawn, 8 > 7 ends the burst.
         if (breakFrame <= 4) {
            game.drawSprite(posX, posY - 34, imgFlame, 0, 34 * (breakFrame % 2), 24, 34, true);
         } else {
            game.drawSprite(posX - 6, posY - 42, imgBarrelBlast, 36 * (breakFrame - 4), 0, 36, 42, true);
         }

         if (breakFrame++ > 7) {
            breakFrame = 0;
            bursting = false;
            // 随机变为其他类型
            switch (game.randomInt(1, 10)) {
               case 1:
               case 2:
               case 4:
               case 5:
               case 6:
               case 8:
               case 10:
                  type = game.randomInt(5, 10);
                  break;
               case 3:
                  type = 1;
                  break;
               case 7:
               case 9:
                  type = 0;
            }
         }
      } else if (type == 11) {
         // The tower is drawn 146 pixels above posY and has no collision.
         game.drawSprite(posX, posY - 146, imgTower, 0, 0, 68, 146, true);
      }

   }
}
