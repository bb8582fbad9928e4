/*
 * Each test reloads level 1 without enemies and clears the emulator Connection's list of sent
 * messages, and each leaves Connection.paid false again. The shop's mSmsState and msNum show the
 * send's progress and the page shown, while Connection.sent records the text of each message.
 * Tests set paid before a purchase and check its effect on GameWorld or the canvas afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.cldc.sms.Connection;

/** Job 13: each purchase sends one SMS; unpaid it fails, paid each item takes effect. */
public class SmsPurchaseTest {

    static SmsPurchaseCanvas shop;

    @BeforeClass
    public static void game() throws Exception {
        Phone.toGame();
        shop = Phone.canvas.purchaseScreen;
    }

    @Before
    public void level() throws Exception {
        Phone.reload();
        Phone.calm();
        Connection.sent.removeAllElements();
    }

    @After
    public void unpaid() {
        Connection.paid = false;
    }

    /** Buys a shop item: opens the shop, confirms, sends. */
    private static void buy(int item) throws Exception {
        // Two presses of the left soft key confirm and then send; 3 frames let the send finish
        // before the right soft key leaves.
        Phone.press(-7);
        shop.mShopPos = item;
        Phone.press(-6);
        Phone.press(-6);
        Phone.frames(3);
        Phone.press(-7);
    }

    @Test
    public void unpaidSendFailsRetriesAndDeclineReturnsToTheShop() throws Exception {
        Phone.press(-7);
        Phone.press(-2);
        Phone.press(-6);
        Phone.press(-6);
        // 50 while sending, 20 after a failed send, 10 once back on the list. One frame takes 50
        // to 20.
        assertEquals(50, shop.mSmsState);
        Phone.frames(1);
        assertTrue("发送中...", Phone.inked(0, 90, 176, 14));
        assertEquals(20, shop.mSmsState);
        Phone.frames(1);
        assertTrue("发送失败 继续发送?", Phone.inked(0, 110, 176, 14));
        Phone.press(-6);
        assertEquals("tries again", 50, shop.mSmsState);
        Phone.frames(1);
        Phone.press(-7);
        assertEquals(2, SmsPurchaseCanvas.msNum);
        assertEquals(10, shop.mSmsState);
        assertTrue(Connection.sent.isEmpty());
        Phone.press(-7);
        Phone.frames(2);
        Phone.press(-7);
        assertSame(Phone.canvas, Phone.current());
    }

    @Test
    public void paidItemsTakeEffect() throws Exception {
        Connection.paid = true;
        GameWorld.ammo[GameScreen.selectedIndex] = 3;
        buy(0);
        assertEquals(GameWorld.maxAmmo[GameScreen.selectedIndex], GameWorld.ammo[GameScreen.selectedIndex]);
        GameWorld.invincible = false;
        buy(1);
        assertTrue(GameWorld.invincible);
        Phone.canvas.lives = 1;
        buy(2);
        // Each life purchase adds 3, capped at 9: 1 gives 4, and 7 gives 9.
        assertEquals(4, Phone.canvas.lives);
        Phone.canvas.lives = 7;
        buy(2);
        assertEquals("up to 9", 9, Phone.canvas.lives);
        buy(4);
        assertEquals(2, GameCanvas.stage);
        Phone.frames(45);
        assertEquals(2, Phone.canvas.hud.level);
        // Ammo, invincibility, two lives and the next level make five messages.
        assertEquals("one message a purchase", 5, Connection.sent.size());
        assertEquals("1066123456 SMS_CODE", Connection.sent.elementAt(0));
        Phone.canvas.lives = 1;
        GameCanvas.stage = 1;
    }

    @Test
    public void aPaidReviveGoesOnFromWhereThePlayerFell() throws Exception {
        Phone.placeAt(300);
        // With no lives and no health, the game opens the revive offer, page 1, within 15 frames.
        Phone.canvas.lives = 0;
        Phone.canvas.health = 0;
        Phone.frames(15);
        assertEquals(1, SmsPurchaseCanvas.msNum);
        Connection.paid = true;
        Phone.press(-6);
        Phone.frames(3);
        Phone.press(-7);
        Phone.frames(2);
        // The revive brings the player back at x 300 with 1 health and invincible, with lives
        // still 0.
        assertEquals(0, Phone.canvas.lives);
        assertEquals(300, GameWorld.playerX);
        assertTrue(GameWorld.invincible);
        assertEquals(0, GameWorld.playerState);
        assertEquals(1, Phone.canvas.health);
        Phone.canvas.lives = 1;
    }
}
