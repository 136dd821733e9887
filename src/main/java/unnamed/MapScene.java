package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world map; registered as "map".
 */
public class MapScene extends BaseScreen implements ScriptListener {
    public static MapScene a_2;
    public static BalanceHolder[] a_9 = new BalanceHolder[0];
    public static Soldier[] a_10 = new Soldier[0];
    public static int[][] a_11 = new int[0][];
    public static String[] a_22 = new String[] {""};
    public static Vector e_3 = new Vector();
    public static boolean m_5 = true;
    public static Object c_4;
    public static int p;
    public int i_2;
    public short f_6;
    public short e_8;
    public short d_7;
    public short c_10;
    public String c_9;

    public MapScene() {
        screenMode = 1;
        a_2 = this;
    }

    public static Image loadImage(String path) {
        return ResourceLoader.loadImage(null, path);
    }

    public static void f() { }
    public static void C() { }
    public static void D() { }
    public static void r() { }
    public static void t() { }
    public static void f(int index) { }
    public static BalanceHolder a_5(int id) { return new BalanceHolder(); }
    public static void a(String[][] data, int slot) { }
    public void d() { }
    public void E() { }
    public void G() { }
    public void z() { }
    public void a(boolean reset) { }
    public void H() { }

    public void render(Graphics graphics) {
        graphics.setColor(0x205020);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
