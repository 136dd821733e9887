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
    public static MapScene a_2;
    /** Tanks, soldiers, and the team: {kind (1 person, 0 tank), index in a_10 or a_9}. */
    public static BalanceHolder[] a_9 = new BalanceHolder[0];
    public static Soldier[] a_10 = new Soldier[0];
    public static int[][] a_11 = new int[0][];
    public static String[] a_22 = new String[] {""};
    /** The people and things standing on the map. */
    public static Vector e_3 = new Vector();
    /** false while the purchase shield is on. */
    public static boolean m_5 = true;
    public static Object c_4;
    public static int p;
    public int i_2;
    /** The blow area (x, y, width, height) and the name shown in it. */
    public short f_6;
    public short e_8;
    public short d_7;
    public short c_10;
    public String c_9;
    private String blowName;

    public MapScene() {
        screenMode = 1;
        a_2 = this;
    }

    public static Image loadImage(String path) {
        return ResourceLoader.loadImage(null, path);
    }

    /** The map starts without keys left from the screen before. */
    public static void f() {
        KeyState.clearKeys();
    }

    /** Clears the map's people and things. */
    public static void C() {
        e_3.removeAllElements();
        c_4 = null;
    }

    /** A new game: the map name and the step count start anew, the map takes keys; the hero takes the name given. */
    public static void D() {
        C();
        GameFlags.d_10 = true;
        a_22 = new String[] {""};
        p = 0;
        if (BeginMidlet.pendingText != null && a_11.length > 0 && a_11[0][0] == 1) {
            a_10[a_11[0][1]].name = BeginMidlet.pendingText;
        }
    }

    /** The team goes on from a battle or a purchase without keys left over. */
    public static void r() {
        f();
    }

    /** Tanks have been repaired: those back at full HP stand again. */
    public static void t() {
        for (int i = 0; i < a_9.length; i++) {
            a_9[i].dead = a_9[i].hp == 0;
        }
    }

    /** A killed person leaves the map: the sprite goes until it is revived. */
    public static void f(int index) {
        a_10[index].setSprite((UnitListener) null);
    }

    /** A person or thing on the map by its id. */
    public static BalanceHolder a_5(int id) {
        for (int i = 0; i < e_3.size(); i++) {
            BalanceHolder unit = (BalanceHolder) e_3.elementAt(i);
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
    public static void a(String[][] data, int slot) {
        RecordStore store = new RecordStore();
        try {
            if (!store.openStore("jb2_game" + slot, 0)) {
                return;
            }
            store.writeInt(a_22.length);
            for (int i = 0; i < a_22.length; i++) {
                store.writeString(a_22[i]);
            }
            store.writeInt(BalanceHolder.money);
            store.writeInt(a_10.length);
            for (int i = 0; i < a_10.length; i++) {
                writeUnit(store, a_10[i]);
            }
            store.writeInt(a_9.length);
            for (int i = 0; i < a_9.length; i++) {
                writeUnit(store, a_9[i]);
            }
            store.writeInt(a_11.length);
            for (int i = 0; i < a_11.length; i++) {
                store.writeByte((byte) a_11[i][0]);
                store.writeInt(a_11[i][1]);
            }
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
            store.writeInt(Chip.a_8.size());
            for (int i = 0; i < Chip.a_8.size(); i++) {
                store.writeInt(((Chip) Chip.a_8.elementAt(i)).id);
            }
            store.writeInt(Chip.a_7);
            store.writeInt((int) (GameCanvas.loadedTime + GameCanvas.playTime));
            store.close();
        } catch (Exception ex) {
            GameLog.a("save failed: " + ex);
        }
    }

    private static void writeUnit(RecordStore store, BalanceHolder unit) throws Exception {
        store.writeString(unit.name);
        store.writeInt(unit.hp);
        store.writeByte((byte) (unit.dead ? 1 : 0));
        store.writeInt(unit.crew);
        for (int i = 0; i < 4; i++) {
            writeItem(store, unit.parts[i]);
        }
    }

    /** An item: 0 none, 1 an Item, 2 an Equipment (with its part). */
    private static void writeItem(RecordStore store, Item item) throws Exception {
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
    public void d() {
        GameCanvas.showScreen(this);
        f_2 = true;
        GameFlags.d_10 = true;
    }

    /** Lets go of the map when the game goes back to the main menu. */
    public void E() {
        i_2 = 0;
        blowName = null;
    }

    /** A new map after loading: screen id and navigator. */
    public void G() {
        a(true);
    }

    /** Shows the new map. */
    public void z() {
        GameCanvas.showScreen(this);
    }

    /** Sets the map up for play. */
    public void a(boolean play) {
        setScreenId(1201);
        setNavigator(BeginMidlet.getInstance());
        f_2 = play;
    }

    /** Shows the blow area's name over the area from now on. */
    public void H() {
        blowName = c_9;
    }

    public void render(Graphics graphics) {
        graphics.setColor(0x305830);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (blowName != null) {
            graphics.setColor(0x804020);
            graphics.fillRect(f_6, e_8, d_7, c_10);
            graphics.setColor(0xffffff);
            graphics.drawString(blowName, f_6 + 2, e_8 + 2, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xffff00);
        graphics.drawString(a_22[0], GameCanvas.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        int y = 24;
        for (int i = 0; i < a_11.length; i++) {
            BalanceHolder unit = a_11[i][0] == 1 ? (BalanceHolder) a_10[a_11[i][1]] : a_9[a_11[i][1]];
            graphics.setColor(unit.dead ? 0x808080 : 0xffffff);
            graphics.drawString(unit.name + " HP " + unit.hp + "/" + unit.maxHp, 8, y, Graphics.TOP | Graphics.LEFT);
            if (unit.sprite != null) {
                unit.sprite.draw(graphics, GameCanvas.screenWidth - 24, y);
            }
            y += GameCanvas.font.getHeight() + 4;
        }
    }

    /** Runs only while f_2, g and h let it; keys only while GameFlags.d_10 does. */
    public void update() {
        if (!f_2 || !g || !h || !GameFlags.d_10) {
            return;
        }
        if (KeyState.isPressed(0x40000)) {
            navigator.onEvent(1701, 7, 0, null);
        } else if (KeyState.isPressed(0x80000)) {
            navigator.onEvent(1901, 0, 0, null);
        }
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
