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
 * the stack a_11 and paints the stack, then the screen effects (white flash, shaking).
 */
public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** The width of one glyph. */
    public static int a_4 = font.stringWidth("\u6211");
    public static int lineHeight = font.getHeight();
    public static boolean linkRequested;
    /** The screen stack, the top screen last. */
    public static Vector a_11 = new Vector();
    public static boolean c_4;
    public static int g_2;
    public static boolean f_3;
    public static int f_4;
    /** White flash: on, frames shown, frames to show. */
    public static boolean a_7;
    public static int a_9;
    public static short b_2;
    /** Shaking: amplitude f, frames e_3, on b_4, frames a side c_2, frames shaken d_2. */
    public static short f;
    public static short e_3;
    public static boolean b_4;
    public static short c_2;
    public static int d_2;
    /** The music playing, and the music to bring back after a battle. */
    public static String b;
    public static String c;
    /** Play time in milliseconds since the game started or was loaded, and the time loaded with it. */
    public static long a_12;
    public static long b_6;
    private static GameCanvas canvas;
    private static Player player;
    public boolean d_3;
    public int e_4;
    public long c_6;
    public BaseScreen a;
    private Thread thread;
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
    public void b() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        running = true;
        paused = true;
        thread = new Thread(this);
        thread.start();
    }

    /** Goes on with the loop (startApp). */
    public void g() {
        paused = false;
    }

    /** Pauses the loop (pauseApp). */
    public static void f() {
        if (canvas != null) {
            canvas.paused = true;
        }
        for (int i = 0; i < a_11.size(); i++) {
            ((BaseScreen) a_11.elementAt(i)).onPause();
        }
    }

    /** Stops the loop for good. */
    public void h() {
        running = false;
    }

    public static void showScreen(BaseScreen screen) {
        if (screen != null) {
            a_11.removeElement(screen);
            a_11.addElement(screen);
        }
    }

    public static void a(BaseScreen screen) {
        a_11.removeElement(screen);
    }

    public static void e() {
        a_11.removeAllElements();
    }

    public static BaseScreen a_3() {
        return a_11.isEmpty() ? null : (BaseScreen) a_11.lastElement();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                a_12 += start - last;
                frame();
            }
            last = start;
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private void frame() {
        if (BeginMidlet.started) {
            if (linkRequested) {
                try {
                    BeginMidlet.getInstance().platformRequest(MenuScreen.currentText);
                } catch (Exception ex) {
                    GameLog.a("link failed: " + ex);
                }
            }
            BeginMidlet.getInstance().exitGame();
            return;
        }
        try {
            if (BeginMidlet.nameState == BeginMidlet.stateConfirm) {
                BeginMidlet.nameState = BeginMidlet.stateDone;
                BeginMidlet.getInstance().onEvent(1101, 0, 0, BeginMidlet.pendingText);
            }
            BeginMidlet.updateScripts();
            TownScene.loadFrame();
            BaseScreen top = a_3();
            if (top != null) {
                top.update();
                top.refreshState();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics graphics) {
        Object[] screens;
        synchronized (a_11) {
            screens = new Object[a_11.size()];
            a_11.copyInto(screens);
        }
        int first = 0;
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
        if (b_4 && d_2 < e_3) {
            dx = (d_2++ / Math.max(1, (int) c_2)) % 2 == 0 ? f : -f;
        }
        graphics.translate(dx, 0);
        for (int i = first; i < screens.length; i++) {
            BaseScreen screen = (BaseScreen) screens[i];
            graphics.setClip(0, 0, screenWidth, screenHeight);
            screen.render(graphics);
            screen.paintOverlay(graphics);
        }
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (TransitionScene.b_2) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        if (a_7) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (++a_9 >= b_2) {
                a_7 = false;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int mask = 0;
        switch (keyCode) {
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
        synchronized (KeyState.class) {
            KeyState.keys |= mask;
        }
    }

    /** Plays a MIDI resource in a loop and keeps its name in b; a phone without sound goes on silently. */
    public static void a(String name) {
        c();
        b = name;
        if (name == null || BeginMidlet.soundMuted) {
            return;
        }
        try {
            InputStream in = ResourceLoader.open(name);
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(-1);
            player.realize();
            TownScene.applyVolume(player);
            player.start();
        } catch (Throwable ex) {
            player = null;
            GameLog.a("no sound: " + ex);
        }
    }

    /** Stops the music. */
    public static void c() {
        b = null;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable ex) {
            }
            player = null;
        }
    }
}
