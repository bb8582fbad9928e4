/*
 * Opens the help page from the menu and checks its scrolling. Key -1 from the top wraps to the
 * last line, so only that line is drawn. Two presses of -2 from there wrap back to the top. Key -7
 * returns to menu state 0 with the words image shown, and the credits page keeps the same rules.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: the help and about pages scroll, wrap and return to the menu. */
public class HelpAboutTest {

    @Test
    public void pagesScrollWrapAndReturn() throws Exception {
        Phone.toMenu();
        IntroMenu menu = (IntroMenu) Phone.canvas.currentScene;
        Phone.press(-4);
        Phone.press(-5);
        Phone.frames(1);
        assertTrue(Phone.inked(0, 18, 176, 18));
        Phone.press(-1);
        Phone.frames(1);
        assertEquals(menu.mHelpText.length - 1, menu.mHelpScroll);
        // On the last line, only the top 18 rows have ink.
        assertTrue("only the last line shows", Phone.inked(0, 0, 176, 18));
        assertFalse(Phone.inked(0, 20, 176, 200));
        Phone.press(-2);
        Phone.press(-2);
        Phone.frames(1);
        assertEquals("past the end goes back to the top", 0, menu.mHelpScroll);
        assertTrue(Phone.inked(0, 18, 176, 18));
        Phone.press(-7);
        Phone.frames(1);
        assertEquals(0, menu.menuState);
        // Back on the menu, the words image is drawn from its 82x15 source at 47, 200.
        assertTrue(Phone.shows("/images/words.png", 0, 0, 82, 15, 47, 200));

        Phone.press(-4);
        Phone.press(-4);
        Phone.press(-5);
        Phone.press(-1);
        Phone.frames(1);
        // From the top of the credits, -1 also wraps to the last line.
        assertEquals(menu.mCreditText.length - 1, menu.mCreditScroll);
        assertFalse(Phone.inked(0, 20, 176, 200));
        Phone.press(-7);
        assertEquals(0, menu.menuState);
    }
}
