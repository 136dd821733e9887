/*
 * Drives the whole game from one thread. start launches run paused and resume lets it go. Each
 * pass of about 60 ms calls frame, which runs pending scripts, the town loader and the top
 * screen's update and refreshState, then repaints synchronously. paint draws the screen stack from
 * its last full screen upward, shifted sideways while shaking, then lays the black cover and the
 * white flash over it. keyPressed turns key codes into bits in KeyState.keys for screens to
 * consume.
 */
package unnamed;

import basic.BeginMidlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The full-screen canvas and the game loop: each frame runs the scripts, updates the top screen of
 * the stack screenStack and paints the stack, then the screen effects (white flash, shaking).
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Defaults only until start reads the real canvas size.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** The width of one glyph. */
    public static int glyphWidth = font.stringWidth("\u6211");
    public static int lineHeight = font.getHeight();
    public static boolean linkRequested;
    /** The screen stack, the top screen last. */
    public static Vector screenStack = new Vector();
    public static boolean c_4;
    public static int g_2;
    public static boolean f_3;
    public static int f_4;
    /** White flash: on, frames shown, frames to show. */
    public static boolean flashOn;
    public static int flashFrame;
    public static short flashFrames;
    /** Shaking: the amplitude, the frames to shake, on, the frames a side, the frames shaken. */
    public static short shakeAmplitude;
    public static short shakeFrames;
    public static boolean shaking;
    public static short shakeStep;
    public static int shakenFrames;
    /** The music playing, and the music to bring back after a battle. */
    public static String music;
    public static String savedMusic;
    /** Play time in milliseconds since the game started or was loaded, and the time loaded with it. */
    public static long playTime;
    public static long loadedTime;
    private static GameCanvas canvas;
    private static Player player;
    public boolean d_3;
    public int e_4;
    public long c_6;
    public BaseScreen a;
    private Thread thread;
    /**
     * Volatile because run reads them on the loop thread while the MIDlet's lifecycle calls set
     * them from another thread.
     */
    private volatile boolean running;
    private volatile boolean paused;

    public GameCanvas() {
        canvas = this;
        setFullScreenMode(true);
    }

    public static GameCanvas getCanvas() {
        return canvas;
    }

    /** Takes the screen size and starts the frame loop. */
    public void start() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        running = true;
        // The loop starts paused, so no frame runs and no play time accrues until resume.
        paused = true;
        thread = new Thread(this);
        thread.start();
    }

    /** Goes on with the loop (startApp). */
    public void resume() {
        paused = false;
    }

    /** Pauses the loop (pauseApp). */
    public static void pause() {
        if (canvas != null) {
            canvas.paused = true;
        }
        // Every screen on the stack gets onPause, not only the top one.
        for (int i = 0; i < screenStack.size(); i++) {
            ((BaseScreen) screenStack.elementAt(i)).onPause();
        }
    }

    /** Stops the loop for good. */
    public void stop() {
        running = false;
    }

    public static void showScreen(BaseScreen screen) {
        if (screen != null) {
            // Removing first moves a screen that is already on the stack to the top instead of
            // listing it twice.
            screenStack.removeElement(screen);
            screenStack.addElement(screen);
        }
    }

    public static void removeScreen(BaseScreen screen) {
        screenStack.removeElement(screen);
    }

    public static void clearScreens() {
        screenStack.removeAllElements();
    }

    public static BaseScreen topScreen() {
        return screenStack.isEmpty() ? null : (BaseScreen) screenStack.lastElement();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                // Only running time counts: last moves on even while paused, so the length of a
                // pause never reaches playTime.
                playTime += start - last;
                frame();
            }
            last = start;
            // Sleeps out the rest of a 60 ms frame, but at least 5 ms: a frame that took 20 ms
            // sleeps 40, and one that took 58 ms or more sleeps 5.
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private void frame() {
        // Once BeginMidlet.started is set, the frame does no game work: it opens
        // MenuScreen.currentText through platformRequest if linkRequested is set, then exits the
        // game.
        if (BeginMidlet.started) {
            if (linkRequested) {
                try {
                    BeginMidlet.getInstance().platformRequest(MenuScreen.currentText);
                } catch (Exception ex) {
                    GameLog.log("link failed: " + ex);
                }
            }
            BeginMidlet.getInstance().exitGame();
            return;
        }
        try {
            // A confirmed name is handled once, because the state moves to done before event 1101
            // passes the pending text on.
            if (BeginMidlet.nameState == BeginMidlet.stateConfirm) {
                BeginMidlet.nameState = BeginMidlet.stateDone;
                BeginMidlet.getInstance().onEvent(1101, 0, 0, BeginMidlet.pendingText);
            }
            BeginMidlet.updateScripts();
            TownScene.loadFrame();
            BaseScreen top = topScreen();
            if (top != null) {
                top.update();
                top.refreshState();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        repaint();
        // serviceRepaints waits for the pending paint, so painting does not overlap the next
        // frame's update.
        serviceRepaints();
    }

    protected void paint(Graphics graphics) {
        Object[] screens;
        // Copies the stack while holding the Vector's own lock, which its methods also take, so a
        // screen pushed or removed mid-paint cannot shift the indices.
        synchronized (screenStack) {
            screens = new Object[screenStack.size()];
            screenStack.copyInto(screens);
        }
        int first = 0;
        // Finds the topmost full screen (mode 1) above index 0 and hides everything below it; with
        // none, the whole stack is painted from the bottom.
        for (int i = screens.length - 1; i > 0; i--) {
            if (((BaseScreen) screens[i]).screenMode == 1) {
                first = i;
                break;
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int dx = 0;
        if (shaking && shakenFrames < shakeFrames) {
            // The offset flips sign every shakeStep frames: amplitude 3 with step 2 gives +3, +3,
            // -3, -3 until shakenFrames reaches shakeFrames; Math.max keeps a step of 0 from
            // dividing by zero.
            dx = (shakenFrames++ / Math.max(1, shakeStep)) % 2 == 0 ? shakeAmplitude : -shakeAmplitude;
        }
        graphics.translate(dx, 0);
        for (int i = first; i < screens.length; i++) {
            BaseScreen screen = (BaseScreen) screens[i];
            // The clip is reset for each screen so one screen's clip cannot cut the next.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            screen.render(graphics);
            screen.paintOverlay(graphics);
        }
        // Undoes the shake and any translation a screen left behind, so the covers below fill the
        // whole screen.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (TransitionScene.black) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (flashOn) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Counts painted frames: with flashFrames 3 and flashFrame starting from 0, the flash
            // shows on three paints.
            if (++flashFrame >= flashFrames) {
                flashOn = false;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int mask = 0;
        switch (keyCode) {
            // Number keys and the soft keys -6 and -7 get bits of their own; 0x40000 and 0x80000
            // are the bits MapScene.update reads.
            case KEY_NUM2: mask = 0x2000; break;
            case KEY_NUM8: mask = 0x4000; break;
            case KEY_NUM4: mask = 0x8000; break;
            case KEY_NUM6: mask = 0x10000; break;
            case KEY_NUM5: mask = 0x20000; break;
            case -6: mask = 0x40000; break;
            case -7: mask = 0x80000; break;
            default:
                int action = 0;
                try {
                    // Other codes go through their game action; a code the platform rejects throws
                    // and the press is dropped, and an action not listed leaves the mask at 0.
                    action = getGameAction(keyCode);
                } catch (IllegalArgumentException ex) {
                    return;
                }
                switch (action) {
                    case UP: mask = 0x8; break;
                    case DOWN: mask = 0x200; break;
                    case LEFT: mask = 0x20; break;
                    case RIGHT: mask = 0x80; break;
                    case FIRE: mask = 0x40; break;
                    default: break;
                }
        }
        // Locks the class because KeyState's static synchronized methods lock it too, so a press
        // is not lost while a screen clears bits.
        synchronized (KeyState.class) {
            KeyState.keys |= mask;
        }
    }

    /** Plays a MIDI resource in a loop and keeps its name in music; a phone without sound goes on silently. */
    public static void playMusic(String name) {
        // stopMusic clears music, so the new name is stored after it.
        stopMusic();
        music = name;
        if (name == null || BeginMidlet.soundMuted) {
            return;
        }
        try {
            InputStream in = ResourceLoader.open(name);
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, "audio/midi");
            // A loop count of -1 repeats without end.
            player.setLoopCount(-1);
            player.realize();
            TownScene.applyVolume(player);
            player.start();
        } catch (Throwable ex) {
            player = null;
            GameLog.log("no sound: " + ex);
        }
    }

    /** Stops the music. */
    public static void stopMusic() {
        music = null;
        if (player != null) {
            try {
                // Errors on close are ignored, and the player is dropped either way.
                player.close();
            } catch (Throwable ex) {
            }
            player = null;
        }
    }
}
