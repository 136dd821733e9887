package unnamed;

import java.util.Vector;

/**
 * A chip the player gets; its name comes from /phone/chip.ini by id. chips holds the chips got,
 * score is the score, shown the chip being shown.
 */
public class Chip {
    public static Vector chips = new Vector();
    public static int score;
    public static Chip shown;
    private static String[] names;
    public short id;
    public String name;

    public Chip(short id) {
        this.id = id;
        // Loaded once, when the first chip is made, and kept for all later chips.
        if (names == null) {
            names = ResourceLoader.loadIni("/phone/chip.ini").getLines();
        }
        // An id past the end of the list shows as its number.
        name = id < names.length ? names[id] : String.valueOf(id);
    }

    /** Adds the chip to those got. */
    public void add() {
        chips.addElement(this);
    }

    /** A new game: no chips and no score. */
    public static void reset() {
        chips.removeAllElements();
        score = 0;
    }
}
