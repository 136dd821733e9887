package unnamed;

/**
 * The game's version text and its debug log.
 */
public class GameLog {
    public static String a_2;
    public static boolean a;

    public static void a(String text) {
        System.out.println(text);
    }
}
