/*
 * Runs the game's front end: a timed two-image intro, a five-entry main menu, and scrolling help
 * and about text pages. The inherited frameCount field serves as the page mode (0 menu or intro, 1
 * help, 2 about). keyPressed changes the mode and moves the cursors, and paint reads the mode each
 * frame to choose what to draw. The intro is timed inside paint from wall-clock timestamps, and
 * the static splashDone and logoDone flags record its progress. init supplies the canvas and the
 * two images that paint draws.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏菜单场景
public final class MenuScreen extends Scene {
    /**
     * Index of the highlighted main-menu entry, kept within 0 to 4 by the wrap-around in
     * keyPressed, so the sixth string in mainMenuItems is never selected.
     */
    private int selectedItem = 0;
    private GameContext splashImage;
    private GameContext logoImage;
    /**
     * Static, so once the intro has finished or been skipped, it stays finished for later
     * instances. paint sets it after the second image's two seconds, and any key sets it at once.
     */
    public static boolean splashDone = false;
    public static boolean logoDone = false;
    /**
     * Zero means not started. paint stamps it on its first intro frame and shows logoImage until
     * two seconds have passed.
     */
    public long splashStart = 0L;
    /**
     * Timer for the second intro image (splashImage), started only once logoDone is set.
     */
    public long logoStart = 0L;
    public String[] mainMenuItems = new String[]{"开始游戏", "继续游戏", "游戏帮助", "关于游戏", "离开游戏", "返回菜单"};
    public int helpCursor = 0;
    public final String[] helpLines = new String[]{"", "游戏简介：", "", "1964年，是越南战", "争的关键性一年。", "在这一年中特种部", "队最优秀成员，一", "人单枪匹马在西南", "战线中旁若无人，", "三进三出，捣毁了", "敌方重要军火库。", "这使得越南战争的", "时间比预计缩短了", "3年。", "", "操作说明：", "", "左右或46控制人", "物左右移动；上", "或2为人物跳跃", "下或8控制人物", "下蹲；数字键5", "或者中键为射击", "1号键切换武器。"};
    public final String[] aboutLines = new String[]{"示例游戏科技", "有限公司", "DEMOGAME出品", "更多好游戏请登陆:", "www.game.example"};
    public int aboutCursor = 0;

    /**
     * Paths are added in the order that init later fetches by index: 0 for splashImage, 1 for
     * logoImage.
     */
    public MenuScreen() {
        this.resourcePaths = new Vector();
        this.resourcePaths.addElement("/images/sheel.png");
        this.resourcePaths.addElement("/images/logo.png");
    }

    public final void keyPressed(int n) {
        if (this.frameCount == 0) {
            // While the intro is still showing, any key only skips it; that press does not act on
            // the menu.
            if (!splashDone) {
                splashDone = true;
                return;
            } else if (n == 22 || n == 20 || n == 53) {
                if (this.selectedItem == 0) {
                    game.loader.start(this, game.hud, true);
                    return;
                } else if (this.selectedItem == 2) {
                    this.frameCount = 1;
                    return;
                } else if (this.selectedItem == 3) {
                    this.frameCount = 2;
                    return;
                } else if (this.selectedItem == 4) {
                    game.exitGame();
                    return;
                } else if (this.selectedItem == 1) {
                    // Continue restores only when saved slot 17 is positive, taking the stage from
                    // slot 1. Otherwise it starts loading just like a new game.
                    if (ChargeCanvas.savedValues[17] > 0) {
                        GameCanvas.stage = ChargeCanvas.savedValues[1];
                        GameScreen.needsRestore = true;
                    }

                    game.loader.start(this, game.hud, true);
                    // A restored game begins with the invincibility flag on, timed from this
                    // moment.
                    if (GameScreen.needsRestore) {
                        GameWorld.invincible = true;
                        GameWorld.invincibleTime = System.currentTimeMillis();
                        return;
                    }
                } else {
                    return;
                }
            } else if (n == 1) {
                this.selectedItem--;
                if (this.selectedItem < 0) {
                    this.selectedItem = 4;
                    return;
                }
            } else if (n == 6) {
                this.selectedItem++;
                if (this.selectedItem > 4) {
                    this.selectedItem = 0;
                    return;
                }
            } else {
                return;
            }
        } else if (this.frameCount == 1) {
            // On the help page, codes 21, 22, 20 and 53 all return to the menu with the first
            // entry selected.
            if (n == 21 || n == 22 || n == 20 || n == 53) {
                this.frameCount = 0;
                this.selectedItem = 0;
                return;
            } else if (n == 1) {
                this.helpCursor--;
                if (this.helpCursor < 0) {
                    this.helpCursor = this.helpLines.length - 1;
                    return;
                }
            } else if (n == 6) {
                // Down has no upper bound here; drawTextList sends the cursor back to 0 once it
                // passes the array length.
                this.helpCursor++;
                return;
            } else {
                return;
            }
        } else if (this.frameCount == 2) {
            if (n == 21 || n == 22 || n == 20 || n == 53) {
                this.frameCount = 0;
                this.selectedItem = 0;
                return;
            } else if (n == 1) {
                this.aboutCursor--;
                if (this.aboutCursor < 0) {
                    this.aboutCursor = this.aboutLines.length - 1;
                    return;
                }
            } else if (n == 6) {
                this.aboutCursor++;
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    public final void paint() {
        game.graphics.setFont(Font.getFont(0, 0, 8));
        if (this.frameCount == 0) {
            if (splashDone) {
                this.drawMenu();
                return;
            }

            // The intro timing runs in paint, so it only advances while frames are being drawn.
            if (this.splashStart == 0L) {
                this.splashStart = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - this.splashStart >= 2000L) {
                logoDone = true;
            }

            if (!logoDone) {
                game.drawSprite(0, 0, this.logoImage, 0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT, true);
                return;
            }

            if (this.logoStart == 0L) {
                this.logoStart = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - this.logoStart >= 2000L) {
                splashDone = true;
            }

            if (!splashDone) {
                game.drawSprite(0, 0, this.splashImage, 0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT, true);
                return;
            }
        } else {
            if (this.frameCount == 1) {
                this.drawTextList(game.graphics, this.helpLines, this.helpCursor, 0);
                return;
            }

            if (this.frameCount == 2) {
                this.drawTextList(game.graphics, this.aboutLines, this.aboutCursor, 1);
                return;
            }
        }

    }

    private void drawMenu() {
        game.graphics.setColor(0);
        game.graphics.fillRect(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
        game.graphics.setColor(255, 255, 255);
        // Anchor 17 is HCENTER | TOP, so each entry is centred horizontally with its top at the
        // given y, and rows are 20 pixels apart.
        game.graphics.drawString(this.mainMenuItems[0], Scene.SCREEN_WIDTH / 2, 10, 17);
        game.graphics.drawString(this.mainMenuItems[1], Scene.SCREEN_WIDTH / 2, 30, 17);
        game.graphics.drawString(this.mainMenuItems[2], Scene.SCREEN_WIDTH / 2, 50, 17);
        game.graphics.drawString(this.mainMenuItems[3], Scene.SCREEN_WIDTH / 2, 70, 17);
        game.graphics.drawString(this.mainMenuItems[4], Scene.SCREEN_WIDTH / 2, 90, 17);
        game.graphics.setColor(255, 0, 0);
        // Redraws the selected entry in red over its white copy. For example, selectedItem 3 gives
        // y = 10 + 60 = 70.
        game.graphics.drawString(this.mainMenuItems[this.selectedItem], Scene.SCREEN_WIDTH / 2, 10 + 20 * this.selectedItem, 17);
    }

    private void drawTextList(Graphics g, String[] content, int index, int type) {
        g.setFont(Font.getFont(64, 0, 8));
        // The loop allows one more row than this count. For example, a 320-pixel-high screen gives
        // 16 and draws up to 17 rows, at y 0 through 320.
        int visibleLines = Scene.SCREEN_HEIGHT / 20;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Scene.SCREEN_WIDTH, Scene.SCREEN_HEIGHT);
        g.setColor(255, 255, 255);
        if (index < 0) {
            index = 0;
        }
        // An index past the length wraps to 0 and also resets the cursor field that owns it,
        // chosen by type (0 for help, otherwise about). For example, a help cursor of 25 with 24
        // lines goes back to 0.
        if (index > content.length) {
            index = 0;
            if (type == 0) {
                this.helpCursor = 0;
            } else {
                this.aboutCursor = 0;
            }
        }

        for (int i = index; i < content.length && i - index <= visibleLines; i++) {
            g.drawString(content[i], Scene.SCREEN_WIDTH / 2, (i - index) * 20, 17);
        }

        g.setColor(0);
    }

    public final void keyReleased(int n) {
    }

    public final void update() {
        if (game != null) {
            // Each tick hands sprite resources back to the canvas; this is skipped until game has
            // been set.
            game.releaseSprites();
        }

    }

    /**
     * Whenever it runs, resets the menu selection to the first entry and binds the canvas and the
     * two intro images.
     */
    public final void init(GameCanvas canvas) {
        game = canvas;
        this.selectedItem = 0;
        this.splashImage = game.getImage(0);
        this.logoImage = game.getImage(1);
    }
}
