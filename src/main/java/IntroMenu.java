/*
 * Runs the title sequence and the front-end menu. Each paint call advances one step: a logo for
 * two seconds, then a splash image sliding down, a runner crossing the bottom, a blinking strip, a
 * hero animation and finally a menu button that rises into place. handleKey moves between menu
 * states 0 (main menu), 1 (help) and 2 (about) through the inherited menuState, and accepts menu
 * choices only after the animation has set mMenuReady. startGame must run before paint, because it
 * supplies gameData and caches every image the drawing methods use.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class IntroMenu extends BaseCanvas {

    /** 菜单索引 (0:开始, 1:帮助, 2:关于, 3:退出, 4:继续) */
    private int mMenuIndex = 0;

    // 图片
    private GameContext mImgSplash;        // 开场动画
    /**
     * Vertical strip of 82x15 buttons, one row for each menu index from 0 to 4; button i is cut
     * from source Y i*15.
     */
    private GameContext mImgMenuButtons;   // 菜单按钮
    /**
     * Frames are cut at the source X and width pairs in mRunnerFrameSize, all 45 pixels tall.
     */
    private GameContext mImgRunner;        // 奔跑动画
    /**
     * Two stacked 54x20 frames, chosen by mBlinkFrame.
     */
    private GameContext mImgBlink;         // 眨眼动画
    /**
     * Four 95x127 frames side by side; frame n starts at source X n*95.
     */
    private GameContext mImgHero;          // 角色图
    private GameContext mImgLogo;          // LOGO图

    /** 是否已响应首次按键 */
    public static boolean sShowMenu = false;
    /** Logo显示完成标志 */
    public static boolean sLogoDone = false;
    /** Logo开始时间 */
    public long mTime = 0;

    // 开场动画状态
    /** 开场图片Y偏移 */
    private int mIntroY = -176;
    /** 奔跑动画X位置 */
    public int mRunnerX = 0;
    /** 奔跑动画帧索引 */
    public int mRunnerFrame = 0;
    /** 奔跑动画帧 [源X, 宽度] */
    public int[][] mRunnerFrameSize = {{28, 28}, {56, 28}, {90, 22}, {112, 28}};

    /** 奔跑动画进行中 */
    public boolean mRunning = true;
    /** 奔跑动画已结束 */
    public boolean mRunnerDone = false;
    /** 角色动画已结束 */
    public boolean mHeroDone = false;
    /** 眨眼动画帧索引 */
    public int mBlinkFrame = 0;
    /** 角色动画帧索引 */
    public int mHeroFrame = 0;

    /** 菜单动画偏移 */
    public int mMenuOffset = 5;
    /** 菜单就绪标志 */
    public boolean mMenuReady = false;

    // 帮助页滚动索引
    public int mHelpScroll = 0;
    /**
     * Drawn one entry per 18-pixel row; there are 24 entries, so scrolling up from the top wraps
     * to index 23.
     */
    public final String[] mHelpText = {
        "", "游戏简介：", "",
        "1964年，是越南战", "争的关键性一年。", "在这一年中特种部",
        "队最优秀成员，一", "人单枪匹马在西南",
        "战线中旁若无人，", "三进三出，捣毁了",
        "敌方重要军火库。", "这使得越南战争的",
        "时间比预计缩短了", "3年。", "", "操作说明：", "",
        "左右或46控制人", "物左右移动；上",
        "或2为人物跳跃", "下或8控制人物",
        "下蹲；数字键5", "或者中键为射击", "1号键切换武器。"
    };

    // 关于页文字
    public final String[] mCreditText = {
        "示例软件工作室", "版权所有",
        "DEMOGAME出品", "更多好游戏请登陆:", "www.demogame.example"
    };

    // 关于页滚动索引
    public int mCreditScroll;

    /**
     * Fills the inherited resourcePaths list with image paths in a fixed order; no image is loaded
     * here.
     */
    public IntroMenu() {
        resourcePaths = new Vector<String>();
        resourcePaths.addElement("/images/sheel.png");
        resourcePaths.addElement("/images/words.png");
        resourcePaths.addElement("/images/enemy0.png");
        resourcePaths.addElement("/images/enemy1.png");
        resourcePaths.addElement("/images/mine.png");
        resourcePaths.addElement("/images/mine_blust.png");
        resourcePaths.addElement("/images/logo.png");
    }

    /**
     * 按键处理
     * 
     * @param key
     *            键码
     */
    public final void handleKey(final int key) {
        // The first key after entry only sets the static sShowMenu. Menu keys then do nothing
        // until mMenuReady is set at the end of the intro animation, so presses made during it are
        // dropped.
        if (menuState == 0) {// 当前在游戏主菜单
            if (!sShowMenu) {// 首次按键
                sShowMenu = true;
            } else if (mMenuReady) {// 菜单已就绪
                if (key == 6 || key == 5 || key == Canvas.KEY_NUM5) {// 菜单确认
                    if (mMenuIndex == 0) {// 开始游戏
                        gameData.loader.start(this, gameData.hud, true);
                    } else if (mMenuIndex == 1) {// 进入帮助页
                        menuState = 1;
                    } else if (mMenuIndex == 2) {// 进入关于页
                        menuState = 2;
                    } else if (mMenuIndex == 3) {// 退出游戏
                        gameData.exitGame();
                    } else if (mMenuIndex == 4) {// 继续游戏
                        // Entry 17 is the last int saveProgress writes. loadProgress stops early
                        // on a record that holds only the starting count, which leaves this entry
                        // at its previous value (0 at start), so only a full save restores a
                        // stage.
                        if (SmsPurchaseCanvas.saveData[17] > 0) {
                            // saveData[1] holds GameCanvas.stage, the second int written by
                            // saveProgress.
                            GameCanvas.stage = SmsPurchaseCanvas.saveData[1];
                            GameScreen.needsRestore = true;
                        }
                        gameData.loader.start(this, gameData.hud, true);
                        // The flag is read again after the screen switch, so invincible is set
                        // whenever needsRestore is true at this point.
                        if (GameScreen.needsRestore) {
                            GameWorld.invincible = true;
                            GameWorld.invincibleTime = System.currentTimeMillis();
                        }
                    }
                } else if (key == 3) {// 上一项
                    // Up wraps from 0 to 4 and down wraps from 4 to 0, so the five items cycle.
                    mMenuIndex--;
                    if (mMenuIndex < 0) {
                        mMenuIndex = 4;
                    }
                } else if (key == 4) {// 下一项
                    mMenuIndex++;
                    if (mMenuIndex > 4) {
                        mMenuIndex = 0;
                    }
                }
            }
        } else if (menuState == 1) {// 当前在帮助页
            if (key == 7) {// 返回主菜单
                // Leaving a text page puts the cursor back on the first item, while the scroll
                // positions are kept for the next visit.
                menuState = 0;
                mMenuIndex = 0;
            } else if (key == 1) {// 向上滚动
                // Scrolling up from 0 wraps to the last line. Scrolling down can pass the end, and
                // drawTextPage then resets the field to 0, so both directions wrap.
                mHelpScroll--;
                if (mHelpScroll < 0) {
                    mHelpScroll = mHelpText.length - 1;
                }
            } else if (key == 2) {// 向下滚动
                mHelpScroll++;
            }
        } else if (menuState == 2) {// 当前在关于页
            if (key == 7) {// 返回主菜单
                menuState = 0;
                mMenuIndex = 0;
            } else if (key == 1) {// 向上滚动
                mCreditScroll--;
                if (mCreditScroll < 0) {
                    mCreditScroll = mCreditText.length - 1;
                }
            } else if (key == 2) {// 向下滚动
                mCreditScroll++;
            }
        }
    }

    /**
     * 绘制主函数
     */
    public final void paint() {
        Graphics g = gameData.graphics;

        if (menuState == 0) {// 主菜单
            if (sLogoDone) {// Logo动画已结束，绘制开场动画
                drawIntro();
            } else {// 绘制Logo动画
                // The first logo frame only records the start time, and the two-second timer runs
                // from then. Because sLogoDone is static, later instances skip the logo.
                if (mTime == 0) {
                    mTime = System.currentTimeMillis();
                } else {
                    long elapsed = System.currentTimeMillis() - mTime;
                    if (elapsed >= 2000) {// Logo显示2.0秒
                        sLogoDone = true;
                    }
                }
                gameData.drawSprite(0, 0, mImgLogo, 0, 0, 176, 220, true);
            }
        } else if (menuState == 1) {// 帮助页
            drawTextPage(g, mHelpText, mHelpScroll, 0);
        } else if (menuState == 2) {// 关于页
            drawTextPage(g, mCreditText, mCreditScroll, 1);
        }
    }

    /**
     * 绘制开场动画
     */
    private void drawIntro() {
        // 绘制开场图片
        gameData.drawSprite(0, mIntroY, mImgSplash, 0, 0, 176, 220, true);
        // Y grows by 10 per frame from -176, reaching 4 on the 18th frame; it is then clamped to
        // 0, and the runner starts in that same frame. The splash is drawn before each step, so it
        // appears at -176, -166 and so on.
        mIntroY += 10;

        if (mIntroY >= 0) {
            mIntroY = 0;

            if (mRunning) {
                // X is advanced before drawing, so the first runner frame is at 10. Frames cycle 0
                // to 3, and the run ends once X passes SCREEN_WIDTH+40, which places it past the
                // right edge.
                mRunnerX += 10;

                // 绘制奔跑动画
                int srcX = mRunnerFrameSize[mRunnerFrame][0];
                int width = mRunnerFrameSize[mRunnerFrame][1];
                gameData.drawSprite(mRunnerX, SCREEN_HEIGHT - 45 - 10,
                               mImgRunner, srcX, 0, width, 45, true);
                mRunnerFrame++;

                if (mRunnerFrame >= mRunnerFrameSize.length) {
                    mRunnerFrame = 0;
                }

                if (mRunnerX > SCREEN_WIDTH + 40) {
                    mRunnerDone = true;
                    mRunning = false;
                }
            }

            if (!mHeroDone) {
                // The blink plays while the runner crosses. Once the runner is done, the hero
                // plays frames 0 to 3 once, and after the fourth frame mHeroDone hands over to the
                // menu.
                if (mRunnerDone) {
                    gameData.drawSprite((SCREEN_WIDTH - 95) / 2,
                                   SCREEN_HEIGHT - 127 - 10, mImgHero,
                                   mHeroFrame * 95, 0, 95, 127, true);
                    mHeroFrame++;

                    if (mHeroFrame > 3) {
                        mHeroFrame = 0;
                        mHeroDone = true;
                    }
                } else {
                    int w = 54;
                    int h = 20;
                    gameData.drawSprite((SCREEN_WIDTH - w) / 2,
                                   SCREEN_HEIGHT - h - 10, mImgBlink,
                                   0, h * mBlinkFrame, w, h, true);
                    mBlinkFrame++;
                    if (mBlinkFrame > 1) {
                        mBlinkFrame = 0;
                    }
                }
            } else {
                if (mMenuReady) {// 菜单已就绪，绘制选中的菜单项
                    // The X value centres the 82-pixel button: SCREEN_WIDTH/2 - 41.
                    drawMenuItem(mMenuIndex, SCREEN_WIDTH / 2 - 82 / 2,
                                 SCREEN_HEIGHT - 20);
                } else {// 绘制菜单动画
                    // Button 0 grows upward into place. At offset k, its bottom 15-3k rows are
                    // drawn 3k pixels lower, so k=5 draws nothing and k=0 draws the full button at
                    // SCREEN_HEIGHT-20, where drawMenuItem draws later. After k=0 the offset
                    // becomes -1 and the menu is ready.
                    gameData.drawSprite(SCREEN_WIDTH / 2 - 82 / 2,
                                   SCREEN_HEIGHT - 15 - 5 + mMenuOffset * 3,
                                   mImgMenuButtons, 0,
                                   mMenuOffset * 3, 82, 15 - mMenuOffset
                                           * 3, true);
                    mMenuOffset--;
                    if (mMenuOffset < 0) {
                        mMenuReady = true;
                    }
                }
            }
        }
    }

    /**
     * mode here is the parameter: 0 resets mHelpScroll, and anything else
     * resets mCreditScroll.
     */
    private void drawTextPage(Graphics g, String[] texts, int offset, int mode) {
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);

        // Rows are 18 pixels apart, and h is the number of rows that fit. The loop draws indices
        // offset through offset+h, one line more than h, when enough lines remain. With a
        // 220-pixel-high screen, h is 12 and up to 13 lines are drawn.
        int h = SCREEN_HEIGHT / 18;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(255, 255, 255);
        if (offset < 0) {
            offset = 0;
        }
        // Negative offsets are clamped only in the local copy. At or past the end, both the local
        // copy and the matching field go back to 0.
        if (offset >= texts.length) {
            offset = 0;
            if (mode == 0) {
                mHelpScroll = 0;
            } else {
                mCreditScroll = 0;
            }
        }

        for (int i = offset; i < texts.length && i - offset <= h; i++) {
            g.drawString(texts[i], SCREEN_WIDTH / 2, (i - offset) * 18, Graphics.HCENTER | Graphics.TOP);
        }
        // Restores black after the white text.
        g.setColor(0);
    }

    /**
     * 绘制菜单项
     * @param index 菜单索引
     * @param x 左上角X
     * @param y 左上角Y
     */
    private void drawMenuItem(int index, int x, int y) {
        // The button strip stacks 15-pixel rows, and index picks the row.
        int w = 82;
        int h = 15;
        gameData.drawSprite(x, y, mImgMenuButtons, 0, index * h, w, h, true);
    }

    /**
     * 按键释放处理
     */
    public final void onKeyReleased(final int keyCode) {
    }

    /**
     * 释放所有图片资源
     */
    public final void release() {
        // gameData is set only by startGame, so a release call made before startGame does nothing.
        if (gameData != null ) {
            gameData.releaseSprites();
        }
    }

    public final void startGame(final GameCanvas data) {
        this.gameData = data;
        // The selection goes back to the first item each time the menu starts. Image index 2 is
        // not fetched here.
        mMenuIndex = 0;

        // 加载开场动画图片
        mImgSplash = this.gameData.getImage(0);
        mImgMenuButtons = this.gameData.getImage(1);
        mImgRunner = this.gameData.getImage(3);// 奔跑动画
        mImgBlink = this.gameData.getImage(4);// 眨眼动画
        mImgHero = this.gameData.getImage(5);// 角色图
        mImgLogo = this.gameData.getImage(6);// LOGO图
    }

}
