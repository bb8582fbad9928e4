/*
 * Runs one stage of the game on a canvas and handles the pages shown over it. The constructor
 * lists the image paths, and startGame builds the tile map, world, player and enemy units for
 * GameCanvas.stage, optionally restoring a saved position. Each paint call either advances play or
 * draws the page chosen by menuState. Key presses set the shared GameFlags booleans and key
 * releases clear them, so the units read input as held state rather than as events. Finishing a
 * stage, dying and pausing all go through the shared loader, the purchase screen and static
 * fields.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseCanvas {

	public int level = 1;

	public TileMap tileMap;

	private GameWorld world;

	/**
	 * Weapon slot shown in the weapon bar; it indexes GameWorld.ammo and picks the icon cell.
	 */
	public static int selectedIndex = 1;

	/**
	 * When set before startGame, the next stage start copies lives, ammo, positions and camera
	 * values from SmsPurchaseCanvas.saveData, then clears the flag.
	 */
	public static boolean needsRestore = false;

	/**
	 * First map column drawn, passed to TileMap.drawMap as startCol; cameraY is the first row.
	 */
	public static int cameraX = 0;

	public static int cameraY = 0;

	/**
	 * Pixel shift added to every tile's x in drawMap; cameraOffsetY shifts only the second map
	 * layer vertically.
	 */
	public static int cameraOffsetX = 0;

	public static int cameraOffsetY = 0;

	/**
	 * Set by startGame to 1 for stages 1 and 3 and to 2 for stage 2.
	 */
	public static int stageType = 0;

	/**
	 * Per-stage id list chosen in startGame; it stays null for any stage outside 1 to 3.
	 */
	public static int enemyIds[] = null;

	private PlayerUnit playerUnit;

	private EnemyUnit enemyUnit;

	/**
	 * Digit strip cut into 7-pixel-wide cells, used by drawCounter and drawNumber.
	 */
	private GameContext digitImages;

	private GameContext playerIcon;

	private GameContext weaponIcons;

	private GameContext animImages;

	/**
	 * Sheet of 82 by 15 menu labels stacked vertically; drawMenuItem picks one row.
	 */
	private GameContext hudTextImages;

	public GameMid owner;

	/**
	 * Nonzero while a closing-bars transition runs during play; paint then draws only the
	 * transition, and drawTransition makes this value the new menuState once it finishes.
	 */
	public int pendingScreen = 0;

	/**
	 * First help line shown; drawTextPage resets it to 0 once it runs past the last line.
	 */
	public int helpScroll = 0;

	public final String helpLines[] = { "", "游戏简介：", "", "1964年，是越南战", "争的关键性一年。", "在这一年中特种部", "队最优秀成员，一", "人单枪匹马在西南", "战线中旁若无人，", "三进三出，捣毁了", "敌方重要军火库。", "这使得越南战争的", "时间比预计缩短了", "3年。", "", "操作说明：", "", "左右或46控制人", "物左右移动；上", "或2为人物跳跃", "下或8控制人物", "下蹲；数字键5", "或者中键为射击", "1号键切换武器。" };

	public final String aboutLines[] = { "星河示例软件", "工作室", "DEMOSOFT出品", "更多好游戏请登陆:",
			"www.demosoft.example" };

	public int aboutScroll = 0;

	/**
	 * Set once the stage counter passes 3; paint then counts victoryTimer and shows the message
	 * for 17 frames before returning to the main menu on the 18th.
	 */
	public boolean victory = false;

	public int victoryTimer = 0;

	public int transitionFrame = 0;

	/**
	 * Frames the bars take to close; each frame widens them by screenWidth / transitionSteps
	 * pixels.
	 */
	public int transitionSteps = 15;

	/**
	 * Select-menu item from 0 to 3: resume play, back to the main menu at stage 1, help page,
	 * about page.
	 */
	public int menuCursor = 0;

	/**
	 * Frame of the invincibility overlay; drawPlayerHud cycles it through 0, 1 and 2.
	 */
	public int animFrame = 0;

	/**
	 * Only records paths; their positions line up with the indexes later passed to
	 * gameData.getImage, for example 15 is weapon0.png for the weapon icons, 31 is num.png for the
	 * digits and 40 is words.png for the menu labels.
	 */
	public GameScreen(GameMid mide) {
		owner = mide;

		resourcePaths = new Vector();
		resourcePaths.addElement("/images/role0.png");
		resourcePaths.addElement("/images/role1.png");
		resourcePaths.addElement("/images/role2.png");
		resourcePaths.addElement("/images/role3.png");
		resourcePaths.addElement("/images/role4.png");
		resourcePaths.addElement("/images/role5.png");
		resourcePaths.addElement("/images/role6.png");
		resourcePaths.addElement("/images/role7.png");

		resourcePaths.addElement("/images/enemy0.png");
		resourcePaths.addElement("/images/enemy1.png");
		resourcePaths.addElement("/images/enemy2.png");
		resourcePaths.addElement("/images/enemy3.png");
		resourcePaths.addElement("/images/enemy4.png");

		resourcePaths.addElement("/images/tool0.png");
		resourcePaths.addElement("/images/tool1.png");

		resourcePaths.addElement("/images/weapon0.png");
		resourcePaths.addElement("/images/weapon1.png");
		resourcePaths.addElement("/images/weapon2.png");
		resourcePaths.addElement("/images/weapon3.png");
		resourcePaths.addElement("/images/weapon4.png");

		resourcePaths.addElement("/images/bullet0.png");
		resourcePaths.addElement("/images/bullet1.png");
		resourcePaths.addElement("/images/bullet2.png");
		resourcePaths.addElement("/images/bullet3.png");
		resourcePaths.addElement("/images/bullet4.png");
		resourcePaths.addElement("/images/bullet5.png");

		resourcePaths.addElement("/images/blom0.png");
		resourcePaths.addElement("/images/bolm_show.png");

		resourcePaths.addElement("/images/enemy5.png");
		resourcePaths.addElement("/images/bullet7.png");

		resourcePaths.addElement("/images/elevator.png");
		resourcePaths.addElement("/images/num.png");
		resourcePaths.addElement("/images/bridge.png");

		resourcePaths.addElement("/images/mine.png");
		resourcePaths.addElement("/images/mine_blust.png");

		resourcePaths.addElement("/images/barrel.png");
		resourcePaths.addElement("/images/barrel_blust.png");
		resourcePaths.addElement("/images/star.png");
		resourcePaths.addElement("/images/bullet6.png");
		resourcePaths.addElement("/images/flash.png");
		resourcePaths.addElement("/images/words.png");
		resourcePaths.addElement("/images/tai.png");
	}

	/**
	 * While the stage is locked, any key opens the purchase screen with msNum 0 and nothing else
	 * happens. Game actions accept both a small game-action code and the matching digit character,
	 * for example left is 3 or '4'.
	 */
	public final void handleKey(int keyCode) {
		if (!GameCanvas.levelUnlocked) {
			SmsPurchaseCanvas.msNum = 0;
			owner.context.purchaseScreen.show();
			return;
		}

		// menuState 0 is play, 1 the select menu, 2 pause, 3 the help text, 4 the aboutLines
		// page.
		if (menuState == 0) {
			if (keyCode == 3 || keyCode == '4') {// 左
				GameFlags.left = true;
				return;
			}
			if (keyCode == 5 || keyCode == '5') {// 射击
				GameFlags.fire = true;
				return;
			}
			if (keyCode == 4 || keyCode == '6') { // 右
				GameFlags.right = true;
				return;
			}
			if (keyCode == 2 || keyCode == '8') { // 下
				GameFlags.down = true;
				return;
			}
			// Jump clears crouch before it is set.
			if (keyCode == 1 || keyCode == '2') { // 上
				GameFlags.down = false;
				GameFlags.jump = true;
				return;
			}
			// Code 6 starts the closing-bars transition into the select menu rather than switching
			// at once.
			if (keyCode == 6) {
				pendingScreen = 1;
				return;
			}
			// Code 7 pauses, and unless a weapon switch is pending or playerState is 5 or 6 it
			// also opens the purchase screen with msNum 2.
			if (keyCode == 7) {
				menuState = 2;
				if (GameFlags.weaponSwitch || GameWorld.playerState == 6 || GameWorld.playerState == 5)
					return;
				SmsPurchaseCanvas.msNum = 2;
				owner.context.purchaseScreen.show();
				return;
			}
			if (keyCode == '1') {
				GameFlags.weaponSwitch = true;
				return;
			}
		} else if (menuState == 1) {
			// Confirm acts on the highlighted item; item 1 sets the stage back to 1 before loading
			// the main menu.
			if (keyCode == 6 || keyCode == 5 || keyCode == '5') {
				if (menuCursor == 0) {
					menuState = 0;
					return;
				}
				if (menuCursor == 1) {
					GameCanvas.stage = 1;
					gameData.loader.start(this, gameData.menuScreen, false);
					return;
				}
				if (menuCursor == 2) {
					menuState = 3;
					return;
				}
				if (menuCursor == 3) {
					menuState = 4;
					return;
				}
			} else if (keyCode == 3 || keyCode == '4') {
				menuCursor--;
				if (menuCursor < 0) {
					menuCursor = 3;
					return;
				}
			} else if (keyCode == 4 || keyCode == '6') {
				menuCursor++;
				if (menuCursor > 3) {
					menuCursor = 0;
					return;
				}
			}

		} else if (menuState == 2) {
			if (keyCode == 7) {
				menuState = 0;
				return;
			}
		} else if (menuState == 3) {
			if (keyCode == 7) {
				menuState = 1;
				return;
			}
			// Up from the top wraps to the last line; down can run past the end, and drawTextPage
			// then resets the scroll to 0.
			if (keyCode == 1) {
				helpScroll--;
				if (helpScroll < 0) {
					helpScroll = helpLines.length - 1;
					return;
				}
			} else if (keyCode == 2) {
				helpScroll++;
				return;
			}
		} else if (menuState == 4) {
			if (keyCode == 7) {
				menuState = 1;
				return;
			}
			if (keyCode == 1) {
				aboutScroll--;
				if (aboutScroll < 0) {
					aboutScroll = aboutLines.length - 1;
					return;
				}
			} else if (keyCode == 2) {
				aboutScroll++;
			}
		}
	}

	/**
	 * Draws a green frame around a grey panel, 94 by 74 and 80 by 60 pixels, centred on the
	 * screen, with the label's bottom 8 pixels below centre.
	 */
	private static void drawPauseScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x2B8933);
		g.fillRect(screenWidth / 2 - 47, screenHeight / 2 - 37, 94, 74);
		g.setColor(50, 50, 50);
		g.fillRect(screenWidth / 2 - 40, screenHeight / 2 - 30, 80, 60);
		g.setColor(0x2B8933);
		g.drawString("暂停", screenWidth / 2, screenHeight / 2 + 8, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	/**
	 * pageType 0 means help and 1 means about, and it only picks which scroll field gets reset.
	 * Because the loop uses <=, one line more than fits is drawn: with screen height 160 and line
	 * height 16, up to 11 lines appear.
	 */
	private void drawTextPage(Graphics g, String lines[], int firstLine, int pageType) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(font);
		int lineHeight = font.getHeight();
		int visibleLines = screenHeight / lineHeight;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		if (firstLine < 0)
			firstLine = 0;
		// A start at or past the end resets both the page and its scroll field.
		if (firstLine >= lines.length) {
			firstLine = 0;
			if (pageType == 0)
				helpScroll = 0;
			else
				aboutScroll = 0;
		}
		for (int line = firstLine; line < lines.length && line - firstLine <= visibleLines; line++)
			g.drawString(lines[line], screenWidth / 2, (line - firstLine) * lineHeight,
					Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
	}

	/**
	 * Called once per frame. During play it first handles a pending transition, the stage end or
	 * the victory countdown, then updates both units and draws in a fixed order: map, HUD,
	 * enemies, player, then world.update.
	 */
	public final void paint() {
		Graphics g = gameData.graphics;
		if (menuState == 0) {
			if (pendingScreen != 0) {
				drawTransition(g, pendingScreen);
				return;
			}
			if (!victory) {
				// Reaching x 1830 ends the stage: held movement and fire flags are cleared and the
				// next stage loads through the loader, but after stage 3 the victory countdown
				// starts instead.
				if (GameWorld.playerX >= 1830) { // 过关
					GameFlags.left = false;
					GameFlags.right = false;
					GameFlags.fire = false;
					GameCanvas.stage++;
					if (GameCanvas.stage > 3) { // 通关
						victory = true;
						return;
					}
					gameData.loader.start(this, gameData.hud, true);
					return;
				}
			} else {
				victoryTimer++;
				if (victoryTimer > 17) {
					victoryTimer = 0;
					victory = false;
					GameCanvas.stage = 1;
					gameData.loader.start(this, gameData.menuScreen, false);
					return;
				}
			}
			playerUnit.update(gameData);
			enemyUnit.update();
			drawMapLayer();
			drawGameScreen();
			enemyUnit.draw();
			playerUnit.draw();
			world.update();
			// The win message goes over everything else, in black.
			if (victory) {
				g.setColor(0);
				g.drawString("恭喜你，游戏通关了！", screenWidth / 2, screenHeight / 2,
						Graphics.TOP | Graphics.HCENTER);
			}
			// A death is handled once deathTimer reaches 15: a life is taken, then either the
			// purchase screen opens with msNum 1 (lives below 0, playerY at most 264 and no unlock
			// pending) or the world resets and fresh units spawn at 50, 168.
			if (GameWorld.playerState == 6 && world.deathTimer >= 15) {
				System.out.println(gameData.lives);
				gameData.lives--;
				if (gameData.lives < 0 && GameWorld.playerY <= 264
						&& !SmsPurchaseCanvas.unlockPending) {
					SmsPurchaseCanvas.msNum = 1;
					gameData.purchaseScreen.show();
				} else {
					world.reset();
					playerUnit = new PlayerUnit(gameData, gameData.getImage(8),
							gameData.getImage(9), gameData.getImage(10), gameData.getImage(11),
							gameData.getImage(12), gameData.getImage(28), gameData.getImage(20),
							gameData.getImage(29), gameData.getImage(26), gameData.getImage(27));
					enemyUnit = new EnemyUnit(gameData, gameData.getImage(13),
							gameData.getImage(14), gameData.getImage(30), gameData.getImage(33),
							gameData.getImage(31), gameData.getImage(34), gameData.getImage(35),
							gameData.getImage(36), gameData.getImage(15), gameData.getImage(41));
					world.spawn(50, 168, playerUnit, enemyUnit);
				}
				System.out.println(gameData.lives + "," + SmsPurchaseCanvas.unlockPending);
				// With an unlock pending and lives at or below 0, play returns to the main menu at
				// stage 1 with one life; in every case the pending flag ends up cleared.
				if (SmsPurchaseCanvas.unlockPending && gameData.lives <= 0) {
					gameData.lives = 1;
					GameCanvas.stage = 1;
					gameData.loader.start(this, gameData.menuScreen, false);
					SmsPurchaseCanvas.unlockPending = false;
					return;
				}
				SmsPurchaseCanvas.unlockPending = false;
			}
		} else if (menuState == 2) {
			drawPauseScreen(g);
		} else if (menuState == 3) {
			drawTextPage(g, helpLines, helpScroll, 0);
		} else if (menuState == 4) {
			drawTextPage(g, aboutLines, aboutScroll, 1);
		} else if (menuState == 1) {
			drawSelectMenu(g);
		}
	}

	private static void clearScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	// closes black bars from all four edges, then switches to the given state
	private void drawTransition(Graphics g, int nextState) {
		g.setColor(0, 0, 0);
		// The step is integer-divided first: with screenWidth 176 and 15 steps it is 11 pixels, so
		// each side bar reaches 165 pixels at frame 15 and the two meet.
		g.fillRect(0, 0, transitionFrame * (screenWidth / transitionSteps), screenHeight);
		g.fillRect(screenWidth - transitionFrame * (screenWidth / transitionSteps), 0,
				transitionFrame * (screenWidth / transitionSteps), screenHeight);
		g.fillRect(0, 0, screenWidth, transitionFrame * (screenHeight / transitionSteps));
		g.fillRect(0, screenHeight - transitionFrame * (screenHeight / transitionSteps), screenWidth,
				transitionFrame * (screenHeight / transitionSteps));
		transitionFrame++;
		// The switch happens after the frame with transitionFrame 15 is drawn, so the effect lasts
		// 16 paints; clearing pendingScreen stops paint from drawing the transition again.
		if (transitionFrame > transitionSteps) {
			menuState = nextState;
			transitionFrame = 0;
			pendingScreen = 0;
		}
	}

	private void drawSelectMenu(Graphics g) {
		clearScreen(g);
		g.setColor(255, 255, 255);
		g.fillRect(screenWidth / 2 - 47, screenHeight / 2 - 29, 94, 59);
		g.setColor(0x2B8933);
		g.fillRect(screenWidth / 2 - 46, screenHeight / 2 - 28, 92, 57);
		int rowOffset = 0;
		// Cursor 0 and 1 use label rows 4 and 5, and cursor 2 and 3 use rows 1 and 2.
		if (menuCursor == 0 || menuCursor == 1) {
			rowOffset = 4;
		} else {
			rowOffset = -1;
		}
		drawMenuItem(rowOffset + menuCursor, screenWidth / 2 - 41, screenHeight / 2 - 7);
	}

	/**
	 * Cuts an 82 by 15 cell starting at y 15 * row from the label sheet.
	 */
	private void drawMenuItem(int row, int x, int y) {
		gameData.drawSprite(x, y, hudTextImages, 0, 15 * row, 82, 15, true);
	}

	private void drawPlayerHud() {
		gameData.drawSprite(5, 7, playerIcon, 0, 0, 27, 32, true);
		if (GameWorld.invincible) {
			gameData.drawSprite(4, 6, animImages, 29 * animFrame, 0, 29, 34, true);
			if (animFrame++ > 1) {
				animFrame = 0;
			}
		}
		drawCounter(gameData.lives);
	}

	/**
	 * Draws the cell at x 70 of the digit strip, then the last decimal digit of count. Cells hold
	 * 1 to 9 followed by 0, so digit d uses cell d - 1 and 0 uses cell 9; for example 3 lives
	 * picks x 14.
	 */
	private void drawCounter(int count) {
		gameData.drawSprite(42, 17, digitImages, 70, 0, 7, 9, true);
		gameData.drawSprite(52, 17, digitImages,
				(count % 10 != 0 ? count % 10 - 1 : 9) * 7, 0, 7, 11, true);
	}

	/**
	 * The icon cell is column selectedIndex % 2 and row selectedIndex / 2, so slot 3 is cut at x
	 * 32, y 16.
	 */
	private void drawWeaponBar() {
		gameData.drawSprite(0, screenHeight - 15 - 5, weaponIcons,
				GameScreen.selectedIndex % 2 * 32, GameScreen.selectedIndex / 2 * 16, 32, 16,
				true);
		drawNumber(33, screenHeight - 15, GameWorld.ammo[GameScreen.selectedIndex]);
	}

	// draws a three-digit number; the digit sheet holds 1..9 followed by 0
	private void drawNumber(int x, int y, int value) {
		// Values above 1000 draw nothing; otherwise each digit maps to its cell as in drawCounter,
		// so 125 draws cells 0, 1 and 4.
		if (value > 1000) {
			return;
		}
		gameData.drawSprite(x, y, digitImages,
				(value / 100 != 0 ? value / 100 - 1 : 9) * 7, 0, 7, 11, true);
		gameData.drawSprite(x + 10, y, digitImages,
				(value / 10 % 10 != 0 ? value / 10 % 10 - 1 : 9) * 7, 0, 7, 11,
				true);
		gameData.drawSprite(x + 20, y, digitImages,
				(value % 10 != 0 ? value % 10 - 1 : 9) * 7, 0, 7, 11, true);
	}


	private void drawGameScreen() {
		drawPlayerHud();
		drawWeaponBar();
		owner.context.drawBuyHint();
	}

	private void drawMapLayer() {
		tileMap.drawMap(gameData.graphics, cameraX, cameraY, cameraOffsetX, cameraOffsetY);
	}

	/**
	 * Clears the flag that the matching press set, using the same code pairs as handleKey;
	 * releasing 6, 7 or '1' changes nothing, so GameFlags.weaponSwitch is not cleared here.
	 */
	public final void onKeyReleased(int keyCode) {
		switch (keyCode) {
		case 3:
		case '4':
			GameFlags.left = false;
			return;

		case 4:
		case '6':
			GameFlags.right = false;
			return;

		case 5:
		case '5':
			GameFlags.fire = false;
			return;

		case 2:
		case '8':
			GameFlags.down = false;
			return;

		case 1:
		case '2':
			GameFlags.jump = false;
			return;

		case 6:
			return;

		case 7:
			return;
		}
		return;
	}

	/**
	 * Drops the loaded sprites and the shared tile images; it does nothing while gameData is null.
	 */
	public final void release() {
		if (gameData != null) {
			gameData.releaseSprites();
			TileMap.m_tileImage = null;
		}
	}

	/**
	 * Loading the TileMap also sets GameCanvas.levelUnlocked, which handleKey checks on every key.
	 * Units spawn here at 50, 144, while a respawn after a death in paint uses 50, 168.
	 */
	public final void startGame(GameCanvas data) {
		this.gameData = data;
		level = GameCanvas.stage;
		tileMap = new TileMap(level);
		GameWorld.scrollX = 0;
		GameWorld.scrollY = 0;
		menuState = 0;

		weaponIcons = gameData.getImage(15);
		playerIcon = gameData.getImage(1);
		animImages = gameData.getImage(39);
		digitImages = gameData.getImage(31);
		hudTextImages = gameData.getImage(40);
		enemyIds = null;
		if (level == 1) {
			stageType = 1;
			enemyIds = (new int[] { 57, 51, 58, 59, 60, 66, 67 });
		} else if (level == 2) {
			stageType = 2;
			enemyIds = (new int[] { 34, 33, 35, 1, 13 });
		} else if (level == 3) {
			stageType = 1;
			enemyIds = (new int[] { 31, 32 });
		}
		world = (new GameWorld(gameData,
				gameData.getImage(0), gameData.getImage(1), gameData.getImage(3),
				gameData.getImage(4), gameData.getImage(5),
				gameData.getImage(6), gameData.getImage(7),
				gameData.getImage(20), gameData.getImage(21),
				gameData.getImage(22), gameData.getImage(38),
				gameData.getImage(38), gameData.getImage(22),
				gameData.getImage(23), gameData.getImage(24),
				gameData.getImage(25), gameData.getImage(25),
				gameData.getImage(25), gameData.getImage(25),
				gameData.getImage(16), gameData.getImage(18),
				gameData.getImage(19), gameData.getImage(37)));
		playerUnit = (new PlayerUnit(gameData,
				gameData.getImage(8), gameData.getImage(9),
				gameData.getImage(10), gameData.getImage(11),
				gameData.getImage(12), gameData.getImage(28),
				gameData.getImage(20), gameData.getImage(29),
				gameData.getImage(26), gameData.getImage(27)));
		enemyUnit = (new EnemyUnit(gameData,
				gameData.getImage(13), gameData.getImage(14),
				gameData.getImage(30), gameData.getImage(33),
				gameData.getImage(31), gameData.getImage(34),
				gameData.getImage(35), gameData.getImage(36),
				gameData.getImage(15), gameData.getImage(41)));
		world.spawn(50, 144, playerUnit, enemyUnit);

		// restore the state of a saved game
		if (needsRestore) {
			// Save slots as read here: 2 is lives, 3 to 8 ammo for six weapons, 9 and 10 the
			// player position, 11 and 12 the screen position, 13 to 16 the camera tile and
			// offsets.
			owner.context.lives = SmsPurchaseCanvas.saveData[2];
			for (int index = 0; index < 6; index++) {
				GameWorld.ammo[index] = SmsPurchaseCanvas.saveData[index + 3];
			}
			GameWorld.playerX = SmsPurchaseCanvas.saveData[9];
			GameWorld.playerY = SmsPurchaseCanvas.saveData[10];
			GameWorld.screenX = SmsPurchaseCanvas.saveData[11];
			GameWorld.screenY = SmsPurchaseCanvas.saveData[12];

			cameraX = SmsPurchaseCanvas.saveData[13];
			cameraY = SmsPurchaseCanvas.saveData[14];
			// On stage 3 with cameraX below 2, the camera row is forced to 1 and the screen y
			// moves down by one 24-pixel tile.
			if (GameCanvas.stage == 3 && cameraX < 2) {
				cameraY = 1;
				GameWorld.screenY += 24;
			}
			cameraOffsetX = SmsPurchaseCanvas.saveData[15];
			cameraOffsetY = SmsPurchaseCanvas.saveData[16];
			needsRestore = false;
		}
	}
}
