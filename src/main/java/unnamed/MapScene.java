package unnamed;

import basic.BeginMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world map (screen 1201), a plain placeholder: the map's name and the team with names and
 * HP. The left soft key opens the system panel, the right one the purchase screen. Registered as
 * "map".
 */
public class MapScene extends BaseScreen implements ScriptListener {
    public static MapScene instance;
    /** Tanks, soldiers, and the team: {kind (1 person, 0 tank), index in soldiers or tanks}. */
    public static BalanceHolder[] tanks = new BalanceHolder[0];
    public static Soldier[] soldiers = new Soldier[0];
    public static int[][] team = new int[0][];
    public static String[] mapNames = new String[] {""};
    /** The people and things standing on the map. */
    public static Vector units = new Vector();
    /** false while the purchase shield is on. */
    public static boolean shieldOff = true;
    public static Object c_4;
    public static int p;
    public int i_2;
    /** The blow area (x, y, width, height) and the name shown in it. */
    public short blowX;
    public short blowY;
    public short blowWidth;
    public short blowHeight;
    public String blowText;
    private String blowName;

    public MapScene() {
        screenMode = 1;
        instance = this;
    }

    public static Image loadImage(String path) {
        return ResourceLoader.loadImage(null, path);
    }

    /** The map starts without keys left from the screen before. */
    public static void clearKeys() {
        KeyState.clearKeys();
    }

    /** Clears the map's people and things. */
    public static void clearUnits() {
        units.removeAllElements();
        c_4 = null;
    }

    /** A new game: the map name and the step count start anew, the map takes keys; the hero takes the name given. */
    public static void newGame() {
        clearUnits();
        GameFlags.mapKeysEnabled = true;
        mapNames = new String[] {""};
        p = 0;
        // The entered name is given only when the first team member is a person.
        if (BeginMidlet.pendingText != null && team.length > 0 && team[0][0] == 1) {
            soldiers[team[0][1]].name = BeginMidlet.pendingText;
        }
    }

    /** The team goes on from a battle or a purchase without keys left over. */
    public static void resumeTeam() {
        clearKeys();
    }

    /** Tanks have been repaired: those back at full HP stand again. */
    public static void standRepaired() {
        for (int i = 0; i < tanks.length; i++) {
            // dead follows HP alone: a tank with any HP stands, and one at 0 stays down.
            tanks[i].dead = tanks[i].hp == 0;
        }
    }

    /** A killed person leaves the map: the sprite goes until it is revived. */
    public static void removeSprite(int index) {
        // Only the sprite goes; the soldier keeps its place and index in soldiers.
        soldiers[index].setSprite(null);
    }

    /** A person or thing on the map by its id. */
    public static BalanceHolder findUnit(int id) {
        // The first unit with the id wins, and null is returned when none has it.
        for (int i = 0; i < units.size(); i++) {
            BalanceHolder unit = (BalanceHolder) units.elementAt(i);
            if (unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Saves the game into record store "jb2_game" + slot (data is not used): the map name, money,
     * the soldiers and tanks, the team, the two bags, the missions, the chips and score, the play
     * time. NoteSaver reads it back in this order.
     */
    public static void saveGame(String[][] data, int slot) {
        RecordStore store = new RecordStore();
        try {
            // If the store does not open, nothing is written and nothing is logged.
            if (!store.openStore("jb2_game" + slot, 0)) {
                return;
            }
            // The write order here is the read order, so changing one side alone breaks loading.
            store.writeInt(mapNames.length);
            for (int i = 0; i < mapNames.length; i++) {
                store.writeString(mapNames[i]);
            }
            store.writeInt(BalanceHolder.money);
            store.writeInt(soldiers.length);
            for (int i = 0; i < soldiers.length; i++) {
                writeUnit(store, soldiers[i]);
            }
            store.writeInt(tanks.length);
            for (int i = 0; i < tanks.length; i++) {
                writeUnit(store, tanks[i]);
            }
            store.writeInt(team.length);
            for (int i = 0; i < team.length; i++) {
                store.writeByte((byte) team[i][0]);
                store.writeInt(team[i][1]);
            }
            // Always 20 slots from each bag, alternating soldier slot and tank slot.
            for (int i = 0; i < 20; i++) {
                writeItem(store, BalanceHolder.soldierBag[i]);
                writeItem(store, BalanceHolder.tankBag[i]);
            }
            store.writeInt(TownScene.missions.size());
            for (int i = 0; i < TownScene.missions.size(); i++) {
                String[] row = (String[]) TownScene.missions.elementAt(i);
                store.writeString(row[0]);
                store.writeString(row[1]);
                store.writeString(row[2]);
            }
            store.writeInt(Chip.chips.size());
            for (int i = 0; i < Chip.chips.size(); i++) {
                store.writeInt(((Chip) Chip.chips.elementAt(i)).id);
            }
            store.writeInt(Chip.score);
            // The loaded time plus the time played since, in milliseconds and cut to an int.
            store.writeInt((int) (GameCanvas.loadedTime + GameCanvas.playTime));
            store.close();
        } catch (Exception ex) {
            GameLog.log("save failed: " + ex);
        }
    }

    private static void writeUnit(RecordStore store, BalanceHolder unit) throws Exception {
        store.writeString(unit.name);
        store.writeInt(unit.hp);
        // dead is stored as one byte, 1 or 0.
        store.writeByte((byte) (unit.dead ? 1 : 0));
        store.writeInt(unit.crew);
        // Always four parts, matching the size of the parts array.
        for (int i = 0; i < 4; i++) {
            writeItem(store, unit.parts[i]);
        }
    }

    /** An item: 0 none, 1 an Item, 2 an Equipment (with its part). */
    private static void writeItem(RecordStore store, Item item) throws Exception {
        // The tag comes first, so a reader knows whether location, name and part follow.
        store.writeByte((byte) (item == null ? 0 : item instanceof Equipment ? 2 : 1));
        if (item != null) {
            store.writeInt(item.location);
            store.writeString(item.name);
            if (item instanceof Equipment) {
                store.writeInt(((Equipment) item).part);
            }
        }
    }

    /** Goes back to the map from a script: it runs and takes keys again. */
    public void resume() {
        GameCanvas.showScreen(this);
        // Setting f_2 lets update run again.
        f_2 = true;
        GameFlags.mapKeysEnabled = true;
    }

    /** Lets go of the map when the game goes back to the main menu. */
    public void release() {
        i_2 = 0;
        blowName = null;
    }

    /** A new map after loading: screen id and navigator. */
    public void prepare() {
        // Sets the map up for play; setUp(false) prepares it with update held back.
        setUp(true);
    }

    /** Shows the new map. */
    public void show() {
        GameCanvas.showScreen(this);
    }

    /** Sets the map up for play. */
    public void setUp(boolean play) {
        setScreenId(1201);
        setNavigator(BeginMidlet.getInstance());
        f_2 = play;
    }

    /** Shows the blow area's name over the area from now on. */
    public void showBlowArea() {
        // Copied once, so a later change to blowText shows only after another call.
        blowName = blowText;
    }

    public void render(Graphics graphics) {
        graphics.setColor(0x305830);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Nothing is drawn for the blow area until showBlowArea has been called.
        if (blowName != null) {
            graphics.setColor(0x804020);
            graphics.fillRect(blowX, blowY, blowWidth, blowHeight);
            graphics.setColor(0xffffff);
            graphics.drawString(blowName, blowX + 2, blowY + 2, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffff00);
        // Only the first map name is shown.
        graphics.drawString(mapNames[0], GameCanvas.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        int y = 24;
        for (int i = 0; i < team.length; i++) {
            // Kind 1 reads soldiers and any other kind reads tanks, so team indices must be in
            // range.
            BalanceHolder unit = team[i][0] == 1 ? soldiers[team[i][1]] : tanks[team[i][1]];
            graphics.setColor(unit.dead ? 0x808080 : 0xffffff);
            graphics.drawString(unit.name + " HP " + unit.hp + "/" + unit.maxHp, 8, y, Graphics.TOP | Graphics.LEFT);
            if (unit.sprite != null) {
                unit.sprite.draw(graphics, GameCanvas.screenWidth - 24, y);
            }
            // Rows step by the font height plus 4; with a 14-pixel font they sit at 24, 42 and 60.
            y += GameCanvas.font.getHeight() + 4;
        }
    }

    /** Runs only while f_2, g and h let it; keys only while GameFlags.mapKeysEnabled does. */
    public void update() {
        // Any one of f_2, g, h or mapKeysEnabled stops the map, soft keys included.
        if (!f_2 || !g || !h || !GameFlags.mapKeysEnabled) {
            return;
        }
        // The left soft key's bit is checked first. When both are pending, the right one stays for
        // a later update.
        if (KeyState.isPressed(0x40000)) {
            navigator.onEvent(1701, 7, 0, null);
        } else if (KeyState.isPressed(0x80000)) {
            navigator.onEvent(1901, 0, 0, null);
        }
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
