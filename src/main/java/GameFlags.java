/**
 * The play keys held down, set by GameScreen and read by GameWorld.
 */
public final class GameFlags {
    public static boolean left;
    public static boolean right;
    public static boolean fire;
    public static boolean down;
    public static boolean jump;
    /**
     * weaponSwitch lasts one press: GameWorld.move clears it when it steps to the next gun.
     */
    public static boolean weaponSwitch;
}
