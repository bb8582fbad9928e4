/*
 * Runs the player each frame. update clears the scroll step, ends invincibility, moves the player
 * unless it is dead, marks a death, then moves, tests and draws the player's bullets and draws the
 * player. The state is static because PlayerUnit adds scrollX to its enemies, hurts the player
 * through playerState and the canvas health, and tests against screenX and screenY. EnemyUnit
 * places its sprites by cameraLeft and cameraTop. spawn must run before the first update, since
 * fall and the bullet tests read the units it stores. The camera lives in GameScreen as a cell and
 * an offset.
 */
import java.util.Vector;

/**
 * The player: its state is static, so the screens, the map objects and the purchases read and
 * set it. playerState: 0 stand, 1 walk, 2 in the air, 3 crouch, 4 fire, 5 hurt, 6 dead.
 */
public final class GameWorld {

    public static int playerState;
    /** Position in the level, pixels: the top left of the 30x40 box. */
    public static int playerX;
    public static int playerY;
    /** Position on the screen. */
    public static int screenX;
    public static int screenY;
    /** This frame's scroll step, added to everything on the map. */
    public static int scrollX;
    public static int scrollY;
    /**
     * The constructor copies maxAmmo into ammo, so each new GameWorld starts every gun full.
     */
    public static int[] maxAmmo = {200, 120, 90, 60, 40, 20};
    public static int[] ammo = new int[6];
    /** Per gun: damage, frames between shots, frames until the next shot, crate type less 5. */
    public static int[][] items = {{10, 2, 0, 0}, {10, 1, 0, 1}, {20, 3, 0, 2}, {30, 4, 0, 3}, {40, 5, 0, 4}, {60, 6, 0, 5}};
    public static boolean invincible;
    /**
     * A System.currentTimeMillis value; update clears invincible once more than INVINCIBLE_MS has
     * passed since it.
     */
    public static long invincibleTime;
    /**
     * Set only by fall when the feet land on a platform sprite. standing reads it as ground.
     */
    public static boolean onPlatform;
    public static int platformMode;

    public static final int WIDTH = 30;
    public static final int HEIGHT = 40;
    public static final int INVINCIBLE_MS = 10000;

    /**
     * Counts the frames spent in state 6 and is zeroed in every other state.
     */
    public int deathTimer;
    /**
     * Pixels per frame, positive downward. fall caps it at 20.
     */
    public int velocityY;
    /**
     * 1 faces right and -1 faces left. It sets the bullet's side and direction and the drawing
     * flip.
     */
    public int facing = 1;
    public int hurtTimer;
    /**
     * Only its lowest bit is used, to alternate the two walk frames.
     */
    public int animFrame;

    private GameCanvas game;
    private GameContext[] frames;
    private GameContext[] bullets;
    private GameContext star;
    private PlayerUnit enemies;
    private EnemyUnit objects;
    /** Flying bullets: screen x, screen y, step, gun. */
    private Vector shots = new Vector();

    public GameWorld(GameCanvas game, GameContext stand, GameContext walk, GameContext jump,
            GameContext crouch, GameContext hurt, GameContext dead, GameContext fire,
            GameContext b0, GameContext b1, GameContext b2, GameContext b3, GameContext b4,
            GameContext b5, GameContext b6, GameContext b7, GameContext b8, GameContext b9,
            GameContext b10, GameContext b11, GameContext gun1, GameContext gun3, GameContext gun4,
            GameContext star) {
        this.game = game;
        // reset writes game.health, so it can only run after game is assigned.
        reset();
        frames = new GameContext[]{stand, walk, jump, crouch, fire, hurt, dead};
        // Two bullet images a gun: flying right, flying left.
        bullets = new GameContext[]{b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11};
        this.star = star;
        System.arraycopy(maxAmmo, 0, ammo, 0, 6);
        // The camera goes back to the level's start, so a new life always begins at the left edge.
        GameScreen.cameraX = 0;
        GameScreen.cameraY = 0;
        GameScreen.cameraOffsetX = 0;
        GameScreen.cameraOffsetY = 0;
    }

    /**
     * Places the player at a screen position under the current camera, moved a cell to the left
     * while there is no ground below either foot.
     */
    public final void spawn(int x, int y, PlayerUnit playerUnit, EnemyUnit enemyUnit) {
        enemies = playerUnit;
        objects = enemyUnit;
        // Turns the screen position into level pixels under the current camera.
        playerX = cameraLeft() + x;
        playerY = cameraTop() + y;
        // If cells are 24 wide, a player placed at x 100 over a gap is tried at 76, 52 and 28
        // until one foot has ground somewhere below. Below one cell the loop stops even with no
        // ground.
        while (playerX >= TileMap.TILE_WIDTH && !groundBelow(playerX + 5) && !groundBelow(playerX + WIDTH - 5)) {
            playerX -= TileMap.TILE_WIDTH;
        }
        screenX = playerX - cameraLeft();
        // screenY is simply y, because playerY was set to cameraTop plus y.
        screenY = y;
        velocityY = 0;
        // Bullets from the previous life are dropped.
        shots.removeAllElements();
    }

    public final void reset() {
        game.health = 100;
        playerState = 0;
        deathTimer = 0;
    }

    private static boolean groundBelow(int x) {
        // Any solid cell from the feet down to the map's bottom row counts, however far below it
        // lies.
        for (int y = playerY + HEIGHT; y < TileMap.M_LevHeight * TileMap.TILE_HEIGHT; y += TileMap.TILE_HEIGHT) {
            if (solid(x, y)) {
                return true;
            }
        }
        return false;
    }

    public static int cameraLeft() {
        // scroll stores the offset as minus the remainder. With cells 24 wide, left 100 is kept as
        // cell 4 and offset -4, and 96 - (-4) gives 100 back.
        return GameScreen.cameraX * TileMap.TILE_WIDTH - GameScreen.cameraOffsetX;
    }

    public static int cameraTop() {
        return GameScreen.cameraY * TileMap.TILE_HEIGHT - GameScreen.cameraOffsetY;
    }

    /**
     * Layer 1 of the map is solid where it is not 0; outside the map nothing is.
     */
    public static boolean solid(int x, int y) {
        // Integer division rounds toward zero, so x from -23 to -1 would give column 0. The x < 0
        // test keeps those points outside the map.
        int col = x / TileMap.TILE_WIDTH;
        int row = y / TileMap.TILE_HEIGHT;
        if (x < 0 || y < 0 || col >= TileMap.M_LevWidth || row >= TileMap.M_LevHeight) {
            return false;
        }
        return TileMap.m_maptype_1[row][col] != 0;
    }

    public final void update() {
        // Zeroed every frame, so only a frame in which scroll really shifts the camera moves the
        // bullets and enemies.
        scrollX = 0;
        scrollY = 0;
        if (invincible && System.currentTimeMillis() - invincibleTime > INVINCIBLE_MS) {
            invincible = false;
        }
        // A dead player gets no movement and no gravity, and the camera stays still.
        if (playerState != 6) {
            move();
        }
        // Death comes from health at or below 0, or from playerY passing 264, the fall case.
        if (playerState != 6 && (game.health <= 0 || playerY > 264)) {
            playerState = 6;
        }
        if (playerState == 6) {
            deathTimer++;
        } else {
            deathTimer = 0;
        }
        // Worked out after move, because scroll may have shifted the camera during move.
        screenX = playerX - cameraLeft();
        screenY = playerY - cameraTop();
        moveShots();
        draw();
    }

    private void move() {
        if (GameFlags.weaponSwitch) {
            GameFlags.weaponSwitch = false;
            // Guns cycle 0 to 5; from 5 the next press gives 0.
            GameScreen.selectedIndex = (GameScreen.selectedIndex + 1) % 6;
        }
        int[] gun = items[GameScreen.selectedIndex];
        // Only the selected gun cools down. A gun switched away from keeps its remaining count.
        if (gun[2] > 0) {
            gun[2]--;
        }
        boolean hurt = playerState == 5;
        // PlayerUnit sets state 5. On the fourth move after that, hurtTimer passes 3 and the
        // player stands and acts again in the same frame.
        if (hurt && ++hurtTimer > 3) {
            hurtTimer = 0;
            playerState = 0;
            hurt = false;
        }
        // Ground is checked before the walk and the fall, so jumping and crouching use where the
        // frame started.
        boolean grounded = standing();
        boolean crouching = grounded && GameFlags.down && !hurt;
        int step = 0;
        if (!hurt && !crouching) {
            // Left wins when both are held. Hurt or crouching leaves step at 0, so walk returns at
            // once.
            if (GameFlags.left) {
                step = -6;
                facing = -1;
            } else if (GameFlags.right) {
                step = 6;
                facing = 1;
            }
        }
        walk(step);
        if (grounded && GameFlags.jump && !hurt && !crouching) {
            // With gravity applied in fall in the same frame, the rise goes 15+12+9+6+3, which is
            // 45 pixels, before velocity reaches 0.
            velocityY = -18;
        }
        fall();
        scroll();
        // One shot per gun[1] frames. For gun 0 (2), a shot at frame A sets 2, the next move makes
        // it 1, and the move after makes it 0 and fires again.
        if (GameFlags.fire && !hurt && ammo[GameScreen.selectedIndex] > 0 && gun[2] == 0) {
            ammo[GameScreen.selectedIndex]--;
            gun[2] = gun[1];
            // The 8x4 bullet starts just past the front edge: 30 to the right, or 8 to the left of
            // the box.
            int x = playerX - cameraLeft() + (facing > 0 ? WIDTH : -8);
            // Bullets leave at 14 pixels down when standing and 26 when crouching.
            int y = playerY - cameraTop() + (crouching ? 26 : 14);
            shots.addElement(new int[]{x, y, facing * 16, GameScreen.selectedIndex});
        }
        // The pose goes by priority: air, crouch, fire, walk, stand. Holding fire with ammo shows
        // the fire pose even during cooldown.
        if (!hurt) {
            if (!standing()) {
                playerState = 2;
            } else if (crouching) {
                playerState = 3;
            } else if (GameFlags.fire && ammo[GameScreen.selectedIndex] > 0) {
                playerState = 4;
            } else {
                playerState = step != 0 ? 1 : 0;
            }
        }
    }

    private void walk(int step) {
        // The test point is the leading side of the box: its rightmost column when moving right,
        // its left column when moving left.
        int x = playerX + step;
        int edge = step > 0 ? x + WIDTH - 1 : x;
        int levelWidth = TileMap.M_LevWidth * TileMap.TILE_WIDTH;
        // The step is all or nothing, tested at heights 20 and 38. A wall 3 pixels away therefore
        // stops the player 3 pixels short.
        if (step == 0 || x < 0 || x + WIDTH > levelWidth
                || solid(edge, playerY + 20) || solid(edge, playerY + HEIGHT - 2)) {
            return;
        }
        playerX = x;
    }

    private boolean standing() {
        // Ground is probed 5 pixels in from each side, one pixel below the feet. One probe on
        // solid ground is enough to stand.
        return onPlatform || solid(playerX + 5, playerY + HEIGHT) || solid(playerX + WIDTH - 5, playerY + HEIGHT);
    }

    /**
     * Gravity: the feet stop on the top of a solid cell or of a platform (a Sprite of type 2).
     */
    private void fall() {
        velocityY = Math.min(velocityY + 3, 20);
        playerY += velocityY;
        // Cleared each fall, and set again only by a platform landing in this same frame.
        onPlatform = false;
        // While rising nothing is tested, so the player passes up through solid cells and
        // platforms.
        if (velocityY < 0) {
            return;
        }
        int feet = playerY + HEIGHT;
        if (solid(playerX + 5, feet) || solid(playerX + WIDTH - 5, feet)) {
            // Snaps the feet to the top of the cell row. With cells 24 high, feet at 200 go to
            // 192, so playerY becomes 152.
            playerY = feet / TileMap.TILE_HEIGHT * TileMap.TILE_HEIGHT - HEIGHT;
            velocityY = 0;
            return;
        }
        // Platform sprites hold screen positions, so the player's x and feet are turned into
        // screen values before the test.
        int left = playerX - cameraLeft();
        int feetOnScreen = feet - cameraTop();
        for (int i = 0; i < objects.sprites.length; i++) {
            Sprite sprite = objects.sprites[i];
            // A platform catches feet that are horizontally over its 45-pixel width and within the
            // 20 pixels from its top down.
            if (sprite != null && sprite.alive && sprite.type == 2 && left + WIDTH - 5 > sprite.posX
                    && left + 5 < sprite.posX + 45 && feetOnScreen >= sprite.posY && feetOnScreen <= sprite.posY + 20) {
                // Lifts the player by the overlap, so the feet sit exactly at the platform's posY.
                playerY -= feetOnScreen - sprite.posY;
                velocityY = 0;
                onPlatform = true;
                platformMode = sprite.moveMode;
                return;
            }
        }
    }

    /**
     * Keeps the player between x 60 and 80 on the screen while the level has more to show.
     */
    private void scroll() {
        // With the camera at 200 and playerX at 300, the player sits at 100, which is past 80. The
        // shift is 20, leaving it at 80, unless the level's right end allows less.
        int left = cameraLeft();
        int maxLeft = TileMap.M_LevWidth * TileMap.TILE_WIDTH - Scene.SCREEN_WIDTH;
        int shift = 0;
        if (playerX - left > 80) {
            shift = Math.min(playerX - left - 80, maxLeft - left);
        } else if (playerX - left < 60) {
            // The shift left is capped at the current left, so the camera never goes below 0.
            shift = -Math.min(60 - (playerX - left), left);
        }
        if (shift == 0) {
            return;
        }
        left += shift;
        GameScreen.cameraX = left / TileMap.TILE_WIDTH;
        // Stored as a cell and minus the remainder, so cameraLeft rebuilds the same left.
        GameScreen.cameraOffsetX = -(left % TileMap.TILE_WIDTH);
        // Screen-space objects move opposite to the camera. A camera shift of +20 moves them 20 to
        // the left.
        scrollX = -shift;
    }

    private void moveShots() {
        // The loop walks backward, so removing an element does not skip the next one.
        for (int i = shots.size() - 1; i >= 0; i--) {
            int[] shot = (int[]) shots.elementAt(i);
            // Bullets are kept in screen coordinates, so each frame's scroll is added to their own
            // step.
            shot[0] += shot[2] + scrollX;
            shot[1] += scrollY;
            // A bullet is tested only after it moves. One that leaves the screen or hits something
            // is dropped.
            if (shot[0] < -8 || shot[0] > Scene.SCREEN_WIDTH || hits(shot)) {
                shots.removeElementAt(i);
            }
        }
    }

    /**
     * A bullet hurts an enemy, or sets a barrel (a Sprite of type 4) to burst.
     */
    private boolean hits(int[] shot) {
        // The test point is the middle of the 8x4 bullet, with the damage of the gun that fired
        // it. Enemies are tried first, so one bullet stops at the first thing it hits.
        if (enemies.hit(shot[0] + 4, shot[1] + 2, items[shot[3]][0])) {
            return true;
        }
        for (int i = 0; i < objects.sprites.length; i++) {
            Sprite sprite = objects.sprites[i];
            // A barrel is hit by a bullet whose x range meets posX to posX + 24 and whose top y
            // lies from 34 above posY down to posY. A barrel already bursting is passed through.
            if (sprite != null && sprite.alive && sprite.type == 4 && !sprite.bursting
                    && shot[0] + 8 >= sprite.posX && shot[0] <= sprite.posX + 24
                    && shot[1] >= sprite.posY - 34 && shot[1] <= sprite.posY) {
                sprite.bursting = true;
                return true;
            }
        }
        return false;
    }

    private void draw() {
        for (int i = 0; i < shots.size(); i++) {
            int[] shot = (int[]) shots.elementAt(i);
            // Image index is gun times 2, plus 1 when flying left. Gun 3 flying left gives image
            // 7.
            game.drawSprite(shot[0], shot[1], bullets[shot[3] * 2 + (shot[2] > 0 ? 0 : 1)], 0, 0, 8, 4, true);
        }
        // Only walking animates, alternating source x 0 and 30 on each update. Every other state
        // draws frame 0.
        int frame = playerState == 1 ? (animFrame++ & 1) : 0;
        game.drawSprite(screenX, screenY, frames[playerState], frame * WIDTH, 0, WIDTH, HEIGHT, facing > 0);
        if (invincible) {
            // The 16x16 star sits 7 pixels in and 18 above the head while invincible.
            game.drawSprite(screenX + 7, screenY - 18, star, 0, 0, 16, 16, true);
        }
    }
}
