package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fade (screen 1501) over the background: odd types fade out to black, even ones fade in,
 * over four frames a unit of the timeout; the end reports onEvent(1501, type, 0, null) once and
 * the last frame stays. running is the fade running; black keeps the screen black (toBlack).
 */
public class TransitionScene extends BaseScreen {
    public static TransitionScene running;
    public static BaseScreen background;
    public static boolean black;
    private int type;
    private int frames;
    private int timer;

    public TransitionScene() {
        screenMode = 1;
    }

    public void start(int effectType, int timeout, int fadeType) {
        type = effectType;
        // Never below 1, so render never divides by zero. A timeout of 2 gives 8 frames, and a
        // timeout of 0 still fades over one frame.
        frames = Math.max(1, timeout * 4);
        timer = 0;
        running = this;
    }

    /** Drops the fade running and its background. */
    public static void clear() {
        running = null;
        background = null;
    }

    public void render(Graphics graphics) {
        if (background != null) {
            background.render(graphics);
        }
        // This rises from 0 to 255 with the timer. For example, timer 2 of 8 frames gives 255 * 2
        // / 8 = 63.
        int alpha = 255 * Math.min(timer, frames) / frames;
        if (type % 2 == 0) {
            alpha = 255 - alpha;
        }
        graphics.drawImage(TownScene.createMask(GameCanvas.screenWidth, GameCanvas.screenHeight, 0, alpha), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void update() {
        // This fires only on the frame where the timer reaches frames. After that the timer stays
        // put, and the last frame keeps being drawn.
        if (timer < frames && ++timer == frames) {
            // running is cleared before the event, so a fade started by the handler stays running.
            running = null;
            navigator.onEvent(1501, type, 0, null);
        }
    }
}
