/*
 * Checks that the menu item reached by keys -3, -3 and -5 ends the MIDlet, read 300 ms later from
 * MicroEmulator's bridge.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** Job 4: menu item exit destroys the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.toMenu();
        Phone.press(-3);
        Phone.press(-3);
        Phone.press(-5);
        Thread.sleep(300);
        assertNotSame(Phone.mid, MIDletBridge.getCurrentMIDlet());
    }
}
