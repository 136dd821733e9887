package unnamed;

import java.util.Vector;

/**
 * A chip the player gets; its name comes from /phone/chip.ini by id. a_8 holds the chips got,
 * a_7 is the score, a_5 the chip being shown.
 */
public class Chip {
    public static Vector a_8 = new Vector();
    public static int a_7;
    public static Chip a_5;
    private static String[] names;
    public short id;
    public String e;

    public Chip(short id) {
        this.id = id;
        if (names == null) {
            names = ResourceLoader.a("/phone/chip.ini").a_4();
        }
        e = id < names.length ? names[id] : String.valueOf(id);
    }

    /** Adds the chip to those got. */
    public void b() {
        a_8.addElement(this);
    }

    /** A new game: no chips and no score. */
    public static void c() {
        a_8.removeAllElements();
        a_7 = 0;
    }
}
