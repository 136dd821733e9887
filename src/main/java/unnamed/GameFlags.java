package unnamed;

/**
 * Flags shared between screens; d_10 lets the world map take keys.
 */
public class GameFlags {
    public static boolean d_10 = true;
}
