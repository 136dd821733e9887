package unnamed;

/**
 * The soldiers' sprite rows (spriteInis .ini, spriteImages image, one row a soldier, found by its place in
 * MapScene.soldiers; a soldier's type is that place) and the mapping of message ids to units:
 * 100-119 soldiers, 120 and up tanks, by unit id.
 */
public class UnitUtil {
    public static String[] spriteInis = new String[0];
    public static String[] spriteImages = new String[0];

    public static int spriteRow(int type) {
        // Types without a row of their own fall back to row 0.
        return type < spriteInis.length ? type : 0;
    }

    public static int soldierIndex(int messageId) {
        return find(MapScene.soldiers, messageId);
    }

    public static int tankIndex(int messageId) {
        return find(MapScene.tanks, messageId);
    }

    /**
     * The first unit with the id wins, and -1 means no unit has it.
     */
    private static int find(BalanceHolder[] units, int id) {
        for (int i = 0; i < units.length; i++) {
            if (units[i].id == id) {
                return i;
            }
        }
        return -1;
    }
}
