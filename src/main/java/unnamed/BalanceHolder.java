package unnamed;

/**
 * A unit of the game: a soldier or a tank. money is the team's money; soldierBag and tankBag are the bags
 * of soldier and tank items.
 */
public class BalanceHolder {
    /**
     * Shared by every unit and saved with the game; EventManager.reset sets it back to 0.
     */
    public static int money;
    /**
     * Twenty slots each, and a null slot is free. saveGame writes exactly 20 slots from each bag.
     */
    public static Item[] soldierBag = new Item[20];
    public static Item[] tankBag = new Item[20];
    public int id;
    public boolean dead;
    public int type;
    public String name;
    public int hp;
    public int maxHp;
    /** The soldier driving this tank (a MapScene.soldiers index), or -1. */
    public int crew = -1;
    public Equipment[] parts = new Equipment[4];
    public UnitListener sprite;
    public int action;
    public String words;

    public BalanceHolder(int id, int type, String name, int maxHp) {
        this.id = id;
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
    public static void changeEquipment(Equipment equipment, boolean fromBag, boolean isSoldier, BalanceHolder unit, int bagIndex) {
        // A null unit changes nothing.
        if (unit == null) {
            return;
        }
        Item[] bag = isSoldier ? soldierBag : tankBag;
        if (equipment != null) {
            // Runs only with fromBag. The item taken out is the first one with the same location
            // and part, which need not be equipment itself.
            for (int i = 0; fromBag && i < bag.length; i++) {
                if (bag[i] instanceof Equipment && bag[i].location == equipment.location && ((Equipment) bag[i]).part == equipment.part) {
                    bag[i] = null;
                    break;
                }
            }
            Equipment worn = unit.parts[equipment.part];
            unit.parts[equipment.part] = equipment;
            // Without fromBag, the worn item is replaced and is not put in the bag.
            if (worn != null && fromBag) {
                toBag(bag, worn);
            }
            return;
        }
        for (int part = 0; part < unit.parts.length; part++) {
            // With fromBag, a part comes off only if toBag finds room, so a full bag leaves it on.
            // Without fromBag, the part is just removed.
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

    public int getType() {
        return type;
    }

    public int getHp() {
        return hp;
    }

    /** Changes HP by value, between 0 and the most; at 0 the unit is down. */
    public void changeHp(int value) {
        // HP stays within 0..maxHp. For example, with hp 30 of 50, +40 gives 50 and -70 gives 0,
        // which marks the unit dead.
        hp = Math.max(0, Math.min(maxHp, hp + value));
        dead = hp == 0;
    }

    /** Full HP for a unit still standing. */
    public void heal() {
        // A dead unit keeps its HP; only revive or repair raise it.
        if (!dead) {
            hp = maxHp;
        }
    }

    /** Revives the unit with full HP. */
    public void revive() {
        dead = false;
        hp = maxHp;
    }

    public int getCrew() {
        return crew;
    }

    /** What mending the unit costs. */
    public int repairCost() {
        // One per missing HP point: maxHp 50 with hp 20 costs 30.
        return maxHp - hp;
    }

    /** Repairs the tank. */
    public void repair() {
        revive();
    }

    public void kill() {
        hp = 0;
        dead = true;
    }

    public void setSprite(UnitListener sprite) {
        this.sprite = sprite;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
        // A unit without a sprite only keeps the action.
        if (sprite != null) {
            sprite.setAction(action);
        }
    }

    /** What the unit says on the map; null for nothing. */
    public void setWords(String words) {
        this.words = words;
    }
}
