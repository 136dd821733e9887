package unnamed;

/**
 * The game's version text and its debug log, printed while enabled is set.
 */
public class GameLog {
    public static String version;
    public static boolean enabled;

    public static void log(String text) {
        // While enabled is false, log lines are dropped.
        if (enabled) {
            System.out.println(text);
        }
    }
}
