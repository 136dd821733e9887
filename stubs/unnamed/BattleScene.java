package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the game's battle engine, which the project does not hold: a plain fight that
 * keeps the statics and fields that BeginMidlet sets and reads.
 */
public class BattleScene extends BaseScreen implements ScriptListener {
    public static int a_2;
    public static boolean e_7;
    public static boolean b_5;
    public static boolean a_3;
    public static boolean c_5;
    public static int b_8;
    public static short c_8;
    public static short d_6;
    public static String a_4;
    public static int[] a;
    public static short a_16;
    public int[] c_6;
    public int[] b_7;
    public int c_2;
    public SceneHandle a_20;

    public BattleScene() {
        screenMode = 1;
    }

    public void d() { }
    public void i() { }
    public void a(boolean flag) { }
    public void j() { }
    public void f() { }

    public void render(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
