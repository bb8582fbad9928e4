/*
 * Shows full-screen prompts that ask the player to pay by SMS for activation, revival or a shop
 * item, then sends the message, applies the purchase and keeps progress in the RMS store "charge".
 * msNum picks the prompt (0 activation, 1 revival, 2 shop list, 3 shop confirmation), and
 * mSmsState picks the screen (10 prompt, 20 failure, 30 success, 40 cancel, 50 sending).
 * keyPressed calls sendSMS, which enters state 50 and sends at once, storing the outcome in
 * mSendResult. paint turns that outcome into state 30 or 20, and states 30 and 40 run
 * doConfirmAction or doCancelAction, which hand the display back to the game. The static saveData
 * array mirrors the last record read, and IntroMenu also reads it.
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
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信支付画布，处理游戏内购买功能 包含：激活确认、原地复活确认、商店购买界面、短信发送等功能
 */
public final class SmsPurchaseCanvas extends Canvas {

	public GameMid app;
	public Display display;

	/** 短信模式标志 */
	public static boolean smsMode = false;

	/**
	 * Screen state, one of 10, 20, 30, 40 or 50 as handled in paint; show sets it to 10.
	 */
	public byte mSmsState;

	/** 发送结果: 0=未发送, 1=成功, 2=失败 */
	public byte mSendResult = 0;

	/** 存档记录中的首项计数 */
	public static int mpro = 10;

	/**
	 * Prompt selector read by paint, keyPressed and the action methods. show does not set it, so
	 * it must already hold 0 to 3 when show runs; a completed shop purchase leaves it at -1.
	 */
	public static int msNum;

	/** 保存的游戏数据数组 */
	public static int[] saveData = new int[18];

	/** 游戏内购买状态 */
	public static boolean unlockPending = false;

	/** 保存记录的大小 */
	public static int recordSize;

	/** 商店菜单选中项 */
	public int mShopPos;

	/**
	 * Message body sent for every purchase.
	 */
	public String mSms = "SMS_CODE";

	/**
	 * Destination number; the constructor may add a prefix to it.
	 */
	public String mNumber = "123456";

	/** 商店菜单项 */
	public String[] mShopMenu = { "加满当前枪子弹", "购买无敌效果", "购买生命X3", "保存当前关卡",
			"进入下关并保存" };

	/**
	 * 构造函数
	 * 
	 * @param mainApp
	 *            主游戏应用
	 * @param dispObj
	 *            Display 对象
	 */
	public SmsPurchaseCanvas(GameMid mainApp, Display dispObj) {
		app = mainApp;
		display = dispObj;
		// 加载存档数据
		if (!hasData()) {
			// A missing or empty store gets one record that holds only the starting count, so
			// later loads fill only saveData[0].
			saveNum(mpro);
		} else {
			loadProgress();
			mpro = saveData[0];
		}

		// 如果在目标日期之后，修改短信号码
		if (checkCurData(2007, 9, 31))
			mNumber = new StringBuffer("1066").append(mNumber).toString();
	}

	/**
	 * 重置游戏状态，提示发短信激活游戏
	 */
	public final void show() {
		// Reloads saveData from the store before the prompt screen is reset.
		loadProgress();

		mSmsState = 10;
		smsMode = true;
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

	/**
	 * 退出短信购买界面
	 */
	private void exitPurchase() {
		smsMode = false;
		display.setCurrent(app.context);
	}

	protected final void paint(Graphics g) {
		// 清屏
		g.setColor(0x000000);
		// Clears a fixed 176x220 area and centres text at X 88, half that width, instead of using
		// the canvas size.
		g.fillRect(0, 0, 176, 220);

		switch (mSmsState) {
		case 10:// 初始界面，提示发短信
			g.setColor(0xFFFFFF);
			// 激活游戏提示
			if (msNum == 0) {
				// msNum 0 and 1 share a yes/no layout. The labels for keys -6 and -7 sit in the
				// bottom-left and bottom-right corners.
				g.drawString("发短信激活游戏?", 88, 90, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("信息费2元", 88, 110, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("是", 0, 220, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("否", 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
			}
			// 原地复活提示
			else if (msNum == 1) {
				g.drawString("发短信原地复活?", 88, 90, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("信息费2元", 88, 110, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("是", 0, 220, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("否", 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
			}
			// 商店购买界面
			else if (msNum == 2) {
				int n;
				for (n = 0; n < 5; n++) {
					if (n != mShopPos) {
						g.setColor(0xFFFFFF);
						// Item n is drawn at Y 50+n*20, so the five items span Y 50 to 130, and
						// the selected item is red.
						g.drawString(mShopMenu[n], 88, 110 + n * 20 - 60,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						g.setColor(0xFF0000);
						g.drawString(mShopMenu[n], 88, 110 + n * 20 - 60,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				g.setColor(0xFFFFFF);
				g.drawString("购买", 0, 220, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("退出", 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
			}
			// 购买确认提示
			else if (msNum == 3) {
				g.drawString("数据不会超过上限", 88, 50, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("发送短信", 88, 70, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("激活此功能?", 88, 90, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("信息费2元", 88, 110, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("是", 0, 220, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("否", 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;

		case 20:// 发送失败界面
			g.setColor(0xFFFFFF);
			g.drawString("发送失败", 88, 90, Graphics.HCENTER | Graphics.TOP);
			g.drawString("继续发送?", 88, 110, Graphics.HCENTER | Graphics.TOP);
			g.drawString("是", 0, 220, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("否", 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
			break;

		case 30:// 发送成功，激活游戏
			g.setColor(0xFFFFFF);
			g.drawString("发送成功", 88, 90, Graphics.HCENTER | Graphics.TOP);
			// The purchase is applied during paint, the first time this state is painted after a
			// successful send.
			doConfirmAction();
			break;

		case 40:// 取消，关闭界面
			doCancelAction();
			break;

		case 50:// 发送中
			g.setColor(0xFFFFFF);
			g.drawString("发送中...", 88, 90, Graphics.HCENTER | Graphics.TOP);
			// The result is cleared once it is read, so the next send starts from 0. Until a
			// result is stored, this screen simply repeats.
			if (mSendResult == 0) {
				// 等待发送结果
			} else if (mSendResult == 1) {
				mSmsState = 30;
				mSendResult = 0;
			} else if (mSendResult == 2) {
				mSmsState = 20;
				mSendResult = 0;
			}
			break;
		}
	}

	/**
	 * 按键处理
	 */
	protected final void keyPressed(int keyCode) {
		// 激活游戏
		if (msNum == 0) {
			// States other than 10 and 20, including 50 while a send is running, ignore keys here.
			switch (mSmsState) {
			case 10:
				if (keyCode == -6) {
					sendSMS(mSms, mNumber);
				} else if (keyCode == -7) {
					mSmsState = 40;
				}
				break;
			case 20:
				// 发送失败界面按键处理
				if (keyCode == -6) // 是
				{
					sendSMS(mSms, mNumber); // 重新发送短信
				} else if (keyCode == -7) // 否
				{
					mSmsState = 40; // 关闭提示界面
				}
				break;
			}
		}
		// 原地复活提示
		else if (msNum == 1) {
			switch (mSmsState) {
			case 10:
				// 初始提示界面按键处理
				if (keyCode == -6) // 是
				{
					sendSMS(mSms, mNumber); // 发送短信
				} else if (keyCode == -7) // 否
				{
					mSmsState = 40; // 关闭提示界面
				}
				break;
			case 20:
				// 发送失败界面按键处理
				if (keyCode == -6) // 是
				{
					sendSMS(mSms, mNumber); // 重新发送短信
				} else if (keyCode == -7) // 否
				{
					mSmsState = 40; // 关闭提示界面
				}
				break;
			}
		}
		// 商店购买界面
		else if (msNum == 2) {
			if (keyCode == -1) // 上键
			{
				// The cursor wraps: up from 0 goes to 4, and down from 4 goes to 0.
				if (mShopPos < 1) {
					mShopPos = 4;
				} else {
					mShopPos--;
				}
			} else if (keyCode == -2) // 下键
			{
				if (mShopPos > 3) {
					mShopPos = 0;
				} else {
					mShopPos++;
				}
			} else if (keyCode == -6) // 购买
			{
				// An item goes to confirmation only when it can take effect: next stage while
				// stage is under 3, refill while ammo is below maxAmmo, lives while lives are under
				// 9. Invincibility and save are always allowed, and other presses are ignored.
				if (mShopPos == 4 && GameCanvas.stage < 3) {
					msNum = 3;
				}
				// 可购买的项目，进入确认界面
				else if ((mShopPos == 0 && GameWorld.ammo[GameScreen.selectedIndex] < GameWorld.maxAmmo[GameScreen.selectedIndex])
						|| mShopPos == 1
						|| (mShopPos == 2 && app.context.lives < 9)
						|| mShopPos == 3) {
					// mSmsState stays 10, so the same prompt state now shows the confirmation text
					// for msNum 3.
					msNum = 3;
				}
			} else if (keyCode == -7) // 退出
			{
				mSmsState = 40;
			}
		}
		// 购买确认提示
		else if (msNum == 3) {
			switch (mSmsState) {
			case 10:
				if (keyCode == -6) {
					sendSMS(mSms, mNumber);
				} else if (keyCode == -7) {
					// Declining the confirmation returns to the shop list with the cursor on the
					// same item.
					msNum = 2;
				}
				break;
			case 20:
				// 发送失败界面按键处理
				if (keyCode == -6) // 是
				{
					sendSMS(mSms, mNumber); // 重新发送短信
				} else if (keyCode == -7) // 否
				{
					msNum = 2;
					mSmsState = 10; // 回到商店界面
				}
				break;
			}

		}
	}

	/**
	 * 取消发送：激活时退出游戏，否则返回游戏
	 */
	private void doCancelAction() {
		if (msNum == 0) {
			((MIDlet) app).notifyDestroyed();
			return;
		} else if (msNum == 1) {
			// Declining revival returns to the game with unlockPending set, while declining
			// activation (msNum 0) ends the MIDlet instead.
			unlockPending = true;
		} else if (msNum == 3 || msNum == 2) {
			// 返回游戏
		} else {
			// Any other msNum, such as -1 after a shop purchase, leaves the canvas showing.
			return;
		}
		// 退出短信画布
		exitPurchase();
	}

	/**
	 * 激活游戏，保存数据
	 */
	private void doConfirmAction() {
		if (msNum == 0) {
			// Each activation raises the count by one and saves it. levelUnlocked becomes true
			// when the current stage is at most the new count.
			mpro++;
			saveProgress(mpro);
			GameCanvas.levelUnlocked = GameCanvas.stage <= mpro;
		} else if (msNum == 1) // 原地复活
		{
			unlockPending = false;
			// Revival adds a life, restores one health point and starts a fresh invincibility
			// period from now.
			app.context.lives++;
			app.context.health = 1;
			GameWorld.playerState = 2;

			GameWorld.invincible = true;
			GameWorld.invincibleTime = System.currentTimeMillis();
		} else if (msNum == 3) // 商店购买完成
		{
			// 执行购买项
			switch (mShopPos) {
			case 0: // 加满子弹
				GameWorld.ammo[GameScreen.selectedIndex] = GameWorld.maxAmmo[GameScreen.selectedIndex];
				saveProgress(mpro);
				break;
			case 1: // 无敌效果，记录开始时间
				// Invincibility is not saved, unlike the other items.
				GameWorld.invincible = true;
				GameWorld.invincibleTime = System.currentTimeMillis();
				break;
			case 2: // +3 生命
				// Lives rise by three but stop at 9: 5 becomes 8, and 7 becomes 9. The shop offers
				// this item only while lives are below 9.
				app.context.lives = app.context.lives > 6 ? 9 : app.context.lives + 3;
				saveProgress(mpro);
				break;
			case 3: // 保存当前关卡
				saveProgress(mpro);
				break;
			case 4: // 进入下关
				// The stage is incremented before saving, so the stored stage is the new one.
				GameCanvas.stage++;
				app.context.loader.start(app.context.hud, app.context.hud, true);
				// 保存数据
				saveProgress(mpro);
				break;
			}
			// -1 matches no prompt, so msNum has to be set again before the next show.
			msNum = -1;
		}
		// 关闭提示界面
		exitPurchase();
	}

	/**
	 * 发送短信
	 * @param sSmsContent 短信内容
	 * @param mobileNum 目标手机号
	 */
	private void sendSMS(String sSmsContent, String mobileNum) {
		// sendText runs inside this call, so mSendResult already holds 1 or 2 when control
		// returns, and paint reads it in state 50.
		mSmsState = 50; // 设置为发送中状态
		sendText(sSmsContent, mobileNum); // 尝试发送短信
	}

	/**
	 * 发送文本消息
	 * @param text 消息文本
	 * @param toNumber 目标号码
	 */
	private void sendText(String text, String toNumber) {
		try {
			// 构建短信URL
			StringBuffer url = new StringBuffer();
			url.append("sms://").append(toNumber);
			
			// 打开消息连接并发送
			MessageConnection conn = (MessageConnection) Connector.open(url.toString());
			TextMessage textMsg = (TextMessage) conn.newMessage("text");
			textMsg.setPayloadText(text);
			
			conn.send(textMsg);
			mSendResult = 1; // 发送成功
		} catch (Exception ex) {
			// A failure while opening, building or sending reports 2, and the player can resend
			// from state 20.
			mSendResult = 2; // 发送失败
		}
	}

	/**
	 * 写入初始计数记录到RMS
	 * @param pro 计数
	 */
	private static void saveNum(int pro) {
		// In a new store this first record gets ID 1, which saveProgress later overwrites with
		// setRecord. Errors are ignored and leave the store as it was.
		try {
			// 打开记录存储
			RecordStore rs = RecordStore.openRecordStore("charge", true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(pro);

			byte[] data = bos.toByteArray();
			rs.addRecord(data, 0, data.length); // 添加记录
			rs.closeRecordStore();// 关闭记录存储
		} catch (Exception ex) {
		}
	}

	/**
	 * 保存游戏进度到RMS
	 * @param pro 计数
	 */
	private void saveProgress(int pro) {
		try {
			// 打开记录存储
			RecordStore rs = RecordStore.openRecordStore("charge", true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Record layout is 18 ints in this order: pro, stage, lives, six ammo counts,
			// playerX, playerY, screenX, screenY, cameraX, cameraY, cameraOffsetX, cameraOffsetY,
			// record size. loadProgress and the 18-entry saveData depend on this count and order.
			dos.writeInt(pro);
			dos.writeInt(GameCanvas.stage);
			dos.writeInt(app.context.lives);// 生命数

			// 关卡数据
			for (int i = 0; i < 6; i++) {
				dos.writeInt(GameWorld.ammo[i]);
			}

			dos.writeInt(GameWorld.playerX);
			dos.writeInt(GameWorld.playerY);
			dos.writeInt(GameWorld.screenX);
			dos.writeInt(GameWorld.screenY);
			dos.writeInt(GameScreen.cameraX);
			dos.writeInt(GameScreen.cameraY);
			dos.writeInt(GameScreen.cameraOffsetX);
			dos.writeInt(GameScreen.cameraOffsetY);
			// The size is read before setRecord runs, so the stored value is the store size before
			// this save.
			SmsPurchaseCanvas.recordSize = rs.getSize();
			dos.writeInt(SmsPurchaseCanvas.recordSize);
			byte[] data = bos.toByteArray();

			// 更新记录
			rs.setRecord(1, data, 0, data.length);
			
			// 关闭记录存储
			rs.closeRecordStore();
			// Reloading right after the write keeps saveData equal to what was stored.
			loadProgress();
		} catch (Exception ex) {
		}
	}

	/**
	 * 从RMS加载游戏进度
	 */
	private static void loadProgress() {
		try {
			// 打开记录存储
			RecordStore rs = RecordStore.openRecordStore("charge", false);

			// Record IDs start at 1, so with a single record this reads record 1, the one
			// saveProgress writes.
			int i = rs.getNumRecords();

			byte[] data = rs.getRecord(i);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			// 读取18个整数
			for (int j = 0; j < 18; j++) {
				// A record that holds only the starting count ends after one int. The resulting
				// EOFException is caught, saveData[0] is updated and the other entries keep their
				// old values.
				saveData[j] = dis.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	/**
	 * 检查是否存在保存数据
	 * @return 如果有记录返回true
	 */
	private static boolean hasData() {
		int count = 0;
		try {
			// 打开记录存储
			RecordStore rs = RecordStore.openRecordStore("charge", false);
			// If the store cannot be opened, count stays 0 and the method returns false.
			count = rs.getNumRecords();
			rs.closeRecordStore();
		} catch (Exception ex) {

		}
		return count == 0 ? false : true;
	}

	/**
	 * 检查当前日期是否在指定日期之后
	 * @param x 年
	 * @param y 月
	 * @param z 日
	 * @return 如果在日期之后返回true
	 */
	private static boolean checkCurData(int x, int y, int z) {
		// cal copies the current time and replaces only the year, month and day, so it differs
		// from cur only in date and the few milliseconds between the two calls. On the same day,
		// cal is not earlier than cur, so the result is false.
		Calendar cur = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, x);
		cal.set(Calendar.MONTH, y);
		cal.set(Calendar.DATE, z);
		if (cur.after(cal)) {
			return true;
		}
		return false;
	}
}
