package unnamed;

/**
 * A unit of the game: a soldier or a tank. money is the team's money; a_11 and b_8 are the bags
 * of soldier and tank items.
 */
public class BalanceHolder {
    public static int money;
    public static Item[] a_11 = new Item[20];
    public static Item[] b_8 = new Item[20];
    public int A;
    public boolean d;
    public int type;
    public String name;
    public int hp;
    public int maxHp;
    /** The soldier driving this tank (an a_10 index), or -1. */
    public int crew = -1;
    public Equipment[] parts = new Equipment[4];
    public UnitListener sprite;
    public int action;
    public String words;

    public BalanceHolder(int id, int type, String name, int maxHp) {
        A = id;
        this.type = type;
        this.name = name;
        this.maxHp = maxHp;
        hp = maxHp;
    }

    /**
     * With equipment, puts it on the unit in its part's place, takes the first matching item out
     * of the bag and puts what the unit wore there back; without, takes off the part bagIndex
     * (all parts for -1) into the bag. isSoldier picks the soldiers' bag, else the tanks'.
     */
    public static void a(Equipment equipment, boolean fromBag, boolean isSoldier, BalanceHolder unit, int bagIndex) {
        if (unit == null) {
            return;
        }
        Item[] bag = isSoldier ? a_11 : b_8;
        if (equipment != null) {
            for (int i = 0; fromBag && i < bag.length; i++) {
                if (bag[i] instanceof Equipment && bag[i].a == equipment.a && ((Equipment) bag[i]).b == equipment.b) {
                    bag[i] = null;
                    break;
                }
            }
            Equipment worn = unit.parts[equipment.b];
            unit.parts[equipment.b] = equipment;
            if (worn != null && fromBag) {
                toBag(bag, worn);
            }
            return;
        }
        for (int part = 0; part < unit.parts.length; part++) {
            if ((bagIndex == -1 || bagIndex == part) && unit.parts[part] != null && (!fromBag || toBag(bag, unit.parts[part]))) {
                unit.parts[part] = null;
            }
        }
    }

    /** Puts an item in the first free place of the bag; false when the bag is full. */
    private static boolean toBag(Item[] bag, Item item) {
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] == null) {
                bag[i] = item;
                return true;
            }
        }
        return false;
    }

    public int k() {
        return type;
    }

    public int g() {
        return hp;
    }

    /** Changes HP by value, between 0 and the most; at 0 the unit is down. */
    public void c_6(int value) {
        hp = Math.max(0, Math.min(maxHp, hp + value));
        d = hp == 0;
    }

    /** Full HP for a unit still standing. */
    public void g_2() {
        if (!d) {
            hp = maxHp;
        }
    }

    /** Revives the unit with full HP. */
    public void h_3() {
        d = false;
        hp = maxHp;
    }

    public int i() {
        return crew;
    }

    /** What mending the unit costs. */
    public int h() {
        return maxHp - hp;
    }

    /** Repairs the tank. */
    public void c_3() {
        h_3();
    }

    public void i_2() {
        hp = 0;
        d = true;
    }

    public void a(UnitListener sprite) {
        this.sprite = sprite;
    }

    public int e() {
        return action;
    }

    public void a(int action) {
        this.action = action;
        if (sprite != null) {
            sprite.setAction(action);
        }
    }

    /** What the unit says on the map; null for nothing. */
    public void b(String words) {
        this.words = words;
    }
}
