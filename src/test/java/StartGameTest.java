/*
 * Selects start from the main menu, samples the loading bar at y 111 as frames pass, and then
 * checks level 1's first frame by pixel colours and by digits cut from num.png at HUD positions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: the loading bar fills while the 42 images load, then level 1 with its map and HUD. */
public class StartGameTest {

    @Test
    public void loadingBarThenLevelOneWithHud() throws Exception {
        Phone.toMenu();
        Phone.press(-5);
        Phone.frames(1);
        // After 1 frame the bar's left end at x 57 is still black; after 22 it is white there, but
        // not yet at x 137.
        assertEquals(0, Phone.pixel(57, 111));
        Phone.frames(21);
        assertEquals(0xffffff, Phone.pixel(57, 111));
        assertEquals(0, Phone.pixel(137, 111));
        Phone.frames(21);
        assertSame(Phone.canvas.hud, Phone.canvas.currentScene);
        Phone.frames(1);
        assertEquals("ground", 0x3a7a2a, Phone.pixel(100, 195));
        assertEquals("player icon", 0x2050f0, Phone.pixel(10, 10));
        assertTrue("one life", Phone.shows("/images/num.png", 0, 0, 7, 11, 52, 17));
        assertEquals("gun icon", 0x808000, Phone.pixel(5, 205));
        // num.png starts with digit 1, so 120 is the regions at x 0, 7 and 63.
        assertTrue("ammo 120", Phone.shows("/images/num.png", 0, 0, 7, 11, 33, 205)
                && Phone.shows("/images/num.png", 7, 0, 7, 11, 43, 205)
                && Phone.shows("/images/num.png", 63, 0, 7, 11, 53, 205));
        boolean red = false;
        for (int x = 140; x < 176; x++) {
            for (int y = 200; y < 220; y++) {
                int rgb = Phone.pixel(x, y);
                red |= rgb >> 16 > 0xa0 && (rgb >> 8 & 0xff) < 0x60;
            }
        }
        assertTrue("the red buy hint", red);
    }
}
