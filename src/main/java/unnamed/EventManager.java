/*
 * Builds the game's starting roster from a unit script. registerUnits loads the script with a
 * fresh EventManager as its listener, calls its init function and releases the handle. Each
 * command the script issues lands in onCommand, which reads its arguments from the handle and
 * appends to the static arrays on MapScene, UnitUtil and BalanceHolder. reset empties those arrays
 * first, so a new game does not add to the last one. Command order matters: a soldier's sprite row
 * must already be registered by sprite, and a tank's crew or a team entry looks up units
 * registered earlier.
 */
package unnamed;

import basic.BeginMidlet;

/**
 * Registers the units, the team and the starting bag from /regActor.s through its commands;
 * registered as "event".
 */
public class EventManager implements ScriptListener {
    /** Clears what an earlier game registered. */
    public static void reset() {
        // Fresh zero-length arrays rather than null, because onCommand copies each one into an
        // array one longer.
        MapScene.tanks = new BalanceHolder[0];
        MapScene.soldiers = new Soldier[0];
        MapScene.team = new int[0][];
        BalanceHolder.soldierBag = new Item[20];
        BalanceHolder.tankBag = new Item[20];
        BalanceHolder.money = 0;
        UnitUtil.spriteInis = new String[0];
        UnitUtil.spriteImages = new String[0];
    }

    public static void registerUnits(String path) {
        SceneHandle handle = BeginMidlet.loadScript(path, new EventManager());
        // When the script cannot be loaded the handle is null and nothing is registered.
        if (handle != null) {
            handle.call("init");
            BeginMidlet.releaseScript(handle);
        }
    }

    public void release() {
    }

    /**
     * sprite ini image; soldier id type name hp; tank id type name hp crewId (-1 none);
     * team kind id (1 person, 0 tank); bagItem location part (1 soldiers, 3 tanks).
     */
    public void onCommand(SceneHandle handle, String command) {
        if (command.equals("sprite")) {
            UnitUtil.spriteInis = add(UnitUtil.spriteInis, handle.readString());
            UnitUtil.spriteImages = add(UnitUtil.spriteImages, handle.readString());
        } else if (command.equals("soldier")) {
            // Each soldier grows the array by one and copies the old entries, so the order of
            // soldier commands gives each soldier's index, which team and crew entries later refer
            // to.
            Soldier[] soldiers = new Soldier[MapScene.soldiers.length + 1];
            System.arraycopy(MapScene.soldiers, 0, soldiers, 0, MapScene.soldiers.length);
            // The arguments are read in the order id, type, name, maxHp, matching the constructor;
            // the sprite ini and image pair is chosen by UnitUtil.spriteRow of the type.
            Soldier soldier = new Soldier(handle.readInt(), handle.readInt(), handle.readString(), handle.readInt());
            soldier.setSprite(ResourceLoader.loadSprite(UnitUtil.spriteInis[UnitUtil.spriteRow(soldier.getType())], UnitUtil.spriteImages[UnitUtil.spriteRow(soldier.getType())]));
            soldiers[MapScene.soldiers.length] = soldier;
            MapScene.soldiers = soldiers;
        } else if (command.equals("tank")) {
            BalanceHolder[] tanks = new BalanceHolder[MapScene.tanks.length + 1];
            System.arraycopy(MapScene.tanks, 0, tanks, 0, MapScene.tanks.length);
            BalanceHolder tank = new BalanceHolder(handle.readInt(), handle.readInt(), handle.readString(), handle.readInt());
            int crewId = handle.readInt();
            // A negative crew id stays -1; any other id is turned into that soldier's position in
            // MapScene.soldiers.
            tank.crew = crewId < 0 ? -1 : UnitUtil.soldierIndex(crewId);
            tanks[MapScene.tanks.length] = tank;
            MapScene.tanks = tanks;
        } else if (command.equals("team")) {
            int kind = handle.readInt();
            int id = handle.readInt();
            int[][] team = new int[MapScene.team.length + 1][];
            System.arraycopy(MapScene.team, 0, team, 0, MapScene.team.length);
            // Stores the kind with the unit's index, looked up among soldiers for kind 1 and among
            // tanks for any other kind.
            team[MapScene.team.length] = new int[] {kind, kind == 1 ? UnitUtil.soldierIndex(id) : UnitUtil.tankIndex(id)};
            MapScene.team = team;
        } else if (command.equals("bagItem")) {
            Equipment item = new Equipment();
            item.location = handle.readInt();
            item.part = handle.readInt();
            item.name = handle.readString();
            // Location 1 goes to the soldiers' bag and any other location to the tanks'; the item
            // fills the first empty place, and when all 20 places are taken it is not stored.
            Item[] bag = item.location == 1 ? BalanceHolder.soldierBag : BalanceHolder.tankBag;
            for (int i = 0; i < bag.length; i++) {
                if (bag[i] == null) {
                    bag[i] = item;
                    break;
                }
            }
        }
    }

    /**
     * Returns a new array one longer with value at the end; the input array is left as it was.
     */
    private static String[] add(String[] array, String value) {
        String[] longer = new String[array.length + 1];
        System.arraycopy(array, 0, longer, 0, array.length);
        longer[array.length] = value;
        return longer;
    }
}
