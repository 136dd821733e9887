package unnamed;

/**
 * The input mode: 0 and 1 keep the menu from taking keys, enableInput() sets it for play.
 */
public class ConfigInit {
    public static byte inputMode = 0;

    public static void enableInput() {
        // Nothing in this class sets it back below 2.
        inputMode = 2;
    }
}
