/*
 * Walks IntroMenu's five items with the left and right keys, reading which item is shown from
 * words.png. It checks both wraps, and that the left soft key and '5' each open a page, as seen in
 * menuState. Select on the first item switches to the loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: left/right move through the five items and wrap; select, left soft key or '5' chooses. */
public class MainMenuTest {

    /**
     * Item n is the 15 px row n of words.png, drawn at (47, 200) once a frame is painted.
     */
    private static boolean item(int row) throws Exception {
        Phone.frames(1);
        return Phone.shows("/images/words.png", 0, row * 15, 82, 15, 47, 200);
    }

    @Test
    public void itemsWrapAndEachChooseKeyChooses() throws Exception {
        Phone.toMenu();
        IntroMenu menu = (IntroMenu) Phone.canvas.currentScene;
        Phone.press(-4);
        assertTrue(item(1));
        Phone.press(-3);
        Phone.press(-3);
        assertTrue("left from the first item wraps to continue", item(4));
        Phone.press(-4);
        assertTrue("right from the last item wraps to start", item(0));
        Phone.press(-4);
        Phone.press(-6);
        assertEquals(1, menu.menuState);
        Phone.press(-7);
        Phone.press(-4);
        Phone.press(-4);
        Phone.press('5');
        assertEquals(2, menu.menuState);
        Phone.press(-7);
        Phone.press(-5);
        assertTrue("select on start opens the loader", Phone.canvas.currentScene == Phone.canvas.loader);
    }
}
