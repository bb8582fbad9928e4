/*
 * Moves the player past the level end by setting playerX to 1830. The loader then replaces the
 * HUD, and 45 frames later levels 2 and 3 each start with the player back at x 50. Past level 3
 * the stage becomes 4, a dark message shows, and 17 frames on the stage returns to 1 before the
 * menu appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: past x 1830 the next level loads; after level 3 the game is won, then the menu. */
public class LevelEndTest {

    @Test
    public void levelsFollowThenTheWinMessageThenTheMenu() throws Exception {
        Phone.toGame();
        for (int level = 2; level <= 3; level++) {
            GameWorld.playerX = 1830;
            Phone.frames(1);
            assertSame("the loading bar", Phone.canvas.loader, Phone.canvas.currentScene);
            Phone.frames(45);
            assertSame(Phone.canvas.hud, Phone.canvas.currentScene);
            assertEquals(level, Phone.canvas.hud.level);
            assertEquals(50, GameWorld.playerX);
        }
        GameWorld.playerX = 1830;
        Phone.frames(1);
        assertEquals(4, GameCanvas.stage);
        GameWorld.playerY = 100;
        Phone.frames(1);
        boolean dark = false;
        for (int x = GameWorld.screenX; x < GameWorld.screenX + 30; x++) {
            // A pixel counts as dark when its blue byte is under 0x60, in any of the 30 columns
            // from the player's screen x, at y 117.
            dark |= (Phone.pixel(x, 117) & 0xff) < 0x60;
        }
        assertTrue("恭喜你，游戏通关了！ over the player in the air", dark);
        Phone.frames(17);
        assertEquals(1, GameCanvas.stage);
        Phone.frames(1);
        assertSame(Phone.canvas.menuScreen, Phone.canvas.currentScene);
    }
}
