package unnamed;

/**
 * Saves and loads a game and the purchase flags. A saved game (MapScene.saveGame writes it) is
 * read in three parts as advanceStep's step 12 calls them: openGame(name) opens it and reads the
 * map name, money, units, team and bags; readProgress(slot) the missions, chips and score;
 * readPlayTime(slot) the play time, and closes it.
 */
public class NoteSaver {
    /** The saved game being read, or null. */
    private static RecordStore game;

    /** Writes SmsController.noteStates to its own record store. */
    public static void save() {
        RecordStore rs = new RecordStore();
        // Any mode but 1 writes, and the store is created if it is missing. The bytes reach the
        // store only when close() runs.
        if (rs.openStore("jb2_noteState", 6)) {
            try {
                for (int i = 0; i < SmsController.noteStates.length; i++) {
                    rs.writeByte(SmsController.noteStates[i]);
                }
                rs.close();
            } catch (Exception ex) {
                // the flags stay as they were saved last
            }
        }
    }

    /** Reads the missions, chips and score of the save openGame(name) opened. */
    public static void readProgress(int slot) {
        // With no open save (openGame failed, or a read closed it), nothing is read or cleared.
        if (game == null) {
            return;
        }
        try {
            // The lists are emptied first so the loaded missions and chips replace the current
            // ones rather than join them.
            TownScene.clearMissions();
            // Each list is a count and then its rows; a count of 0 or below reads no rows.
            for (int n = game.readInt(); n > 0; n--) {
                TownScene.missions.addElement(new String[] {game.readString(), game.readString(), game.readString()});
            }
            Chip.reset();
            for (int n = game.readInt(); n > 0; n--) {
                // Chip ids are kept as ints and cut to short.
                new Chip((short) game.readInt()).add();
            }
            Chip.score = game.readInt();
        } catch (Exception ex) {
            GameLog.log("load failed: " + ex);
            // A failed read closes the save, so readPlayTime then answers 0.
            close();
        }
    }

    /** Reads the saved purchase flags back into noteStates and the statics they mirror. */
    public static void loadFlags() {
        RecordStore rs = new RecordStore();
        // With no store or no record, the flags keep their current values and are still copied out
        // below.
        if (rs.openStore("jb2_noteState", 1)) {
            try {
                for (int i = 0; i < SmsController.noteStates.length; i++) {
                    SmsController.noteStates[i] = rs.readByte();
                }
                rs.close();
            } catch (Exception ex) {
                // a short store keeps the values read so far
            }
        }
        // noteStates needs at least nine entries, in the same fixed order as the statics below.
        byte[] s = SmsController.noteStates;
        SmsController.moneyMultiple = s[0];
        SmsController.noteNum = s[1];
        SmsController.shield = s[2];
        SmsController.discount = s[3];
        SmsController.sendedAllNum = s[4];
        SmsController.spareFlag = s[5];
        SmsController.buyMoneyTime = s[6];
        SmsController.haveKey = s[7];
        SmsController.spareByte = s[8];
    }

    /** The play time of the save being read (0 for none); closes it. */
    public static long readPlayTime(byte slot) {
        long time = 0L;
        if (game != null) {
            try {
                // The time is kept as an int and widened to long.
                time = game.readInt();
            } catch (Exception ex) {
                GameLog.log("load failed: " + ex);
            }
            // The save closes whether or not the read worked, which ends the three-part read.
            close();
        }
        return time;
    }

    /** Opens the saved game in record store name and reads the map name, money, units, team and bags. */
    public void openGame(String name) {
        // game is set first because the static readers below use it. It goes back to null when the
        // store cannot be opened.
        game = new RecordStore();
        if (!game.openStore(name, 1)) {
            game = null;
            return;
        }
        try {
            // The reads must follow MapScene.saveGame's writes in order: names, money, soldiers,
            // tanks, team, bags.
            MapScene.mapNames = new String[game.readInt()];
            for (int i = 0; i < MapScene.mapNames.length; i++) {
                MapScene.mapNames[i] = game.readString();
            }
            BalanceHolder.money = game.readInt();
            for (int i = 0, n = game.readInt(); i < n; i++) {
                // The counts index the existing soldiers and tanks arrays, so a count above their
                // length throws and stops the load.
                readUnit(MapScene.soldiers[i]);
            }
            for (int i = 0, n = game.readInt(); i < n; i++) {
                readUnit(MapScene.tanks[i]);
            }
            MapScene.team = new int[game.readInt()][];
            for (int i = 0; i < MapScene.team.length; i++) {
                MapScene.team[i] = new int[] {game.readByte(), game.readInt()};
            }
            // Each bag always has 20 items, read alternately: soldier item i, then tank item i.
            for (int i = 0; i < 20; i++) {
                BalanceHolder.soldierBag[i] = readItem();
                BalanceHolder.tankBag[i] = readItem();
            }
        } catch (Exception ex) {
            GameLog.log("load failed: " + ex);
            close();
        }
    }

    private static void readUnit(BalanceHolder unit) throws Exception {
        unit.name = game.readString();
        unit.hp = game.readInt();
        // Only a byte of 1 means dead.
        unit.dead = game.readByte() == 1;
        unit.crew = game.readInt();
        for (int i = 0; i < 4; i++) {
            // Each of the four parts must be kind 0 or 2. Any other kind gives a plain Item, the
            // cast throws, and the load stops.
            unit.parts[i] = (Equipment) readItem();
        }
    }

    private static Item readItem() throws Exception {
        // Kind 0 is an empty slot, kind 2 is Equipment with an extra part int, and any other kind
        // is a plain Item.
        byte kind = game.readByte();
        if (kind == 0) {
            return null;
        }
        Item item = kind == 2 ? new Equipment() : new Item();
        item.location = game.readInt();
        item.name = game.readString();
        if (kind == 2) {
            ((Equipment) item).part = game.readInt();
        }
        return item;
    }

    private static void close() {
        try {
            // Errors on close are ignored, and game is cleared either way, so later reads see no
            // save.
            game.close();
        } catch (Exception ex) {
        }
        game = null;
    }
}
