/*
 * Boots the MIDlet in the headless emulator and then steps it by hand. Each frame is one paint
 * call on whatever screen is shown, drawn into a 176x220 off-screen Image that pixel, inked and
 * shows read back. Keys go straight to the shown canvas's keyPressed and keyReleased. All state is
 * static, so start must run first; toMenu and toGame build on it, and reload, calm and placeAt act
 * on the level the HUD holds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMid as the emulator does (Headless, RMS in memory), then steps the frames itself:
 * the frame loop is stopped, and each frame paints the current screen into an Image.
 */
final class Phone {

    static GameMid mid;
    static GameCanvas canvas;
    static Image screen;

    static void start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "GameMid"});
        mid = (GameMid) MIDletBridge.getCurrentMIDlet();
        canvas = mid.context;
        canvas.gameThread = null;
        screen = Image.createImage(176, 220);
        // Gives the emulator time to show the canvas before the first frame is painted.
        Thread.sleep(300);
    }

    /** Starts and goes through the intro to the main menu, its first key pressed. */
    static void toMenu() throws Exception {
        start();
        frames(2);
        // The 2 s logo runs on real time, so frames alone do not end it.
        Thread.sleep(2100);
        frames(60);
        // The first key only opens the menu, which leaves its first item showing.
        press(Canvas.KEY_NUM0);
    }

    /** From the main menu, start a game and load level 1. */
    static void toGame() throws Exception {
        toMenu();
        press(-5);
        frames(45);
    }

    /** A private part of the level in play: "playerUnit", "enemyUnit" or "world". */
    static Object level(String name) throws Exception {
        java.lang.reflect.Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas.hud);
    }

    /** Loads the level in play anew, as the shop's next-level item does. */
    static void reload() throws InterruptedException {
        canvas.loader.start(canvas.currentScene, canvas.hud, true);
        // 43 frames give the loader time to finish loading the level.
        frames(43);
    }

    /** Takes the enemies off the level in play. */
    static void calm() throws Exception {
        // Besides emptying the enemy and bullet lists, swaps TileMap's m_maptype_2 for a fresh 10
        // by 81 grid of zeros.
        TileMap.m_maptype_2 = new byte[10][81];
        ((PlayerUnit) level("playerUnit")).enemies.removeAllElements();
        ((PlayerUnit) level("playerUnit")).bullets.removeAllElements();
    }

    /** Puts the player on the ground at a level x, 70 px from the screen's left edge or less. */
    static void placeAt(int x) throws InterruptedException {
        // Converts a level x into the camera's 24 px tiles. For x 460, left is 390, which gives
        // cameraX 16 and cameraOffsetX -6, so the player stands 70 px from the screen's left edge.
        // Below x 70, left clamps to 0.
        int left = Math.max(0, x - 70);
        GameScreen.cameraX = left / 24;
        GameScreen.cameraOffsetX = -(left % 24);
        GameWorld.playerX = x;
        GameWorld.playerY = 152;
        GameWorld.playerState = 0;
        canvas.health = 100;
        frames(2);
    }

    /** The current screen, once the emulator has shown the one the game asked for. */
    static Displayable current() throws InterruptedException {
        // Polls every 10 ms, for at most 1 s, until the shown screen agrees with
        // SmsPurchaseCanvas.smsMode; after that it returns whatever is shown.
        for (int i = 0; i < 100 && SmsPurchaseCanvas.smsMode != mid.display.getCurrent() instanceof SmsPurchaseCanvas; i++) {
            Thread.sleep(10);
        }
        return mid.display.getCurrent();
    }

    static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Displayable shown = current();
            // Any screen that is not a GameCanvas is cast to SmsPurchaseCanvas, the only other
            // screen these tests reach.
            if (shown instanceof GameCanvas) {
                ((GameCanvas) shown).paint(screen.getGraphics());
            } else {
                ((SmsPurchaseCanvas) shown).paint(screen.getGraphics());
            }
        }
    }

    static void press(int key) throws InterruptedException {
        Displayable shown = current();
        if (shown instanceof GameCanvas) {
            ((GameCanvas) shown).keyPressed(key);
            ((GameCanvas) shown).keyReleased(key);
        } else {
            ((SmsPurchaseCanvas) shown).keyPressed(key);
        }
    }

    /** Holds a key down in play until letGo. */
    static void hold(int key) {
        canvas.keyPressed(key);
    }

    static void letGo(int key) {
        canvas.keyReleased(key);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** True when some pixel of the area is not black. */
    static boolean inked(int x, int y, int w, int h) {
        int[] got = new int[w * h];
        screen.getRGB(got, 0, w, x, y, w, h);
        for (int i = 0; i < got.length; i++) {
            if ((got[i] & 0xffffff) != 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the screen at (x, y) shows the given region of a resource image. */
    static boolean shows(String path, int srcX, int srcY, int w, int h, int x, int y) throws Exception {
        // Loads the resource anew on each call and compares every pixel's RGB, ignoring alpha, so
        // a single differing pixel fails the match.
        Image image = Image.createImage(path);
        int[] want = new int[w * h];
        int[] got = new int[w * h];
        image.getRGB(want, 0, w, srcX, srcY, w, h);
        screen.getRGB(got, 0, w, x, y, w, h);
        for (int i = 0; i < want.length; i++) {
            if ((want[i] & 0xffffff) != (got[i] & 0xffffff)) {
                return false;
            }
        }
        return true;
    }
}
