/*
 * Runs the enemies of one life. Each frame update spawns enemies from layer-2 cells in view,
 * shifts everything by GameWorld's scroll step, removes enemies that finished bursting or left the
 * screen, walks and fires the living ones and moves their bullets. Both enemies and bullets are
 * int arrays in screen coordinates, tested against GameWorld's static screenX and screenY.
 * GameWorld calls hit for each player round. draw advances the burst frames that update then uses
 * to remove an enemy.
 */
import java.util.Vector;

/**
 * The enemies of one life: they come from the places that layer 2 of the map holds, walk toward
 * the player, fire at it and burst when the player's rounds take their health.
 */
public final class PlayerUnit {

    public static final int WIDTH = 30;
    public static final int HEIGHT = 40;
    /**
     * With gun 0's damage of 10, an enemy takes three rounds; gun 5's 60 takes one.
     */
    public static final int HEALTH = 30;
    /**
     * Burst frames that draw shows before update removes the enemy.
     */
    public static final int BURST_FRAMES = 4;

    private GameCanvas game;
    private GameContext[] kinds;
    private GameContext bullet;
    private GameContext bulletBig;
    private GameContext burst;
    /** Each enemy: screen x, screen y, kind, health, facing, burst frame (-1 while alive). */
    public Vector enemies = new Vector();
    /** Each bullet: screen x, screen y, step, the enemy's kind. */
    public Vector bullets = new Vector();

    public PlayerUnit(GameCanvas game, GameContext enemy0, GameContext enemy1, GameContext enemy2,
            GameContext enemy3, GameContext enemy4, GameContext enemy5, GameContext bullet,
            GameContext bulletBig, GameContext burst, GameContext burstShow) {
        this.game = game;
        kinds = new GameContext[]{enemy0, enemy1, enemy2, enemy3, enemy4, enemy5};
        this.bullet = bullet;
        this.bulletBig = bulletBig;
        this.burst = burst;
    }

    /**
     * canvas is used here only for randomInt.
     */
    public final void update(GameCanvas canvas) {
        spawn();
        for (int i = enemies.size() - 1; i >= 0; i--) {
            int[] enemy = (int[]) enemies.elementAt(i);
            enemy[0] += GameWorld.scrollX;
            enemy[1] += GameWorld.scrollY;
            // An enemy may be up to 60 pixels past either screen edge before it counts as gone.
            boolean gone = enemy[0] < -60 || enemy[0] > Scene.SCREEN_WIDTH + 60;
            // && binds tighter than ||. A finished burst is removed anywhere, but a bursting enemy
            // off screen stays until its frames end.
            if (enemy[5] >= BURST_FRAMES || enemy[5] < 0 && gone) {
                enemies.removeElementAt(i);
                continue;
            }
            // A bursting enemy no longer moves, fires or touches.
            if (enemy[5] >= 0) {
                continue;
            }
            int toPlayer = GameWorld.screenX - enemy[0];
            // It turns toward the player every frame. At exactly 0 apart it faces right.
            enemy[4] = toPlayer < 0 ? -1 : 1;
            int step = enemy[4] * 2;
            // The level x just past the leading side after a 2-pixel step: x + 32 going right, x -
            // 2 going left.
            int levelX = enemy[0] + GameWorld.cameraLeft() + step + (step > 0 ? WIDTH : 0);
            int feet = enemy[1] + GameWorld.cameraTop() + HEIGHT;
            // It walks only while more than 40 pixels away, with solid ground at its feet ahead
            // and nothing solid 2 pixels above that point. So it halts at gaps and walls.
            if (Math.abs(toPlayer) > 40 && GameWorld.solid(levelX, feet) && !GameWorld.solid(levelX, feet - 2)) {
                enemy[0] += step;
            }
            // Fires only while its x is on screen, on frames where randomInt(0, 19) returns 0.
            if (enemy[0] >= 0 && enemy[0] < Scene.SCREEN_WIDTH && canvas.randomInt(0, 19) == 0) {
                // The shot leaves the enemy's middle, 14 down, at 8 pixels per frame, carrying the
                // kind that picks its image.
                bullets.addElement(new int[]{enemy[0] + WIDTH / 2, enemy[1] + 14, enemy[4] * 8, enemy[2]});
            }
            // Touching the player hurts it only when it is not already hurt. hurtPlayer also
            // ignores an invincible or dead player.
            if (hitTest(enemy[0], enemy[1], WIDTH, HEIGHT) && GameWorld.playerState != 5) {
                hurtPlayer();
            }
        }
        for (int i = bullets.size() - 1; i >= 0; i--) {
            int[] shot = (int[]) bullets.elementAt(i);
            shot[0] += shot[2] + GameWorld.scrollX;
            shot[1] += GameWorld.scrollY;
            // The bullet is used up on contact even when hurtPlayer does nothing, as for an
            // invincible player.
            if (hitTest(shot[0], shot[1], 8, 4)) {
                hurtPlayer();
                bullets.removeElementAt(i);
            } else if (shot[0] < -8 || shot[0] > Scene.SCREEN_WIDTH) {
                bullets.removeElementAt(i);
            }
        }
    }

    /**
     * Each cell of layer 2 in view that holds one of the level's enemy ids becomes an enemy
     * standing there, its kind the place of that id; the cell is cleared.
     */
    private void spawn() {
        int left = GameWorld.cameraLeft();
        int top = GameWorld.cameraTop();
        // The last column in view is clamped, so the scan never reads past the map's right edge.
        int last = Math.min((left + Scene.SCREEN_WIDTH) / TileMap.TILE_WIDTH, TileMap.M_LevWidth - 1);
        for (int col = left / TileMap.TILE_WIDTH; col <= last; col++) {
            for (int row = 0; row < TileMap.M_LevHeight; row++) {
                // The kind is the id's position taken modulo 6, so the seventh id gives kind 0.
                // Clearing the cell means each cell gives one enemy only.
                for (int kind = 0; kind < GameScreen.enemyIds.length; kind++) {
                    if (TileMap.m_maptype_2[row][col] == GameScreen.enemyIds[kind]) {
                        TileMap.m_maptype_2[row][col] = 0;
                        // Feet sit on the bottom of the cell's row. With cells 24 high, row 7
                        // gives 192 - 40, which is 152, before the camera's top is subtracted.
                        enemies.addElement(new int[]{col * TileMap.TILE_WIDTH - left,
                                (row + 1) * TileMap.TILE_HEIGHT - HEIGHT - top, kind % 6, HEALTH, -1, -1});
                    }
                }
            }
        }
    }

    private static boolean hitTest(int x, int y, int w, int h) {
        // Rectangle overlap in screen coordinates, with edges touching counting as apart.
        return x < GameWorld.screenX + GameWorld.WIDTH && x + w > GameWorld.screenX
                && y < GameWorld.screenY + GameWorld.HEIGHT && y + h > GameWorld.screenY;
    }

    private void hurtPlayer() {
        if (!GameWorld.invincible && GameWorld.playerState != 6) {
            // Each hit costs 10, so a full 100 lasts ten hits.
            game.health -= 10;
            GameWorld.playerState = 5;
        }
    }

    /**
     * A player's round at (x, y): the living enemy there loses damage health and bursts at 0.
     */
    public final boolean hit(int x, int y, int damage) {
        for (int i = 0; i < enemies.size(); i++) {
            int[] enemy = (int[]) enemies.elementAt(i);
            // Only living enemies take rounds, and only the first one whose half-open box holds
            // the point.
            if (enemy[5] < 0 && x >= enemy[0] && x < enemy[0] + WIDTH && y >= enemy[1] && y < enemy[1] + HEIGHT) {
                enemy[3] -= damage;
                if (enemy[3] <= 0) {
                    // Starts the burst; draw then counts frames 0 to 3.
                    enemy[5] = 0;
                }
                return true;
            }
        }
        return false;
    }

    public final void draw() {
        for (int i = 0; i < enemies.size(); i++) {
            int[] enemy = (int[]) enemies.elementAt(i);
            if (enemy[5] < 0) {
                game.drawSprite(enemy[0], enemy[1], kinds[enemy[2]], 0, 0, WIDTH, HEIGHT, enemy[4] > 0);
            } else {
                // The 40-pixel burst frame is drawn 5 to the left to center it on the 30-wide
                // enemy. Its source x is frame times 40.
                game.drawSprite(enemy[0] - 5, enemy[1], burst, enemy[5] * 40, 0, 40, 40, true);
                // The burst advances only when drawn. After four draws, enemy[5] reaches
                // BURST_FRAMES and the next update removes it.
                enemy[5]++;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            int[] shot = (int[]) bullets.elementAt(i);
            // Kinds 0 to 2 fire the small image and kinds 3 to 5 the big one.
            game.drawSprite(shot[0], shot[1], shot[3] < 3 ? bullet : bulletBig, 0, 0, 8, 4, true);
        }
    }
}
