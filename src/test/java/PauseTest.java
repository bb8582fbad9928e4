/*
 * Calls the canvas's hideNotify directly, then checks menuState 2, the pause box's colour 45 px
 * left of centre, that holding right moves nothing, and that the right soft key restores menuState
 * 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 16: leaving the screen while playing pauses the game; the right soft key resumes. */
public class PauseTest {

    @Test
    public void hidingTheScreenPauses() throws Exception {
        Phone.toGame();
        Phone.canvas.hideNotify();
        Phone.frames(1);
        assertEquals(2, Phone.canvas.hud.menuState);
        assertEquals("the pause box", 0x2b8933, Phone.pixel(88 - 45, 110));
        int x = GameWorld.playerX;
        Phone.hold(-4);
        Phone.frames(3);
        Phone.letGo(-4);
        assertEquals(x, GameWorld.playerX);
        Phone.press(-7);
        Phone.frames(1);
        assertEquals(0, Phone.canvas.hud.menuState);
    }
}
