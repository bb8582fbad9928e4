/*
 * Boots the MIDlet, checks the logo's grey at the centre, waits out its 2 s, looks for the intro's
 * runner and hero colours over 60 frames, and checks that the first key sets IntroMenu.sShowMenu
 * while the first item stays shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the loader, the logo for 2 s, the intro, then the main menu; the first key opens it. */
public class StartTest {

    @Test
    public void logoThenIntroThenMenu() throws Exception {
        Phone.start();
        Phone.frames(2);
        assertEquals(0xe0e0e0, Phone.pixel(88, 110));
        Thread.sleep(2100);
        boolean runner = false;
        boolean hero = false;
        for (int i = 0; i < 60; i++) {
            Phone.frames(1);
            // The runner's x is clamped to 175, the last column.
            runner |= Phone.pixel(Math.min(((IntroMenu) Phone.canvas.currentScene).mRunnerX + 5, 175), 190) == 0xc03030;
            hero |= Phone.pixel(88, 100) == 0xff8000;
        }
        assertTrue(runner);
        assertTrue(hero);
        assertTrue(Phone.shows("/images/words.png", 0, 0, 82, 15, 47, 200));
        assertFalse(IntroMenu.sShowMenu);
        Phone.press(-4);
        Phone.frames(1);
        assertTrue(IntroMenu.sShowMenu);
        assertTrue("the first key only opens the menu", Phone.shows("/images/words.png", 0, 0, 82, 15, 47, 200));
    }
}
