package unnamed;

import basic.BeginMidlet;

/**
 * Registers the units, the team and the starting bag from /regActor.s through its commands;
 * registered as "event".
 */
public class EventManager implements ScriptListener {
    /** Clears what an earlier game registered. */
    public static void a() {
        MapScene.a_9 = new BalanceHolder[0];
        MapScene.a_10 = new Soldier[0];
        MapScene.a_11 = new int[0][];
        BalanceHolder.soldierBag = new Item[20];
        BalanceHolder.tankBag = new Item[20];
        BalanceHolder.money = 0;
        UnitUtil.a_4 = new String[0];
        UnitUtil.b_2 = new String[0];
    }

    public static void a(String path) {
        SceneHandle handle = BeginMidlet.loadScript(path, new EventManager());
        if (handle != null) {
            handle.call("init");
            BeginMidlet.releaseScript(handle);
        }
    }

    public void b() {
    }

    /**
     * sprite ini image; soldier id type name hp; tank id type name hp crewId (-1 none);
     * team kind id (1 person, 0 tank); bagItem location part (1 soldiers, 3 tanks).
     */
    public void onCommand(SceneHandle handle, String command) {
        if (command.equals("sprite")) {
            UnitUtil.a_4 = add(UnitUtil.a_4, handle.readString());
            UnitUtil.b_2 = add(UnitUtil.b_2, handle.readString());
        } else if (command.equals("soldier")) {
            Soldier[] soldiers = new Soldier[MapScene.a_10.length + 1];
            System.arraycopy(MapScene.a_10, 0, soldiers, 0, MapScene.a_10.length);
            Soldier soldier = new Soldier(handle.readInt(), handle.readInt(), handle.readString(), handle.readInt());
            soldier.setSprite(ResourceLoader.a(UnitUtil.a_4[UnitUtil.a(soldier.getType())], UnitUtil.b_2[UnitUtil.a(soldier.getType())]));
            soldiers[MapScene.a_10.length] = soldier;
            MapScene.a_10 = soldiers;
        } else if (command.equals("tank")) {
            BalanceHolder[] tanks = new BalanceHolder[MapScene.a_9.length + 1];
            System.arraycopy(MapScene.a_9, 0, tanks, 0, MapScene.a_9.length);
            BalanceHolder tank = new BalanceHolder(handle.readInt(), handle.readInt(), handle.readString(), handle.readInt());
            int crewId = handle.readInt();
            tank.crew = crewId < 0 ? -1 : UnitUtil.b(crewId);
            tanks[MapScene.a_9.length] = tank;
            MapScene.a_9 = tanks;
        } else if (command.equals("team")) {
            int kind = handle.readInt();
            int id = handle.readInt();
            int[][] team = new int[MapScene.a_11.length + 1][];
            System.arraycopy(MapScene.a_11, 0, team, 0, MapScene.a_11.length);
            team[MapScene.a_11.length] = new int[] {kind, kind == 1 ? UnitUtil.b(id) : UnitUtil.c(id)};
            MapScene.a_11 = team;
        } else if (command.equals("bagItem")) {
            Equipment item = new Equipment();
            item.location = handle.readInt();
            item.part = handle.readInt();
            item.name = handle.readString();
            Item[] bag = item.location == 1 ? BalanceHolder.soldierBag : BalanceHolder.tankBag;
            for (int i = 0; i < bag.length; i++) {
                if (bag[i] == null) {
                    bag[i] = item;
                    break;
                }
            }
        }
    }

    private static String[] add(String[] array, String value) {
        String[] longer = new String[array.length + 1];
        System.arraycopy(array, 0, longer, 0, array.length);
        longer[array.length] = value;
        return longer;
    }
}
