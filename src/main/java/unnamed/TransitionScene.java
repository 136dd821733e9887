package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fade (screen 1501) over the background a_6: odd types fade out to black, even ones fade in,
 * over four frames a unit of the timeout; the end reports onEvent(1501, type, 0, null) once and
 * the last frame stays. a_2 is the fade running; b_2 keeps the screen black (toBlack).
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
        frames = Math.max(1, timeout * 4);
        timer = 0;
        a_2 = this;
    }

    /** Drops the fade running and its background. */
    public static void i() {
        a_2 = null;
        a_6 = null;
    }

    public void render(Graphics graphics) {
        if (a_6 != null) {
            a_6.render(graphics);
        }
        int alpha = 255 * Math.min(timer, frames) / frames;
        if (type % 2 == 0) {
            alpha = 255 - alpha;
        }
        graphics.drawImage(TownScene.createMask(GameCanvas.screenWidth, GameCanvas.screenHeight, 0, alpha), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void update() {
        if (timer < frames && ++timer == frames) {
            a_2 = null;
            navigator.onEvent(1501, type, 0, null);
        }
    }
}
