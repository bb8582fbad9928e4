/**
 * The map objects of one life: each level's table of where they stand; an entry whose place
 * comes into view becomes a Sprite.
 */
public final class EnemyUnit {

    /**
     * Per level, each entry: Sprite type, x in the level, y of its base in the level (a
     * platform's top), move mode. 0 invincibility, 1 life, 2 platform, 3 mine, 4 barrel, 5..10
     * the ammo crates, 11 the tower.
     */
    public static final int[][][] LEVELS = {
        {{0, 170, 192, 0}, {1, 240, 192, 0}, {5, 290, 192, 0}, {6, 340, 192, 0}, {4, 410, 192, 0},
            {3, 610, 192, 0}, {7, 700, 192, 0}, {2, 960, 140, 1}, {8, 1130, 192, 0},
            {9, 1180, 192, 0}, {10, 1400, 192, 0}, {11, 1700, 192, 0}},
        {{4, 170, 192, 0}, {0, 240, 192, 0}, {5, 290, 192, 0}, {1, 340, 192, 0}, {6, 410, 192, 0},
            {3, 610, 192, 0}, {7, 700, 192, 0}, {2, 960, 160, 2}, {8, 1130, 192, 0},
            {9, 1180, 192, 0}, {10, 1400, 192, 0}, {11, 1700, 192, 0}},
        {{5, 170, 192, 0}, {4, 240, 192, 0}, {0, 290, 192, 0}, {6, 340, 192, 0}, {1, 410, 192, 0},
            {3, 610, 192, 0}, {7, 700, 192, 0}, {2, 960, 150, 0}, {8, 1130, 192, 0},
            {9, 1180, 192, 0}, {10, 1400, 192, 0}, {11, 1700, 192, 0}}
    };

    /** Per entry, how often its sprite left the screen unused (Sprite.checkBounds counts). */
    public static int[] missedBombs;
    public static int[] missedPickups;
    public static int[] missedObstacles;

    /**
     * Passed into every Sprite this unit creates.
     */
    private GameCanvas game;
    private GameContext[] images;
    /**
     * This level's rows of LEVELS, one entry per place.
     */
    private int[][] entries;
    /**
     * Per entry, how many sprites were made; update compares it with the entry's misses.
     */
    private int[] spawned;
    /** The sprite of each entry, dead ones kept so that a banner can finish. */
    public Sprite[] sprites;

    public EnemyUnit(GameCanvas game, GameContext invincibility, GameContext life,
            GameContext platform, GameContext mine, GameContext digits, GameContext mineBlast,
            GameContext barrel, GameContext barrelBlast, GameContext crates, GameContext tower) {
        this.game = game;
        // The order of this array is the argument order that update hands to the Sprite
        // constructor.
        images = new GameContext[]{invincibility, life, platform, mine, barrelBlast, barrel, mineBlast,
                crates, tower};
        // Stages 1 to 3 pick tables 0 to 2, and stage 4 wraps back to table 0, because (4 - 1) % 3
        // is 0.
        entries = LEVELS[(GameCanvas.stage - 1) % LEVELS.length];
        spawned = new int[entries.length];
        sprites = new Sprite[entries.length];
        // The static miss counters are built again for each unit, so every entry of a new life
        // starts with no misses.
        missedBombs = new int[entries.length];
        missedPickups = new int[entries.length];
        missedObstacles = new int[entries.length];
    }

    /**
     * An entry whose place is in view comes as a sprite when it never came, or when every
     * sprite it had left the screen unused.
     */
    public final void update() {
        // The level x of the screen's left edge. An entry at 610 with the camera at 500 gets
        // screen x 110.
        int left = GameWorld.cameraLeft();
        for (int i = 0; i < entries.length; i++) {
            int x = entries[i][1] - left;
            // The first time, 0 misses equals 0 spawned. After one spawn, this stays false until
            // checkBounds records that sprite as a miss.
            boolean unused = missedBombs[i] + missedPickups[i] + missedObstacles[i] == spawned[i];
            // A sprite that is still alive blocks a new one, even when it was counted as missed.
            if (x >= 0 && x < Scene.SCREEN_WIDTH && unused && (sprites[i] == null || !sprites[i].alive)) {
                Sprite sprite = new Sprite(game, images[0], images[1], images[2], images[3], images[4],
                        images[5], images[6], images[7], images[8], entries[i][0]);
                // The base y becomes a screen y. The entry index i is handed on, so the sprite can
                // be counted against its own entry.
                sprite.spawnAt(x, entries[i][2] - GameWorld.cameraTop(), 0, 0, entries[i][3], i);
                sprites[i] = sprite;
                spawned[i]++;
            }
        }
    }

    /**
     * Every non-null sprite gets its update here each frame, dead ones too; null is the only case
     * skipped.
     */
    public final void draw() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].update();
            }
        }
    }
}
