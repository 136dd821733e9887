package unnamed;

/**
 * Saves and loads a game and the purchase flags.
 */
public class NoteSaver {
    public static void save() { }
    public static void b(int slot) { }
    public static void b() { }
    public static long a(byte slot) { return 0L; }
    public void b(String name) { }
}
