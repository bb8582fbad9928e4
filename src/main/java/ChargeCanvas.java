/*
 * Asks the player to confirm a paid SMS, sends it, and applies the bought effect before giving the
 * display back to the game. A byte state (10 prompt, 50 sending, 20 failed, 30 sent, 40 leaving)
 * and the static menuMode decide what paint draws and how keyPressed reacts. paint also drives the
 * transitions: it reads smsStatus, which sendText sets, and it calls confirmPurchase or
 * handleExit. startGame shows the canvas and returnToGame restores game.context. Progress is kept
 * in the "charge" record store: saveProgress overwrites record 1, and loadProgress reads the
 * record whose id equals the record count into savedValues.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ChargeCanvas extends Canvas {

    /*
     ** 申明数据
     */
    // 游戏引用
    public GameMid game;
    // 显示器引用
    public Display display;
    // 启动与游戏的标识
    public static boolean inCharge = false;
    // 短信的状态
    public byte smsStatus = 0;

    // 计费
    public int selection;
    /**
     * Starts at 10 and is written alone by the constructor when no record exists. An activation
     * (menuMode 0) increments it, and every saveProgress writes it as the first int.
     */
    public static int chargeCount = 10;
    /**
     * 0 is the activation prompt, 1 the revive prompt, 2 the item menu, and 3 the confirmation for
     * the chosen item. confirmPurchase sets it to -1 after an item purchase, and for that value
     * paint draws only the black background and keyPressed ignores all keys.
     */
    public static int menuMode;
    /**
     * Holds 18 ints filled by loadProgress, in the layout described at saveProgress.
     */
    public static int[] savedValues = new int[0x12];
    public static boolean saveFlag;
    /**
     * The record store's size in bytes, read just before saveProgress writes. It is saved as the
     * last int.
     */
    public static int storeSize;

    /**
     * The text payload that sendText sends.
     */
    public String smsCode = "SMS_CODE_PLACEHOLDER";
    /**
     * The destination number. The constructor may prefix it.
     */
    public String smsNumber = "555010";

    /**
     * The order matches the selection values 0 to 4 that keyPressed checks and confirmPurchase
     * applies.
     */
    public String[] menuItems = {"加满当前枪子弹", "购买无敌效果", "购买生命X3", "保存当前关卡", "进入下关并保存"};
    public byte state;

    // 生成器
    public ChargeCanvas(GameMid game, Display display) {
        this.game = game;
        this.display = display;
        // On the first run this adds a record holding only chargeCount. In a new store the first
        // record gets id 1, so the later setRecord(1) in saveProgress has a record to overwrite.
        if (!hasSaveRecord()) {
            saveCharge(chargeCount);
        } else {
            loadProgress();
        }
        // After a fixed date, the destination gets a fixed prefix. The check runs once for each
        // construction.
        if (isAfterDate(2007, 9, 31)) {
            smsNumber = new StringBuffer("1066").append(smsNumber).toString();
        }
    }

    public final void startGame() {
        // The prompt shown is decided by whatever menuMode the caller set before this call. State
        // 10 always starts at the prompt.
        loadProgress();
        state = 10;
        inCharge = true;
        setFullScreenMode(true);
        display.setCurrent(this);
        GameCanvas.buyFlag = false;
        GameCanvas.lockFlag = false;
        GameCanvas.soundFlag = false;

        GameCanvas.soundFlag = false;
        GameCanvas.hintFlag = false;

        GameCanvas.buyFlag = false;
        GameCanvas.lockFlag = false;
        GameCanvas.pauseFlag = false;
        GameCanvas.fullFlag = false;
    }

    private void returnToGame() {
        inCharge = false;
        display.setCurrent(game.context);
    }

    /**
     * Laid out for a 128 by 149 area. Anchor 17 is HCENTER|TOP, and the soft-key labels use 36
     * (LEFT|BOTTOM) at the left corner and 40 (RIGHT|BOTTOM) at the right.
     */
    public final void paint(Graphics g) {
        

        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 149);
        switch (state) {
            case 0xa:

                g.setColor(0xffffff);
                if (menuMode == 0) {
                    g.drawString("发短信激活游戏?", 64, 54, 17);
                    int textY = 74;
                    g.drawString("信息费2元", 64, textY, 17);
                    g.drawString("否", 0, 149, 36);
                    g.drawString("是", 128, 149, 40);
                    return;
                }
                if (menuMode == 1) {
                    g.drawString("发短信原地复活?", 64, 54, 17);
                    int textY = 74;
                    g.drawString("信息费2元", 64, textY, 17);
                    g.drawString("否", 0, 149, 36);
                    g.drawString("是", 128, 149, 40);
                    
                    return;
                }
                if (menuMode == 2) {
                    int itemIndex;
                    // Row y is 74 + i*20 - 60, so item 0 sits at 14 and item 4 at 94. The selected
                    // row is red.
                    for (itemIndex = 0; itemIndex < 5; ++itemIndex) {
                        if (itemIndex != selection) {
                            g.setColor(0xffffff);
                            int textY = 74;
                            g.drawString(menuItems[itemIndex], 64, textY + itemIndex * 20 - 60, 17);
                        } else {
                            g.setColor(0xff0000);
                            int textY = 74;
                            g.drawString(menuItems[itemIndex], 64, textY + itemIndex * 20 - 60, 17);
                        }
                    }

                    g.setColor(0xffffff);
                    g.drawString("退出", 0, 149, 36);
                    g.drawString("购买", 128, 149, 40);
                    return;
                }
                if (menuMode == 3) {
                    g.drawString("数据不会超过上限", 64, 14, 17);
                    g.drawString("发送短信", 64, 34, 17);
                    int textY = 54;
                    g.drawString("激活此功能?", 64, textY, 17);
                    textY = 74;
                    g.drawString("信息费2元", 64, textY, 17);
                    g.drawString("否", 0, 149, 36);
                    g.drawString("是", 128, 149, 40);
                    return;
                }
                break;
            case 0x14:
   
                g.setColor(0xffffff);

                g.drawString("发送失败", 64, 54, 17);
                int textY = 74;
                g.drawString("继续发送?", 64, textY, 17);
                g.drawString("否", 0, 149, 36);
                g.drawString("是", 128, 149, 40);
                
                return;
            case 0x1e:
       

                g.setColor(0xffffff);

                g.drawString("发送成功", 64, 54, 17);
                // confirmPurchase runs from paint, so the effect applies on the first repaint
                // after a send succeeds, and the display switches back to the game at once.
                confirmPurchase();
                return;
            case 0x28:
                // Leaving is handled from paint too, on the repaint after a key sets state 40.
                handleExit();
                break;
            case 0x32:
           

                g.setColor(0xffffff);

                g.drawString("发送中...", 64, 54, 17);
                // Each result is acted on once because the status is reset to 0. While it stays 0,
                // "发送中..." is redrawn on every repaint.
                if (smsStatus != 0) {


                    if (smsStatus == 1) {
                        state = 30;
                        smsStatus = 0;
                        return;
                    }
                    if (smsStatus == 2) {
                        state = 20;
                        smsStatus = 0;
                        return;
                    }
                }
                
                break;
        }
    }

    public final void keyPressed(int kp) {

    	// Negative key codes are folded to positive, so the comparisons below use 22, 21, 1 and 6
    	// whatever the sign.
    	int key = Math.abs(kp); 
        if (menuMode == 0) {
            switch (state) {
                case 0xa:
                    // From the prompt or the failure screen, key 22 sends (or resends) the SMS and
                    // key 21 leaves through state 40. Other keys are ignored.
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }
                    state = 40;
                    return;
                case 0x14:
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }
                    state = 40;
                    break;
            }

            return;
        }
        if (menuMode == 1) {
            switch (state) {
                case 0xa:
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }
                    state = 40;
                    return;
                case 0x14:
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }
                    state = 40;
                    break;
            }

            return;
        } else if (menuMode == 2) {
            // Key 1 moves up with wrap-around, so 0 goes to 4. Key 6 moves down, so 4 goes to 0.
            if (key == 1) {
                int newSelection;
                if (selection < 1) {
                    newSelection = 4;
                } else {
                    newSelection = selection - 1;
                }
                selection = newSelection;
                return;
            } else if (key == 6) {
                int newSelection;
                if (selection > 3) {
                    newSelection = 0;
                } else {
                    newSelection = selection + 1;
                }
                selection = newSelection;
                return;
            } else if (key == 22) {
                // Item 4 below stage 3 goes straight to confirmation. At stage 3 or later it falls
                // through to the test below, which rejects it.
                if (selection == 4) {
                    if (GameCanvas.stage < 3) {
                        menuMode = 3;
                        return;
                    }
                }

                // 激活功能
                if (!(selection == 0 && GameWorld.ammo[GameScreen.selectedIndex] < GameWorld.maxAmmo[GameScreen.selectedIndex])
                        && !(selection == 1)
                        && !(selection == 2 && game.context.lives < 9)
                        && !(selection == 3)) {
                    // Reached when the item cannot be bought: the current gun is already full,
                    // lives are 9 or more, or item 4 is chosen at stage 3 or later.
                    return;
                }

                // The item is only confirmed here. Its effect is applied by confirmPurchase after
                // the SMS succeeds.
                menuMode = 3;
                return;
            } else if (key == 21) {
                state = 40;
                return;
            }
              


            return;
        } else {
            if (menuMode != 3) {
                return;
            }
            switch (state) {
                case 0xa:
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }

                    // In the confirmation, key 21 goes back to the item menu instead of leaving.
                    // From the failure screen it also resets state to the prompt.
                    menuMode = 2;
                    return;
                case 0x14:
                    if (key == 22) {
                        sendSms();
                        return;
                    }
                    if (key != 21) {
                        return;
                    }

                    menuMode = 2;
                    state = 10;
                    return;
            }

            return;
        }
    }

    /**
     * Declining activation (menuMode 0) exits the application. Declining a revive sets saveFlag
     * and returns. Menus 2 and 3 return to the game, and any other menuMode leaves the display
     * unchanged.
     */
    private void handleExit() {

        if (menuMode == 0) {
            game.notifyDestroyed();
            return;
        }
        if (menuMode == 1) {
            saveFlag = true;

        } else if (menuMode != 3 && menuMode != 2) {
            return;
        }
        returnToGame();
    }

    private void confirmPurchase() {
        // Each successful activation adds 1 to chargeCount and saves it with the rest of the
        // progress.
        if (menuMode == 0) {

            ++chargeCount;
            saveProgress(chargeCount);
        } else if (menuMode == 1) {
            saveFlag = true;
            saveFlag = false;


            // Revive: one more life, health 1, status 2, and invincibility timed from now.
            game.context.lives++;
            game.context.health = 1;
            GameWorld.playerState = 2;
            GameWorld.invincible = true;
            GameWorld.invincibleTime = System.currentTimeMillis();

        } else if (menuMode == 3) {
            // Applies the item confirmed in keyPressed. Items 0, 2, 3 and 4 save progress
            // afterwards, and item 1 only starts invincibility timed from now.
            switch (selection) {
                case 0:
                    GameWorld.ammo[GameScreen.selectedIndex] = GameWorld.maxAmmo[GameScreen.selectedIndex];

                    saveProgress(chargeCount);
                    break;
                case 1:

                    GameWorld.invincible = true;
                    GameWorld.invincibleTime = System.currentTimeMillis();

                    break;
                case 2:

                    // Add three lives, capped at 9. For example, 5 becomes 8, 7 becomes 9, and 9
                    // stays 9.
                    game.context.lives = game.context.lives > 6 ? 9 : game.context.lives + 3;
                    saveProgress(chargeCount);
                    break;
                case 3:
                    saveProgress(chargeCount);
                    break;
                case 4:

                    // Moves two stages ahead and reloads the game scene through the loader, with
                    // hud as both the current and the next scene and a progress bar. The save that
                    // follows stores the new stage.
                    GameCanvas.stage += 2;
                    game.context.loader.start(game.context.hud, game.context.hud, true);
                    saveProgress(chargeCount);
                    break;
            }
            // With -1 the canvas ignores keys and draws no menu until a caller sets a mode again.
            menuMode = -1;
        }
        returnToGame();
    }

    private void sendSms() {
        // State 50 is set before the send, so paint shows "发送中..." and then reads smsStatus.
        state = 50;
        sendText(smsCode, smsNumber);
    }

    private void sendText(String code, String number) {
        try {
            MessageConnection connection = (MessageConnection) Connector.open(new StringBuffer("sms://").append(number).toString());
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setPayloadText(code);
            connection.send(message);
            smsStatus = 1;
        } catch (Exception e) {
            smsStatus = 2;
            return;
        }
    }

    /**
     * Adds a new record holding one int. Any record store error is ignored, and then nothing is
     * stored.
     */
    private static void saveCharge(int chargeCount) {
        try {
 
            RecordStore store = RecordStore.openRecordStore("charge", true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            DataOutputStream dataStream = new DataOutputStream(byteStream);

            dataStream.writeInt(chargeCount);

            byte[] bytes = byteStream.toByteArray();

            store.addRecord(bytes, 0, bytes.length);

            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Writes 18 ints (72 bytes) in the order loadProgress reads them into savedValues. Index 0 is
     * chargeCount, 1 stage, 2 lives, 3 to 8 the six guns' ammo, 9 and 10 the position in the
     * level, 11 and 12 on the screen, 13 to 16 map and offset, 17 storeSize.
     */
    private void saveProgress(int chargeCount) {
        try {
            RecordStore store = RecordStore.openRecordStore("charge", true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();



            DataOutputStream dataStream = new DataOutputStream(byteStream);

            dataStream.writeInt(chargeCount);
 



            dataStream.writeInt((GameCanvas.stage));
            dataStream.writeInt(game.context.lives);


            int gunIndex;
            for (gunIndex = 0; gunIndex < 6; ++gunIndex) {
                dataStream.writeInt(GameWorld.ammo[gunIndex]);
            }

            dataStream.writeInt(GameWorld.playerX);


            dataStream.writeInt(GameWorld.playerY);


            dataStream.writeInt(GameWorld.screenX);


            dataStream.writeInt(GameWorld.screenY);

            dataStream.writeInt(GameScreen.cameraX);
            dataStream.writeInt(GameScreen.cameraY);
            dataStream.writeInt(GameScreen.cameraOffsetX);
            dataStream.writeInt(GameScreen.cameraOffsetY);
            // The size is read before setRecord, so it reflects the store as it was before this
            // write.
            storeSize = store.getSize();
            dataStream.writeInt(storeSize);
            byte[] bytes = byteStream.toByteArray();
            // If record 1 does not exist, setRecord throws, the catch returns, and nothing is
            // saved.
            store.setRecord(1, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception e) {
            return;
        }
    }

    private static void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore("charge", false);
            // Reads the record whose id equals the count, which is the last record when the ids
            // run from 1 to n. A first-run record holds one int, so reading stops with an
            // exception after index 0, and the other entries keep their earlier values.
            byte[] bytes = store.getRecord(store.getNumRecords());
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);
            int valueIndex;
            for (valueIndex = 0; valueIndex < 0x12; ++valueIndex) {
                savedValues[valueIndex] = dataStream.readInt();
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private static boolean hasSaveRecord() {
        int recordCount = 0;
        try {
            // Opening without create throws when the store is missing. The count then stays 0 and
            // the method reports false.
            RecordStore store = RecordStore.openRecordStore("charge", false);
            recordCount = store.getNumRecords();
            store.closeRecordStore();
        } catch (Exception e) {
        }

        if (recordCount != 0) {
            return true;
        }
        return false;
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH. The target keeps
     * the current time of day, and the result is true only when now is strictly later.
     */
    private static boolean isAfterDate(int yearVal, int monthVal, int dayVal) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.set(1, yearVal);
        target.set(2, monthVal);
        target.set(5, dayVal);
        if (now.after(target)) {
            return true;
        }
        return false;
    }
}
