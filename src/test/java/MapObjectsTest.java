/*
 * Checks level 1's map objects by placing the player at fixed level x positions where each object
 * lies, with enemies removed so only the object acts. The game is started once for the class, but
 * each test begins on a freshly reloaded level. Objects are reached through the private enemyUnit
 * field's sprites array, of which indexes 0, 1, 4 and 5 are used here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8 and the rules it rests on: pickups, the barrel, the mine, the platform, the missed counters. */
public class MapObjectsTest {

    @BeforeClass
    public static void game() throws Exception {
        Phone.toGame();
    }

    @Before
    public void level() throws Exception {
        Phone.reload();
        Phone.calm();
    }

    /**
     * Read anew on each call, since a respawned object is a new Sprite in the array, as the last
     * test shows.
     */
    private static Sprite[] sprites() throws Exception {
        return ((EnemyUnit) Phone.level("enemyUnit")).sprites;
    }

    private static boolean banner() {
        for (int x = 0; x < 176; x += 2) {
            for (int y = 40; y < 110; y++) {
                int rgb = Phone.pixel(x, y);
                // Matches an orange-red pixel: red over 0xc0, green from 0x31 to 0x9f, blue under
                // 0x60. Only the even columns of rows 40 to 109 are sampled.
                if (rgb >> 16 > 0xc0 && (rgb >> 8 & 0xff) > 0x30 && (rgb >> 8 & 0xff) < 0xa0 && (rgb & 0xff) < 0x60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pickupsGiveInvincibilityALifeAndRounds() throws Exception {
        Phone.placeAt(120);
        GameWorld.ammo[0] = 0;
        GameWorld.ammo[1] = 0;
        boolean banner = false;
        Phone.hold(-4);
        // The banner may show only briefly, so each of the 40 frames is checked.
        for (int i = 0; i < 40; i++) {
            Phone.frames(1);
            banner |= banner();
        }
        Phone.letGo(-4);
        assertTrue(GameWorld.invincible);
        assertTrue("无敌, 加命, 加弹药", banner);
        assertEquals(2, Phone.canvas.lives);
        assertEquals(GameWorld.maxAmmo[0], GameWorld.ammo[0]);
        assertEquals(GameWorld.maxAmmo[1], GameWorld.ammo[1]);
        Phone.canvas.lives = 1;
        GameWorld.invincible = false;
    }

    @Test
    public void aShotBarrelBurstsIntoAPickup() throws Exception {
        Phone.placeAt(330);
        Sprite barrel = sprites()[4];
        assertEquals(4, barrel.type);
        GameWorld.ammo[GameScreen.selectedIndex] = 10;
        Phone.hold(-5);
        Phone.frames(1);
        Phone.letGo(-5);
        Phone.frames(4);
        assertTrue(barrel.bursting);
        boolean burst = false;
        for (int i = 0; i < 10; i++) {
            Phone.frames(1);
            // Frames past 5 lie 36 px apart in barrel_blust.png and are drawn 6 px left of and 42
            // px above the barrel; breakFrame 7 is the 30x42 region at x 72.
            burst |= barrel.breakFrame > 5 && Phone.shows("/images/barrel_blust.png",
                    36 * (barrel.breakFrame - 5), 0, 30, 42, barrel.posX - 6, barrel.posY - 42);
        }
        assertTrue("the burst frames come from barrel_blust.png", burst);
        assertFalse(barrel.bursting);
        // Once burst, the barrel has become a pickup of type 0, 1 or 5 to 10.
        assertTrue(barrel.type == 0 || barrel.type == 1 || barrel.type >= 5 && barrel.type <= 10);
    }

    @Test
    public void theMineWarnsThenItsBlastHurts() throws Exception {
        Phone.placeAt(600);
        Sprite mine = sprites()[5];
        Phone.frames(1);
        assertTrue(mine.exploding);
        // Each frame is followed by 50 ms of sleep, giving detonation up to about 2 s of wall time
        // as well as 40 frames.
        for (int i = 0; i < 40 && !mine.detonated; i++) {
            Phone.frames(1);
            Thread.sleep(50);
        }
        assertTrue(mine.detonated);
        Phone.frames(1);
        // The blast took 10 from the 100 health that placeAt set.
        assertEquals(90, Phone.canvas.health);
        Phone.frames(4);
        assertFalse(mine.alive);
    }

    @Test
    public void thePlatformCarriesThePlayer() throws Exception {
        Phone.placeAt(990);
        GameWorld.playerY = 90;
        Phone.frames(5);
        assertTrue(GameWorld.onPlatform);
        assertEquals(1, GameWorld.platformMode);
        assertEquals("stands on its top", 100, GameWorld.playerY);
        int x = GameWorld.playerX;
        Phone.frames(3);
        assertTrue(GameWorld.playerX != x);
        assertTrue(GameWorld.onPlatform);
    }

    @Test
    public void anUnusedObjectComesBackAndAUsedOneDoesNot() throws Exception {
        Phone.placeAt(200);
        Sprite life = sprites()[1];
        assertTrue(life.alive);
        Phone.hold(-3);
        // Walking left from x 200 takes pickup 0 on the way and leaves the life at index 1 behind
        // untouched, which missedPickups[1] counts.
        Phone.frames(25);
        Phone.letGo(-3);
        assertFalse(sprites()[0].alive);
        assertFalse(life.alive);
        assertEquals(1, EnemyUnit.missedPickups[1]);
        assertEquals(0, EnemyUnit.missedPickups[0]);
        Phone.hold(-4);
        Phone.frames(20);
        Phone.letGo(-4);
        assertTrue("the life comes back", sprites()[1] != life && sprites()[1].alive);
        assertFalse("the used pickup does not", sprites()[0].alive);
        GameWorld.invincible = false;
    }
}
