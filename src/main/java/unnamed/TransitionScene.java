package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fade (screen 1501): types 1, 3 and 7 fade out to black, the others fade in; the end reports
 * onEvent(1501, type, 0, null). b_2 keeps the screen black (toBlack).
 */
public class TransitionScene extends BaseScreen {
    public static TransitionScene a_2;
    public static BaseScreen a_6;
    public static boolean b_2;
    private int type;
    private int frames;
    private int timer;

    public TransitionScene() {
        screenMode = 1;
    }

    public void a(int effectType, int timeout, int fadeType) {
        type = effectType;
        frames = 8;
        timer = 0;
        a_2 = this;
    }

    public static void i() {
        a_2 = null;
    }

    public void render(Graphics graphics) {
        if (a_6 != null) {
            a_6.render(graphics);
        }
        int alpha = 255 * timer / frames;
        if (type % 2 == 0) {
            alpha = 255 - alpha;
        }
        graphics.drawImage(TownScene.createMask(GameCanvas.screenWidth, GameCanvas.screenHeight, 0, alpha), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void update() {
        if (++timer >= frames) {
            navigator.onEvent(1501, type, 0, null);
        }
    }
}
