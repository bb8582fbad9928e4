/*
 * Runs the main game screen: it owns the shared static flags and stage, 50 image slots, and the
 * current Scene, and it hands paint and key events to that scene. startThread launches run, which
 * repaints the scene about every 100 ms, or repaints the purchase canvas when
 * SmsPurchaseCanvas.smsMode is set. graphics is non-null only during paint, so drawSprite,
 * drawBuyHint and drawScroll are meant to be called from a scene's paint. drawScroll keeps its
 * animation position in instance fields between calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public GameMid midlet;


    public IntroMenu menuScreen;
    public GameScreen hud;

    public GameContext[] sprites;

    public LoadScene loader;

    public Scene currentScene;
    public SmsPurchaseCanvas purchaseScreen;

    public Thread gameThread;

    public static boolean running;

    // 画在屏幕上的ＧＲＡＨＰＩＣＳ
    public Graphics graphics;
    // 游戏开关
    public static boolean buyFlag= false;
    public static boolean lockFlag= false;
    public static boolean pauseFlag= false;
    // 游戏设置
    public static boolean soundFlag= false;
    public static boolean hintFlag= false;

    public static boolean fullFlag= false;
    private Random random;
    /**
     * A static field, so it can be read and changed from other classes. ChargeCanvas saves it and
     * can raise it by 2.
     */
    public static int stage = 1;
    public static boolean levelUnlocked;
    public int lives = 1;

    public byte scrollOffsetX = 0x14;
    public byte scrollOffsetY = 0x24;
    /**
     * Nine curve points, each shifted by the scroll offsets. For example, the first point is (176
     * - 20, 77 - 36) = (156, 41). drawScroll moves strings along these points and lines up resting
     * strings from index restStep.
     */
    public int[] nx = new int[]{176 - scrollOffsetX,
            172 - scrollOffsetX,
            156 - scrollOffsetX,
            123 - scrollOffsetX,
            88 - scrollOffsetX,
            53 - scrollOffsetX,
            20 - scrollOffsetX,
            4 - scrollOffsetX,
            0 - scrollOffsetX};
    public int[] ny = new int[]{77 - scrollOffsetY,
            85 - scrollOffsetY,
            91 - scrollOffsetY,
            93 - scrollOffsetY,
            96 - scrollOffsetY,
            93 - scrollOffsetY,
            91 - scrollOffsetY,
            85 - scrollOffsetY,
            77 - scrollOffsetY};
    /**
     * scrollStart to scrollEnd is the window of strings currently moving, and scrollStep is the
     * curve index of the leading string.
     */
    public int scrollEnd = 0;
    public int scrollStep = 0;
    public int scrollStart = 0;
    /**
     * The curve index where strings stop and line up, 20 px apart.
     */
    public int restStep = 4;

    public long pauseStart = 0;
    /**
     * 0 while strings enter, 1 while they pause in a row, and 2 while they leave along the rest of
     * the curve.
     */
    public int scrollPhase = 0;

    /**
     * Draws at the bottom-right corner with anchor 40 (RIGHT|BOTTOM). The hint is skipped when
     * fullFlag is set or playerState is 5 or 6.
     */
    public void drawBuyHint() {
        if (!fullFlag && GameWorld.playerState != 6 && GameWorld.playerState != 5) {
            graphics.setColor(0xff0000);
            graphics.drawString("购买", Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT, 40);

        }
    }

    /**
     * Creating SmsPurchaseCanvas here runs its record-store check at startup. The first scene shown is
     * the loader, which fills the menu's resources.
     */
    public GameCanvas(GameMid massacreGame) {
        random = new Random(System.currentTimeMillis());
        midlet = massacreGame;
        purchaseScreen = new SmsPurchaseCanvas(midlet, midlet.display);
        setFullScreenMode(true);
        // The 50 slots must match the bound checked in getImage. Each slot object exists from
        // construction, so loadSprite and releaseSprites never meet null.
        sprites = new GameContext[0x32];

        for (int i = 49; i >= 0; --i) {
            sprites[i] = new GameContext();
        }

        hud = new GameScreen(midlet);
        menuScreen = new IntroMenu();
        loader = new LoadScene();
        loader.init(this);
        // Passing false makes the loader read all of the menu's resources in one paint.
        // currentScene stays null until the loader sets it, and repaintFrame skips painting until
        // then.
        loader.start(null, menuScreen, false);
    }

    public final void paint(Graphics g) {
        graphics = g;


        // Font.getFont(0, 0, 8) is the system face, plain style, small size.
        graphics.setFont(Font.getFont(0, 0, 8));
        // The sky: a scene draws over it.
        graphics.setColor(0x87ceeb);
        graphics.fillRect(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
        graphics.setColor(0);

        currentScene.paint();

       

        // Cleared so that drawing helpers called outside paint see null. drawSprite checks for
        // this.
        graphics = null;
    }

    public final void keyPressed(int keyCode) {
 
        currentScene.keyPressed(Math.abs(keyCode));
    }

    public final void hideNotify() {
        // Switches the game scene's menuState from 0 to 2 when the canvas is hidden. Other scenes
        // and states are left as they are.
        if (currentScene == hud && hud.menuState == 0) {
            hud.menuState = 2;
        }
    }

    public final void keyReleased(int keyCode) {
        currentScene.keyReleased(Math.abs(keyCode));
    }
 


    private void repaintFrame() {
        try {
            if (currentScene == null) {
                return;
            }
            repaint(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
            // serviceRepaints blocks until paint has finished, so the frame time measured in run
            // includes drawing.
            serviceRepaints();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        try {
            // The loop stops as soon as gameThread no longer refers to this thread, for example
            // after exitGame sets it to null or startThread replaces it.
            while (currentThread == gameThread) {
                long startTime = System.currentTimeMillis();
                if (!SmsPurchaseCanvas.smsMode) {
                    repaintFrame();
                } else {
                    purchaseScreen.repaint();
                }
                long elapsed = System.currentTimeMillis() - startTime;
                // A frame budget of 100 ms. A 30 ms frame waits 70 ms, and a frame of 100 ms or
                // more only yields. wait requires holding this object's monitor, hence the
                // synchronized block.
                if (elapsed < 100L) {
                    synchronized (this) {
                        this.wait(100L - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void releaseSprites() {
        int i;
        for (i = sprites.length - 1; i >= 0; --i) {
            sprites[i].reset();
        }
    }

    public int health = 100;

    /**
     * Advances a three-phase animation one step per call and returns true only on the call that
     * completes it. After that, all counters are back at 0. sprite may be null, and otherwise its
     * detonated flag is set when the pause ends.
     */
    public final boolean drawScroll(Sprite sprite, String[] strings) {
        boolean finished = false;
        graphics.setColor(0xff5c09);
        if (this.scrollPhase == 0) {
            int index = this.scrollStart;
            while (index <= this.scrollEnd) {
                // String index i is drawn at curve point scrollStep - (i - scrollStart), so the
                // leading string is at scrollStep and each later string trails one point behind.
                graphics.drawString(strings[index], this.nx[this.scrollStep - index + this.scrollStart], this.ny[this.scrollStep - index + this.scrollStart], 20);

                ++index;
            }

            ++this.scrollStep;
            // Once the leader passes restStep, it stops there and strings 0 to scrollStart - 1 are
            // drawn lined up. For example, with scrollStart 2, strings 0 and 1 are drawn at nx[4]
            // and nx[4] + 20.
            if (this.scrollStep > this.restStep) {
                this.scrollStep = this.restStep;
                int restIndex = 0;
                while (restIndex < this.scrollStart) {
                    graphics.drawString(strings[restIndex], this.nx[this.restStep] + restIndex * 20, this.ny[this.restStep], 20);
                    ++restIndex;
                }

                ++this.scrollStart;
                // With n strings, phase 0 ends when n - 1 have come to rest.
                if (this.scrollStart >= strings.length - 1) {
                    this.scrollPhase = 1;
                }
            }

            ++this.scrollEnd;
            if (this.scrollEnd >= strings.length) {
                this.scrollEnd = strings.length - 1;
            }
            return finished;
        }

        if (this.scrollPhase == 1) {
            int restIndex;
            for (restIndex = 0; restIndex <= this.scrollEnd; ++restIndex) {
                graphics.drawString(strings[restIndex], this.nx[this.restStep] + restIndex * 20, this.ny[this.restStep], 20);

            }

            // The first call in phase 1 records the time. The row is held for more than 1000 ms
            // before leaving starts.
            if (this.pauseStart == 0) {
                this.pauseStart = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - this.pauseStart > 1000) {
                ++this.scrollPhase;
                this.pauseStart = 0;
                this.scrollEnd = 0;
                this.scrollStart = 0;
                if (sprite != null) {
                    sprite.detonated = true;
                }
            }
            return finished;
        }
        int index = this.scrollStart;
        while (index <= this.scrollEnd) {
            graphics.drawString(strings[index], this.nx[this.scrollStep - index + this.scrollStart], this.ny[this.scrollStep - index + this.scrollStart], 20);

            ++index;
        }

        ++this.scrollStep;
        // Strings after scrollEnd stay in the row while the moving ones go on past restStep up to
        // the last of the nine curve points.
        if (this.scrollStep <= this.nx.length - 1) {
            int tailIndex = this.scrollEnd + 1;
            while (tailIndex < strings.length) {
                graphics.drawString(strings[tailIndex], this.nx[this.restStep] + tailIndex * 20, this.ny[this.restStep], 20);
                ++tailIndex;
            }
        } else {
            this.scrollStep = this.nx.length - 1;
            ++this.scrollStart;
            // When every string has passed the end of the curve, the state is reset so that the
            // next call starts phase 0 again.
            if (this.scrollStart > strings.length - 1) {
                this.scrollPhase = 0;
                this.scrollEnd = 0;
                this.scrollStep = 0;
                this.scrollStart = 0;
                finished = true;

                return true;
            }
        }
        ++this.scrollEnd;
        if (this.scrollEnd >= strings.length) {
            this.scrollEnd = strings.length - 1;
        }
        return finished;
    }

    public final int randomInt(int min, int max) {
        int absValue;
        if ((absValue = random.nextInt()) < 0) {
            absValue = -absValue;
        }
        // Takes the absolute value of nextInt modulo the range count. For min 2 and max 5, that is
        // % 4 + 2, giving 2 to 5.
        return absValue % (max + 1 - min) + min;
    }

    public final void loadSprite(String path, int index) {
        sprites[index].load(path);
    }

    /**
     * Returns null for any index outside 0 to 49.
     */
    public final GameContext getImage(int index) {
        if (index >= 0 && index < 50) {
            return sprites[index];
        }
        return null;
    }

    /**
     * x and y are the screen position. offsetX and offsetY select the frame's top-left in the
     * image, and width and height are the frame size. Nothing is drawn outside paint or before the
     * slot's image is loaded.
     */
    public final void drawSprite(int x, int y, GameContext context, int offsetX, int offsetY, int width, int height, boolean flip) {
        if (context.image == null || graphics == null) {
            return;
        }
        // With flip true the frame is drawn as stored, through a clip. Otherwise drawRegion uses
        // transform 2, which mirrors it horizontally. Both paths restore the full screen clip.
        if (flip) {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(context.image, x - offsetX, y - offsetY, 20);
            graphics.setClip(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
        } else {
            graphics.setClip(x, y, width, height);
            graphics.drawRegion(context.image, offsetX, offsetY,
                    width, height, 2, x, y, 20);
            graphics.setClip(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
        }
    }
    
    
    
    public final void startThread() {
        // A new thread replaces the reference, so a loop still running on an older thread ends at
        // its next check.
        gameThread = new Thread(this);

        gameThread.start();
    }



    public final void exitGame() {
        try {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
            midlet = null;
            // Clearing the reference ends run's loop.
            gameThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
