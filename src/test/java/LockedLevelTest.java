/*
 * Sets the purchased-level count mpro to 0, reloads the level and presses a key, which must bring
 * up the SmsPurchaseCanvas activation page (msNum 0). With Connection.paid true, accepting sends
 * one SMS, raises mpro to 1 and lets the level play on. With paid false, declining ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** Job 15: a level above the purchased count is locked; any key opens the activation offer. */
public class LockedLevelTest {

    private static void lockAndPress() throws Exception {
        SmsPurchaseCanvas.mpro = 0;
        Phone.reload();
        Phone.calm();
        Phone.press('3');
        assertTrue(Phone.current() instanceof SmsPurchaseCanvas);
        assertEquals(0, SmsPurchaseCanvas.msNum);
    }

    @Test
    public void activationUnlocksAndDeclineEndsTheMidlet() throws Exception {
        Phone.toGame();
        lockAndPress();
        Connection.paid = true;
        Phone.press(-6);
        Phone.frames(3);
        assertEquals(1, SmsPurchaseCanvas.mpro);
        assertEquals(1, Connection.sent.size());
        Phone.press(-7);
        int x = GameWorld.playerX;
        Phone.hold(-4);
        Phone.frames(2);
        Phone.letGo(-4);
        assertSame(Phone.canvas, Phone.current());
        assertTrue("the level plays on", GameWorld.playerX > x);

        Connection.paid = false;
        lockAndPress();
        Phone.press(-6);
        Phone.frames(1);
        Phone.press(-7);
        Phone.frames(1);
        // The wait gives the emulator time to finish the MIDlet before MIDletBridge is asked.
        Thread.sleep(300);
        assertNotSame(Phone.mid, MIDletBridge.getCurrentMIDlet());
    }
}
