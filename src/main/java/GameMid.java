/*
 * Starts the game as a MIDlet by making the one GameCanvas, which is handed this MIDlet, the shown
 * screen. Pausing and destroying do nothing here.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMid extends MIDlet {

    public Display display;
    public GameCanvas context;

    /**
     * The canvas is created once; a resumed MIDlet shows the same canvas again.
     */
    protected final void startApp() {
        display = Display.getDisplay(this);
        if (context == null) {
            context = new GameCanvas(this);
            // The thread is started only together with the canvas, so resuming never starts a
            // second one.
            context.startThread();
        }
        display.setCurrent(context);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
