package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of the canvas's screen stack. The canvas updates the top screen each frame (update,
 * refreshState) and paints the stack from the last full screen (screenMode 1) up.
 */
public abstract class BaseScreen {
    /** The cue texts from /phone/cue.ini. */
    public static String[] cueTexts;
    public static int o;
    public static int p;
    public int screenId;
    public ScreenNavigator navigator;
    /**
     * 1 marks a full screen, and screens below it in the stack are not painted.
     */
    public int screenMode;
    public boolean fadeDone;
    public boolean f_2 = true;
    public boolean g = true;
    public boolean h = true;

    public void setScreenId(int id) {
        screenId = id;
    }

    public void setNavigator(ScreenNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Called every frame for each screen from the last full screen up, bottom first.
     */
    public abstract void render(Graphics graphics);

    /**
     * Called only for the top screen, and before refreshState.
     */
    public void update() {
    }

    public void refreshState() {
    }

    public void onPause() {
    }

    public void paintOverlay(Graphics graphics) {
    }
}
