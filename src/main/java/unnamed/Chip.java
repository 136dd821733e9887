package unnamed;

/**
 * A chip: a_7 is the score, a_5 the chip shown.
 */
public class Chip {
    public static int a_7;
    public static Chip a_5;
    public String e = "";
    public short id;

    public Chip(short id) {
        this.id = id;
    }

    public void b() {
    }

    public static void c() {
        a_7 = 0;
    }
}
