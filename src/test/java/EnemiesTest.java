/*
 * Drives the game through the Phone helper and checks the enemies. Map cells become enemies
 * standing on the floor, and each id picks its kind. Enemy rounds cost the player health, and the
 * player's rounds take enemy health until the enemy bursts and is removed. Every test reloads the
 * level first, because spawning clears the layer-2 cells.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7 and the rules it rests on: enemies from the map, hits both ways. */
public class EnemiesTest {

    @BeforeClass
    public static void game() throws Exception {
        Phone.toGame();
    }

    @Before
    public void level() throws Exception {
        Phone.reload();
    }

    private static PlayerUnit enemies() throws Exception {
        return (PlayerUnit) Phone.level("playerUnit");
    }

    @Test
    public void enemiesAppearShootAndDie() throws Exception {
        // From x 60, -4 is held for up to 20 frames until an enemy has spawned.
        Phone.placeAt(60);
        Phone.hold(-4);
        for (int i = 0; i < 20 && enemies().enemies.isEmpty(); i++) {
            Phone.frames(1);
        }
        Phone.letGo(-4);
        // The cell that gave the enemy is zeroed.
        assertEquals("the place is cleared", 0, TileMap.m_maptype_2[7][9]);
        int[] enemy = (int[]) enemies().enemies.elementAt(0);
        // Its feet are on the floor: row 7 bottom minus 40, which is 152.
        assertEquals("stands on the floor", 152, enemy[1]);
        // Within 2 pixels of column 9's left edge, allowing one 2-pixel step since it spawned.
        assertTrue(Math.abs(9 * 24 - GameWorld.cameraLeft() - enemy[0]) <= 2);
        Phone.frames(1);
        // A pixel in the enemy's middle must have the color its drawn image gives.
        assertEquals(0xb02020, Phone.pixel(enemy[0] + 15, enemy[1] + 20));
        // Waits up to 300 frames for the first enemy round or contact to land.
        for (int i = 0; i < 300 && Phone.canvas.health == 100; i++) {
            Phone.frames(1);
        }
        assertEquals("their hits cost health", 90, Phone.canvas.health);
        // Invincible, so the fight that follows cannot kill the player.
        GameWorld.invincible = true;
        GameWorld.invincibleTime = System.currentTimeMillis();
        Phone.hold(-5);
        for (int i = 0; i < 30 && !enemies().enemies.isEmpty(); i++) {
            Phone.frames(1);
        }
        Phone.letGo(-5);
        assertTrue("the player's rounds kill them", enemies().enemies.isEmpty());
        GameWorld.invincible = false;
    }

    @Test
    public void eachIdBecomesItsKindAndOtherValuesStay() throws Exception {
        Phone.calm();
        Phone.placeAt(60);
        // By the asserts, 58 and 67 hold positions 2 and 6 among the level's ids. 3 is not an id,
        // so it stays in the map.
        TileMap.m_maptype_2[5][2] = 58;
        TileMap.m_maptype_2[5][3] = 67;
        TileMap.m_maptype_2[5][4] = 3;
        Phone.frames(1);
        assertEquals(2, enemies().enemies.size());
        assertEquals(2, ((int[]) enemies().enemies.elementAt(0))[2]);
        assertEquals("the seventh id takes the first image", 0, ((int[]) enemies().enemies.elementAt(1))[2]);
        assertEquals(3, TileMap.m_maptype_2[5][4]);
    }

    @Test
    public void roundsTakeHealthThenTheEnemyBurstsAndIsGone() throws Exception {
        Phone.calm();
        Phone.placeAt(60);
        // An enemy of kind 3 with 30 health, 50 pixels ahead at the player's height.
        int[] enemy = {GameWorld.screenX + 50, GameWorld.screenY, 3, 30, -1, -1};
        enemies().enemies.addElement(enemy);
        GameScreen.selectedIndex = 0;
        GameWorld.ammo[0] = 50;
        GameWorld.invincible = true;
        GameWorld.invincibleTime = System.currentTimeMillis();
        Phone.hold(-5);
        // Gun 0 does 10 damage and fires every 2 frames, so 4 frames give two hits and leave 10
        // health. Three more frames give the third hit and the burst.
        Phone.frames(4);
        Phone.letGo(-5);
        assertEquals(10, enemy[3]);
        assertEquals(-1, enemy[5]);
        Phone.hold(-5);
        Phone.frames(3);
        Phone.letGo(-5);
        assertTrue("bursts", enemy[5] >= 0);
        // Four draws finish the burst, and the next update removes the enemy.
        Phone.frames(5);
        assertTrue(enemies().enemies.isEmpty());
        GameWorld.invincible = false;
    }

    @Test
    public void enemyRoundsHurtOnlyTheLivingPlayer() throws Exception {
        Phone.calm();
        Phone.placeAt(60);
        // A round moving left 8 per frame, placed inside the player's box.
        enemies().bullets.addElement(new int[]{GameWorld.screenX + 20, GameWorld.screenY + 10, -8, 0});
        Phone.frames(1);
        assertEquals(90, Phone.canvas.health);
        assertEquals(5, GameWorld.playerState);
        Phone.frames(5);
        // State 6 set by hand: the round is used up, but health and state stay as they are.
        GameWorld.playerState = 6;
        enemies().bullets.addElement(new int[]{GameWorld.screenX + 20, GameWorld.screenY + 10, -8, 0});
        Phone.frames(1);
        assertEquals(90, Phone.canvas.health);
        assertEquals(6, GameWorld.playerState);
    }
}
