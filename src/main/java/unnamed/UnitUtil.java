package unnamed;

/**
 * The soldiers' sprite rows (a_4 .ini, b_2 image, one row a soldier, found by its place in
 * MapScene.a_10; a soldier's type is that place) and the mapping of message ids to units:
 * 100-119 soldiers, 120 and up tanks, by unit id.
 */
public class UnitUtil {
    public static String[] a_4 = new String[0];
    public static String[] b_2 = new String[0];

    public static int a(int type) {
        return type < a_4.length ? type : 0;
    }

    public static int b(int messageId) {
        return find(MapScene.a_10, messageId);
    }

    public static int c(int messageId) {
        return find(MapScene.a_9, messageId);
    }

    private static int find(BalanceHolder[] units, int id) {
        for (int i = 0; i < units.length; i++) {
            if (units[i].id == id) {
                return i;
            }
        }
        return -1;
    }
}
