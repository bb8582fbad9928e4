/*
 * Drives the in-game menu of a started game and reads it in two ways: by GameScreen's menuState,
 * and by comparing a 15-pixel row of words.png with the screen. The left soft key starts the bars,
 * and 16 frames later the menu is open. Stage 2 is set before the last round, so that choosing
 * main menu can be seen to reset it to 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: black bars close in, then the in-game menu: resume, main menu, help, about. */
public class InGameMenuTest {

    /**
     * Paints one frame and matches row `row` of words.png against the screen at (47, 103); rows
     * are 15 px high, so row 4 starts at y 60.
     */
    private static boolean row(int row) throws Exception {
        Phone.frames(1);
        return Phone.shows("/images/words.png", 0, row * 15, 82, 15, 47, 103);
    }

    @Test
    public void barsThenMenuPagesAndChoices() throws Exception {
        Phone.toGame();
        GameScreen screen = Phone.canvas.hud;
        Phone.press(-6);
        Phone.frames(4);
        assertEquals(0, Phone.pixel(5, 110));
        assertEquals(0x87ceeb, Phone.pixel(88, 100));
        Phone.frames(12);
        assertEquals(1, screen.menuState);
        assertTrue("resume", row(4));
        Phone.press(-4);
        assertTrue("main menu", row(5));
        Phone.press('6');
        assertTrue("help", row(1));
        Phone.press(-5);
        Phone.frames(1);
        assertEquals(3, screen.menuState);
        assertTrue(Phone.inked(0, 0, 176, 40));
        Phone.press(-1);
        assertEquals(screen.helpLines.length - 1, screen.helpScroll);
        Phone.press(-7);
        Phone.press(-4);
        assertTrue("about", row(2));
        Phone.press('5');
        assertEquals(4, screen.menuState);
        Phone.press(-2);
        assertEquals(1, screen.aboutScroll);
        Phone.press(-7);
        Phone.press(-4);
        assertTrue("wraps to resume", row(4));
        Phone.press(-6);
        assertEquals(0, screen.menuState);

        GameCanvas.stage = 2;
        Phone.press(-6);
        Phone.frames(16);
        Phone.press('4');
        Phone.press('4');
        Phone.press('4');
        assertTrue(row(5));
        Phone.press(-5);
        assertEquals(1, GameCanvas.stage);
        Phone.frames(2);
        assertSame(Phone.canvas.menuScreen, Phone.canvas.currentScene);
    }
}
