/**
 * What the 176x220 scenes share: the scene calls are handed on to handleKey, onKeyReleased,
 * release (when the loader leaves the scene) and startGame (when it enters it).
 */
public abstract class BaseCanvas extends Scene {

    /**
     * Width and height of the 176x220 screen these scenes share.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;

    public GameCanvas gameData;
    public int menuState;

    public abstract void handleKey(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void release();

    public abstract void startGame(GameCanvas data);

    /**
     * These handlers are final, so a subclass sees keys only through handleKey and onKeyReleased.
     */
    public final void keyPressed(int keyCode) {
        handleKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    /**
     * As the class comment says, the loader's leaving call arrives here, so a subclass puts its
     * leaving work in release.
     */
    public final void update() {
        release();
    }

    /**
     * The inherited game field is set before startGame runs, so startGame can already read it.
     */
    public final void init(GameCanvas game) {
        this.game = game;
        startGame(game);
    }
}
