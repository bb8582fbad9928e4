/*
 * Abstract base for one game screen: subclasses receive the GameCanvas in init, then handle
 * per-frame update, key presses and releases, and paint on a 176 by 220 display.
 */
import java.util.Vector;

public abstract class Scene {
    public Vector resourcePaths;
    public int state;
    public GameCanvas game;
    public int frameCount = 0;
    public static int SCREEN_WIDTH = 176;
    public static int SCREEN_HEIGHT = 220;

    public abstract void init(GameCanvas game);

    public abstract void update();

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void paint();

}
