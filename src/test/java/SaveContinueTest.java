/*
 * Starts with no save, so continue begins level 1 afresh. It then buys the save item with
 * Connection.paid set, reads the single "charge" record back as 18 big-endian ints, and checks
 * some of them against the state set up before. After returning to the main menu and spoiling
 * lives and ammo, continue must bring that state back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import org.microemu.cldc.sms.Connection;

/** Job 14: a save writes 18 ints to "charge"; continue starts the saved level as it was. */
public class SaveContinueTest {

    private static void chooseContinue() throws Exception {
        // Left from the first menu item wraps to continue, which select then chooses.
        Phone.press(-3);
        Phone.press(-5);
        Phone.frames(45);
    }

    @Test
    public void continueWithoutASaveStartsANewGameThenASaveIsRestored() throws Exception {
        Phone.toMenu();
        chooseContinue();
        assertEquals(1, Phone.canvas.hud.level);
        assertEquals(50, GameWorld.playerX);
        assertFalse(GameWorld.invincible);

        Phone.calm();
        Phone.placeAt(460);
        Phone.canvas.lives = 3;
        GameWorld.ammo[2] = 7;
        Connection.paid = true;
        Phone.press(-7);
        // Item 3 is the save; it is set directly once the right soft key has opened the shop.
        Phone.canvas.purchaseScreen.mShopPos = 3;
        Phone.press(-6);
        Phone.press(-6);
        Phone.frames(3);
        Connection.paid = false;
        RecordStore store = RecordStore.openRecordStore("charge", false);
        assertEquals(1, store.getNumRecords());
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // 18 ints of 4 bytes each make 72 bytes.
        assertEquals(72, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        int[] saved = new int[18];
        for (int i = 0; i < 18; i++) {
            saved[i] = in.readInt();
        }
        assertEquals(10, saved[0]);
        assertEquals(1, saved[1]);
        assertEquals(3, saved[2]);
        assertEquals(7, saved[5]);
        assertEquals(460, saved[9]);
        assertEquals(152, saved[10]);
        assertEquals(GameWorld.screenX, saved[11]);
        // placeAt(460) put the camera's left edge at 390 px: tile 16 and offset -6.
        assertEquals(390 / 24, saved[13]);
        assertEquals(-(390 % 24), saved[15]);
        assertTrue(saved[17] > 0);

        // Leaves the shop, opens the in-game menu, moves to main menu and chooses it.
        Phone.press(-7);
        Phone.press(-6);
        Phone.frames(16);
        Phone.press(-4);
        Phone.press(-5);
        Phone.frames(2);
        Phone.canvas.lives = 1;
        GameWorld.ammo[2] = 0;
        chooseContinue();
        assertEquals(3, Phone.canvas.lives);
        assertEquals(7, GameWorld.ammo[2]);
        assertEquals(460, GameWorld.playerX);
        assertEquals(390, GameWorld.cameraLeft());
        assertTrue("starts invincible", GameWorld.invincible);
    }
}
