package unnamed;

import basic.BeginMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The town/system panel (screen 1701) and the drawing helpers and images that the other screens
 * share. Panel 7 (in a game) lists missions, help, read save, volume and the shop purchase (which
 * opens the purchase screen as event 1901 from 1701); panel 8 (from the main menu) shows the save
 * list (page 0) or the volume (page 1) at once. pageOpen: a page is open.
 */
public class TownScene extends BaseScreen {
    public static String[] helpLines = new String[0];
    public static String helpText;
    public static Image frameImage;
    public static Image highlightImage;
    public static Image[] arrowImages;
    public static Image selectorBackground;
    public static Image sayImage;
    public static int frameStyle = 0x153855;
    public static int highlightStyle = 0xc25c0b;
    public static int panelColor = 0x153855;
    public static byte panel;
    /** The missions in the order they came, rows {id, name, content}. */
    public static Vector missions = new Vector();
    /** The music volume, 0 to 100, kept in record store "jb2_volume". */
    public static int volume = 100;
    /** The save slot being loaded, or -1. */
    public static int loadSlot = -1;
    /** Panel 7's entries: missions, help, read save, volume, shop; the page each opens, -1 the purchase screen. */
    private static final String[] ENTRIES = {"\u4efb\u52a1", "\u5e2e\u52a9", "\u8bfb\u53d6\u5b58\u6863", "\u97f3\u91cf", "\u5546\u5e97"};
    /**
     * This array runs parallel to ENTRIES, so both must keep the same length and order.
     */
    private static final int[] PAGES = {2, 3, 0, 1, -1};
    private static Player music;
    public boolean pageOpen;
    public int page;
    public boolean c_3;
    public boolean b_3;
    /** The map names of the save slots (null: empty), the entry chosen, the row or first line on a page. */
    private String[] slots = new String[3];
    private int entry;
    private int line;
    private OptionBox question;

    public TownScene() {
        screenMode = 1;
    }

    /** A black (or other colour) image with the given alpha, to lay over the screen. */
    public static Image createMask(int width, int height, int color, int alpha) {
        int[] pixels = new int[width * height];
        // alpha goes in the top byte, so only its low 8 bits count. Alpha 0x80 with black gives
        // 0x80000000, half see-through.
        int argb = (alpha << 24) | (color & 0xffffff);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        // The last argument makes the alpha count.
        return Image.createRGBImage(pixels, width, height, true);
    }

    /** A panel: the image stretched over the box, or the colour where there is no image, and a border. */
    public static void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height, boolean border, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        if (image != null) {
            // The clip keeps tiles inside the box. Afterwards it is set to the whole screen, not
            // back to any earlier clip.
            graphics.setClip(x, y, width, height);
            // The image is tiled from the top-left in steps of its own size, not stretched.
            for (int ix = x; ix < x + width; ix += image.getWidth()) {
                for (int iy = y; iy < y + height; iy += image.getHeight()) {
                    graphics.drawImage(image, ix, iy, Graphics.TOP | Graphics.LEFT);
                }
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (border) {
            graphics.setColor(0xa3f125);
            // drawRect covers one more pixel than its size, so width - 1 and height - 1 keep the
            // border inside the box.
            graphics.drawRect(x, y, width - 1, height - 1);
        }
    }

    /** The border and soft-key marks laid over a panel. */
    public static void drawOverlay(Graphics graphics, int x, int y, int width, int height, boolean leftKey, boolean rightKey) {
        graphics.setColor(0xa3f125);
        graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
        if (leftKey) {
            // Each soft-key mark is an 8-pixel triangle in a bottom corner, 4 pixels in from the
            // edges.
            graphics.fillTriangle(x + 4, y + height - 4, x + 12, y + height - 4, x + 4, y + height - 12);
        }
        if (rightKey) {
            graphics.fillTriangle(x + width - 4, y + height - 4, x + width - 12, y + height - 4, x + width - 4, y + height - 12);
        }
    }

    /** Sets the music's volume to the setting (GameCanvas.playMusic calls it for each new track). */
    public static void applyVolume(Player player) {
        // The player is kept even when null, so later volume changes go to the current track.
        music = player;
        if (player == null) {
            return;
        }
        try {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // volume keeps to 0–100, the range VolumeControl's level takes.
                control.setLevel(volume);
            }
        } catch (Exception ex) {
            GameLog.log("no volume: " + ex);
        }
    }

    /** Reads the volume setting kept from an earlier start. */
    public static void loadVolume() {
        RecordStore store = new RecordStore();
        if (store.openStore("jb2_volume", 1)) {
            try {
                // A stored value is taken as it is, not clamped to 0–100.
                volume = store.readInt();
                store.close();
            } catch (Exception ex) {
                GameLog.log("volume not read: " + ex);
            }
        }
    }

    /** A new game: no missions. */
    public static void clearMissions() {
        missions.removeAllElements();
    }

    /** A new mission goes last. */
    public static void addMission(int id, String name, String content) {
        missions.addElement(new String[] {String.valueOf(id), name, content});
    }

    /** The mission with this id takes a new name and content. */
    public static void updateMission(int id, String name, String content) {
        String[] row = mission(id);
        if (row != null) {
            row[1] = name;
            row[2] = content;
        }
    }

    /** The mission with this id is done. */
    public static void removeMission(int id) {
        missions.removeElement(mission(id));
    }

    private static String[] mission(int id) {
        for (int i = 0; i < missions.size(); i++) {
            String[] row = (String[]) missions.elementAt(i);
            // ids are compared as text, because rows hold them as strings.
            if (row[0].equals(String.valueOf(id))) {
                return row;
            }
        }
        return null;
    }

    /** One step of a load each frame (the canvas calls it) until advanceStep's step 12 has run. */
    public static void loadFrame() {
        if (loadSlot >= 0) {
            BeginMidlet.advanceStep(loadSlot);
            // Each frame runs one more step, and loading stops once step 12 has run.
            if (BeginMidlet.mapStep > 12) {
                loadSlot = -1;
            }
        }
    }

    /** The panel opens on its entry list. */
    public void reset() {
        pageOpen = false;
        page = 0;
        entry = 0;
        line = 0;
        // null means no yes/no box is open.
        question = null;
    }

    /** The yes/no box has closed (event 2001): on yes (the first option) the chosen save loads. */
    public void questionClosed() {
        if (question != null && question.selected == 0) {
            // line is the slot chosen on page 0; loadFrame then runs the load from step 0, one
            // step a frame.
            loadSlot = line;
            BeginMidlet.mapStep = 0;
            // The running game's map leaves the stack; step 8 shows a new one.
            GameCanvas.removeScreen(BeginMidlet.mapScene);
        }
        question = null;
    }

    /** Panel 7 (in a game) or 8 (from the main menu): reads the map name of each save slot. */
    public void readSlots(byte panel) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
            RecordStore store = new RecordStore();
            // Saves live in stores jb2_game0 to jb2_game2. A slot whose store is missing, empty or
            // unreadable stays null and shows as empty.
            if (store.openStore("jb2_game" + i, 1)) {
                try {
                    store.readInt(); // a save starts with MapScene.mapNames: its length, then the name
                    slots[i] = store.readString();
                    store.close();
                } catch (Exception ex) {
                    GameLog.log("save " + i + " not read: " + ex);
                }
            }
        }
    }

    /** The rows a page shows: the entries, the save slots, the volume, the missions or the help. */
    private String[] rows() {
        if (!pageOpen) {
            return ENTRIES;
        }
        if (page == 0) {
            String[] rows = new String[slots.length];
            for (int i = 0; i < rows.length; i++) {
                // Rows are numbered from 1, though the slots count from 0.
                rows[i] = "\u5b58\u6863" + (i + 1) + " " + (slots[i] != null ? slots[i] : BaseScreen.cueTexts[3]);
            }
            return rows;
        }
        if (page == 1) {
            return new String[] {"\u97f3\u91cf < " + volume + " >"};
        }
        if (page == 3) {
            return helpLines;
        }
        // Each mission takes two rows: its name, then its content indented.
        String[] rows = new String[missions.size() * 2];
        for (int i = 0; i < missions.size(); i++) {
            String[] row = (String[]) missions.elementAt(i);
            rows[i * 2] = row[1];
            rows[i * 2 + 1] = "  " + row[2];
        }
        return rows;
    }

    public void render(Graphics graphics) {
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.font.getHeight() + 4;
        drawFrame(graphics, frameImage, 0, 0, width, GameCanvas.screenHeight, true, frameStyle);
        drawOverlay(graphics, 0, 0, width, GameCanvas.screenHeight, false, true);
        String[] rows = rows();
        boolean list = !pageOpen || page == 0;
        // The entry list and save list draw from the top with a highlight; the other pages scroll,
        // starting at row line.
        int first = list ? 0 : line;
        for (int i = first; i < rows.length; i++) {
            int y = 8 + (i - first) * height;
            // The highlight follows entry on the entry list and line on the save list.
            if (list && i == (pageOpen ? line : entry)) {
                drawFrame(graphics, highlightImage, 8, y, width - 16, height, true, highlightStyle);
            }
            graphics.setColor(0xffffff);
            graphics.drawString(rows[i], 12, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (pageOpen && page == 1) {
            graphics.setColor(0xa3f125);
            // The bar shows the volume's share of the width: at 50 on a 240-pixel screen, (240 -
            // 24) * 50 / 100 = 108 pixels.
            graphics.fillRect(12, 8 + height, (width - 24) * volume / 100, 6);
        }
        if (question != null) {
            graphics.setColor(0xffffff);
            graphics.drawString("\u8bfb\u53d6\u8fd9\u4e2a\u5b58\u6863\uff1f", width / 2, GameCanvas.screenHeight / 2 - 2 * height - 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void update() {
        if (KeyState.isPressed(0x80000)) {
            // This key closes an open page only on panel 7. Otherwise it leaves the panel, as 1002
            // from panel 8 and 1201 from any other.
            if (panel == 7 && pageOpen) {
                pageOpen = false;
            } else {
                navigator.onEvent(panel == 8 ? 1002 : 1201, 0, 0, null);
            }
            return;
        }
        // move is -1, 1 or 0; when both masks are pressed, the first one wins.
        int move = KeyState.isPressed(0x2008) ? -1 : KeyState.isPressed(0x4200) ? 1 : 0;
        boolean fire = KeyState.isPressed(0x20040);
        if (!pageOpen) {
            // Adding the length keeps the index non-negative when moving back from 0.
            entry = (entry + move + ENTRIES.length) % ENTRIES.length;
            // A negative page opens the purchase screen instead of a page.
            if (fire && PAGES[entry] < 0) {
                navigator.onEvent(1901, 1701, 0, null);
            } else if (fire) {
                pageOpen = true;
                page = PAGES[entry];
                line = 0;
            }
        } else if (page == 0) {
            line = (line + move + slots.length) % slots.length;
            // Only a slot that holds a save asks whether to load it.
            if (fire && slots[line] != null) {
                // Yes reports 2001 with index 0, and that branch then plays GameCanvas.savedMusic: the
                // music playing now.
                GameCanvas.savedMusic = GameCanvas.music;
                BeginMidlet.getInstance().showChoiceDialog("\u662f,\u5426", false, 1);
                // The box is kept so questionClosed can read its answer.
                question = BeginMidlet.getInstance().secondOptionDialog;
            }
        } else if (page == 1) {
            int step = KeyState.isPressed(0x8020) ? -10 : KeyState.isPressed(0x10080) ? 10 : 0;
            if (step != 0) {
                // The volume moves in steps of 10, clamped to 0–100. At an edge the value stays
                // the same but is still applied and stored.
                volume = Math.max(0, Math.min(100, volume + step));
                applyVolume(music);
                keepVolume();
            }
        } else {
            // Scrolling stops at the first and last rows. With no rows, min gives -1 and max turns
            // it into 0.
            line = Math.max(0, Math.min(rows().length - 1, line + move));
        }
    }

    private static void keepVolume() {
        RecordStore store = new RecordStore();
        try {
            // Mode 0 writes: the store is created if missing, and close() puts the int in its
            // record.
            if (store.openStore("jb2_volume", 0)) {
                store.writeInt(volume);
                store.close();
            }
        } catch (Exception ex) {
            GameLog.log("volume not kept: " + ex);
        }
    }
}
