/*
 * Shares one started game across its tests, using the canvas's purchaseScreen as the shop. The
 * first test reads the highlighted row from red pixels, moves through the five items with
 * wrapping, and backs out to the paused game. The second calls the shop's keyPressed directly to
 * see which items may reach the confirm page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12: the right soft key pauses and opens the shop; which items may be bought. */
public class ShopTest {

    static SmsPurchaseCanvas shop;

    @BeforeClass
    public static void game() throws Exception {
        Phone.toGame();
        shop = Phone.canvas.purchaseScreen;
    }

    private static boolean red(int y) {
        for (int x = 0; x < 176; x++) {
            for (int dy = 0; dy < 12; dy++) {
                // Red means a red byte over 0x80 and a green byte under 0x40, or exactly 0x40 with
                // blue under 0x40. Rows y to y + 11 are scanned.
                if (Phone.pixel(x, y + dy) >> 16 > 0x80 && (Phone.pixel(x, y + dy) & 0xffff) < 0x4040) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pauseShopListAndBack() throws Exception {
        Phone.press(-7);
        assertEquals(2, Phone.canvas.hud.menuState);
        assertSame(shop, Phone.current());
        Phone.frames(1);
        // The first item's row at y 50 is highlighted; the second, at y 70, is not.
        assertTrue(red(50));
        assertFalse(red(70));
        Phone.press(-1);
        assertEquals("up from the first wraps to the last", 4, shop.mShopPos);
        Phone.press(-2);
        Phone.press(-2);
        Phone.frames(1);
        assertTrue(red(70));
        Phone.press(-6);
        assertEquals("the confirm page", 3, SmsPurchaseCanvas.msNum);
        Phone.press(-7);
        assertEquals(2, SmsPurchaseCanvas.msNum);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        assertEquals("down from the last wraps to the first", 0, shop.mShopPos);
        Phone.press(-7);
        Phone.frames(2);
        assertSame("back to the paused game", Phone.canvas, Phone.current());
        assertEquals(2, Phone.canvas.hud.menuState);
        Phone.press(-7);
        assertEquals(0, Phone.canvas.hud.menuState);
    }

    /**
     * Forces the list page (msNum 2) and the item, then presses the left soft key; reaching page 3
     * means the shop allows the buy.
     */
    private static boolean mayBuy(int item) throws Exception {
        SmsPurchaseCanvas.msNum = 2;
        shop.mShopPos = item;
        shop.keyPressed(-6);
        return SmsPurchaseCanvas.msNum == 3;
    }

    @Test
    public void whichItemsMayBeBought() throws Exception {
        int gun = GameScreen.selectedIndex;
        GameWorld.ammo[gun] = GameWorld.maxAmmo[gun];
        assertFalse("a full gun", mayBuy(0));
        GameWorld.ammo[gun]--;
        assertTrue(mayBuy(0));
        assertTrue(mayBuy(1));
        Phone.canvas.lives = 9;
        assertFalse("nine lives", mayBuy(2));
        Phone.canvas.lives = 8;
        assertTrue(mayBuy(2));
        assertTrue(mayBuy(3));
        GameCanvas.stage = 3;
        assertFalse("no level after the third", mayBuy(4));
        GameCanvas.stage = 2;
        assertTrue(mayBuy(4));
        // Puts the shared stage, lives and position back for the other test.
        GameCanvas.stage = 1;
        Phone.canvas.lives = 1;
        shop.mShopPos = 0;
    }
}
