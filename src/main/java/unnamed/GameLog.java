package unnamed;

/**
 * The game's version text and its debug log, printed while a is set.
 */
public class GameLog {
    public static String a_2;
    public static boolean a;

    public static void a(String text) {
        if (a) {
            System.out.println(text);
        }
    }
}
