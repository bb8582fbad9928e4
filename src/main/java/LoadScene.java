/*
 * start records the target scene and then either finishes at once, for an empty resource list, or
 * makes this loader the current scene. Each paint then loads slots from the inherited state index,
 * one per frame with a progress bar when loadAll is set, or all in one frame otherwise. finish
 * initialises the next scene and switches to it.
 */
import javax.microedition.lcdui.Font;

/**
 * Shows a progress bar while loading the next scene's resourcePaths into sprite slots, name i
 * going to slot i. The count must stay within the 50 slots.
 */
public final class LoadScene extends Scene {

    private Scene previousScene;
    private Scene nextScene;
    public int totalItems;
    public boolean loadAll = true;

    public final void keyPressed(int keyCode) {
    }

    /**
     * The inherited state field is the next slot index, so name i always goes to slot i.
     */
    private boolean loadNext() {
        if (state < totalItems) {
            game.loadSprite((String) nextScene.resourcePaths.elementAt(state), state);
            state++;

            return true;
        } else {
            return false;
        }
    }

    public final void paint() {
        if (!loadAll) {
            int itemIndex;
            for (itemIndex = 0; itemIndex < totalItems; ++itemIndex) {
                loadNext();
            }

            finish();
            return;
        }

        // The bar is drawn before loading, so it shows the items finished before this frame. The
        // frame after the last load shows a full bar and then switches scenes.
        drawProgress(state, totalItems);
        if (!loadNext()) {
            finish();
        }
    }

    private void drawProgress(int current, int total) {
        game.graphics.setFont(Font.getFont(0, 0, 8));
        game.graphics.setColor(0x000000);
        game.graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        game.graphics.setColor(0xffffff);
        game.graphics.setFont(Font.getDefaultFont());
        game.graphics.drawString("读取...", SCREEN_WIDTH / 5, SCREEN_HEIGHT / 2 - 10, 36);
        game.graphics.drawRect(SCREEN_WIDTH / 5, SCREEN_HEIGHT / 2 - 3, SCREEN_WIDTH * 3 / 5, 10);
        // Inner bar width is 176 * 3 / 5 - 3 = 102 px. After 5 of 10 items it fills 51 px. total is
        // never 0 here, because start finishes at once for an empty list.
        game.graphics.fillRect(SCREEN_WIDTH / 5 + 2, SCREEN_HEIGHT / 2 - 3 + 2, (SCREEN_WIDTH * 3 / 5 - 3) * current / total, 7);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void update() {
        // Called from finish once the next scene is current, and also by another loader as the
        // outgoing scene.
        previousScene = null;
        nextScene = null;
    }

    public final void init(GameCanvas game) {
        this.game = game;
        // Sets the shared screen size that GameCanvas reads through Scene.SCREEN_WIDTH and
        // SCREEN_HEIGHT.
        SCREEN_WIDTH = 176;
        SCREEN_HEIGHT = 220;
    }

    public final boolean start(Scene current, Scene next, boolean loadAll) {
        if (next == null) {
            return false;
        }

        previousScene = current;
        nextScene = next;
        this.loadAll = loadAll;
        if (previousScene != null) {
            // The outgoing scene's update runs before any slot is overwritten by the new
            // resources.
            previousScene.update();
        }

        totalItems = nextScene.resourcePaths.size();
        if (totalItems <= 0) {
            finish();
        } else {
            game.currentScene = this;
            state = 0;
        }

        return true;
    }

    private void finish() {
        if (nextScene != null) {
            // The next scene is initialised with the canvas before it becomes current, so its
            // first paint has game set.
            nextScene.init(game);
            game.currentScene = nextScene;
            update();
        }
    }
}
