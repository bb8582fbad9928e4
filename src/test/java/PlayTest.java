/*
 * Plays level 1 with invincibility set for the whole class, so only gaps can end a test. Each test
 * places the player by level x with placeAt, holds keys for counted frames and checks GameWorld.
 * The x values rest on a walk of 6 px a frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6 and the rules it rests on: ground, gaps, the camera's limits, ammo and the gun change. */
public class PlayTest {

    @BeforeClass
    public static void level() throws Exception {
        Phone.toGame();
        GameWorld.invincible = true;
        GameWorld.invincibleTime = Long.MAX_VALUE / 2;
    }

    @Test
    public void walkJumpCrouchFireAndChangeGun() throws Exception {
        Phone.placeAt(60);
        Phone.hold('6');
        Phone.frames(5);
        Phone.letGo('6');
        // 5 frames at 6 px: 60 + 30 = 90. The next line finds the player's blue 15 px right of and
        // 20 px below its screen position.
        assertEquals(90, GameWorld.playerX);
        assertEquals(0x2050f0, Phone.pixel(GameWorld.screenX + 15, GameWorld.screenY + 20));
        Phone.hold(-3);
        Phone.frames(2);
        Phone.letGo(-3);
        // 2 frames back: 90 - 12 = 78.
        assertEquals(78, GameWorld.playerX);
        Phone.hold('2');
        Phone.frames(3);
        Phone.letGo('2');
        assertEquals(2, GameWorld.playerState);
        assertTrue(GameWorld.playerY < 152 - 30);
        Phone.frames(15);
        assertEquals("lands on the ground", 152, GameWorld.playerY);
        Phone.hold('8');
        Phone.hold(-4);
        Phone.frames(3);
        assertEquals("crouches and does not walk", 3, GameWorld.playerState);
        assertEquals(78, GameWorld.playerX);
        Phone.letGo(-4);
        Phone.letGo('8');
        int gun = GameScreen.selectedIndex;
        int rounds = GameWorld.ammo[gun];
        Phone.hold(-5);
        Phone.frames(3);
        Phone.letGo(-5);
        Phone.frames(1);
        assertTrue(GameWorld.ammo[gun] < rounds);
        // num.png holds 1 to 9 and then 0, 7 px each, so digit d is at x ((d + 9) % 10) * 7; with
        // 117 rounds, the last digit 7 is at x 42.
        assertTrue("the HUD shows the count", Phone.shows("/images/num.png", (GameWorld.ammo[gun] % 10 + 9) % 10 * 7, 0, 7, 11, 53, 205));
        Phone.press('1');
        Phone.frames(1);
        // Six guns: the choice wraps from 5 to 0.
        assertEquals((gun + 1) % 6, GameScreen.selectedIndex);
    }

    @Test
    public void fallsThroughAGapAndDies() throws Exception {
        Phone.placeAt(500);
        Phone.hold(-4);
        Phone.frames(8);
        Phone.letGo(-4);
        Phone.frames(12);
        // Below y 264 the player has left the level through the gap and is in state 6.
        assertTrue(GameWorld.playerY > 264);
        assertEquals(6, GameWorld.playerState);
    }

    @Test
    public void stepsBlockWalkingAndCarryAfterAJump() throws Exception {
        Phone.placeAt(780);
        Phone.hold(-4);
        Phone.frames(8);
        // Only one 6 px step is taken from 780 before the step blocks the walk.
        assertEquals("the step at x 816 stops the player", 786, GameWorld.playerX);
        Phone.hold(-1);
        Phone.frames(8);
        Phone.letGo(-1);
        Phone.letGo(-4);
        Phone.frames(10);
        // Jumping with right still held carries the player onto the step, 24 px above the ground
        // at 152.
        assertEquals("stands on the step", 128, GameWorld.playerY);
    }

    @Test
    public void cameraKeepsThePlayerMidScreenPastTheLevelsStart() throws Exception {
        Phone.placeAt(40);
        Phone.hold(-3);
        Phone.frames(10);
        Phone.letGo(-3);
        assertEquals("no scroll before the level's start", 0, GameWorld.cameraLeft());
        assertTrue(GameWorld.playerX < 6);
        Phone.hold(-4);
        Phone.frames(20);
        Phone.letGo(-4);
        assertEquals(80, GameWorld.screenX);
        assertEquals(GameWorld.playerX - 80, GameWorld.cameraLeft());
    }

    @Test
    public void noShotWithoutRounds() throws Exception {
        Phone.placeAt(60);
        GameWorld.ammo[GameScreen.selectedIndex] = 0;
        Phone.hold(-5);
        Phone.frames(3);
        Phone.letGo(-5);
        assertEquals(0, GameWorld.ammo[GameScreen.selectedIndex]);
        assertEquals(0, GameWorld.playerState);
        GameWorld.ammo[GameScreen.selectedIndex] = 1;
    }
}
