/*
 * Drives the running game through the Phone helper and checks death and lives. Dying shows at
 * once, a life is spent after the death frames, and with no life left the revive offer opens and
 * declining it goes back to the menu. Quitting while dead, falling into a gap and the ten seconds
 * of invincibility are checked too. State is static and shared, so most tests start with
 * Phone.reload.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 9 and the rules it rests on: the death timer, lives, the revive offer, invincibility. */
public class DeathTest {

    @BeforeClass
    public static void level() throws Exception {
        Phone.toGame();
        Phone.frames(5);
    }

    @Test
    public void aLifeIsSpentThenTheReviveOfferDeclinedEndsTheGame() throws Exception {
        // The player is marked dead at once, but lives stays 1 through 14 frames and drops on the
        // 15th. On that frame the player is back standing at full health at screen x 50.
        Phone.canvas.health = 0;
        Phone.frames(14);
        assertEquals(6, GameWorld.playerState);
        assertEquals("a life is spent after the death frames", 1, Phone.canvas.lives);
        Phone.frames(1);
        assertEquals(0, Phone.canvas.lives);
        assertEquals("the player comes back", 0, GameWorld.playerState);
        assertEquals(100, Phone.canvas.health);
        assertEquals(50, GameWorld.screenX);

        // Dying again with no lives left opens the purchase canvas with msNum 1.
        Phone.canvas.health = 0;
        Phone.frames(16);
        assertTrue("no life left: the revive offer", Phone.current() instanceof SmsPurchaseCanvas);
        assertEquals(1, SmsPurchaseCanvas.msNum);
        // The first -7 goes back to the game in menuState 2. The second goes to the menu scene,
        // with lives 1, stage 1 and unlockPending cleared.
        Phone.press(-7);
        Phone.frames(2);
        assertSame(Phone.canvas, Phone.current());
        assertEquals("back to the paused game", 2, Phone.canvas.hud.menuState);
        Phone.press(-7);
        Phone.frames(2);
        assertSame(Phone.canvas.menuScreen, Phone.canvas.currentScene);
        assertEquals(1, Phone.canvas.lives);
        assertEquals(1, GameCanvas.stage);
        assertFalse(SmsPurchaseCanvas.unlockPending);
    }

    @Test
    public void aGameQuitWhileDeadStartsTheNextAliveAtFullHealth() throws Exception {
        Phone.reload();
        Phone.canvas.health = 0;
        Phone.frames(3);
        assertEquals(6, GameWorld.playerState);
        Phone.press(-6);
        Phone.frames(16);
        Phone.press(-4);
        Phone.press(-5);
        Phone.frames(2);
        Phone.press(-5);
        // Sixty frames after the keys, the HUD shows a live player at 100 health, with lives still
        // 1.
        Phone.frames(60);
        assertSame(Phone.canvas.hud, Phone.canvas.currentScene);
        assertEquals(0, GameWorld.playerState);
        assertEquals(100, Phone.canvas.health);
        assertEquals("no life is spent", 1, Phone.canvas.lives);
    }

    @Test
    public void aFallIntoAGapCostsOneLifeAndThePlayerComesBackOnGround() throws Exception {
        Phone.reload();
        Phone.calm();
        Phone.canvas.lives = 1;
        Phone.placeAt(1040);
        // -3 is held only until playerY leaves 152, the ground height, so the player is moved just
        // once toward the gap.
        Phone.hold(-3);
        for (int i = 0; i < 20 && GameWorld.playerY == 152; i++) {
            Phone.frames(1);
        }
        Phone.letGo(-3);
        Phone.frames(40);
        assertEquals("one life for one fall", 0, Phone.canvas.lives);
        assertEquals(0, GameWorld.playerState);
        // After the fall, one life is gone and the player stands on ground again at 152.
        assertEquals("stands on ground", 152, GameWorld.playerY);
    }

    @Test
    public void invincibilityKeepsHitsOffForTenSeconds() throws Exception {
        // Restarts the game scene through the loader and gives it 45 frames to settle.
        Phone.canvas.loader.start(Phone.canvas.currentScene, Phone.canvas.hud, true);
        Phone.frames(45);
        GameWorld.invincible = true;
        GameWorld.invincibleTime = System.currentTimeMillis();
        ((PlayerUnit) Phone.level("playerUnit")).bullets.addElement(new int[]{GameWorld.screenX, GameWorld.screenY + 10, 0, 0});
        Phone.frames(1);
        assertEquals("a hit does nothing", 100, Phone.canvas.health);
        // Set 10100 ms back, past the 10000-ms limit, so the next update clears invincible.
        GameWorld.invincibleTime = System.currentTimeMillis() - 10100;
        Phone.frames(1);
        assertFalse(GameWorld.invincible);
        ((PlayerUnit) Phone.level("playerUnit")).bullets.addElement(new int[]{GameWorld.screenX, GameWorld.screenY + 10, 0, 0});
        Phone.frames(1);
        // Once invincibility is over, a hit costs 10 and hurts. Four frames later the player
        // stands, matching hurtTimer's limit of 3.
        assertEquals(90, Phone.canvas.health);
        assertEquals(5, GameWorld.playerState);
        Phone.frames(4);
        assertEquals("the hurt frames end", 0, GameWorld.playerState);
    }
}
