package unnamed;

/**
 * Flags shared between screens; mapKeysEnabled lets the world map take keys.
 */
public class GameFlags {
    /**
     * While this is false, MapScene.update takes no keys and does nothing.
     */
    public static boolean mapKeysEnabled = true;
}
