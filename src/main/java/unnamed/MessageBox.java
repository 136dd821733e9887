package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text message (screen 1301): closes on a key, or after k frames when timed (c_3), and reports
 * onEvent(1201, 1301, 0, null).
 */
public class MessageBox extends BaseScreen {
    public static int m;
    public static int l;
    public static boolean c_3;
    public static int k;
    public static int h = 0xffffff;
    public static int g = 0xffff00;
    public static int j;
    public static boolean e_5;
    public static boolean d_3;
    public static BalanceHolder b_6;
    public int f;
    private Image background;
    private int x;
    private int y;
    private int width;
    private int height;
    private NoteTextView text = new NoteTextView();

    public void a(Image background) {
        this.background = background;
    }

    public void a(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void a(String content) {
        text.setColor(h);
        text.highlight = g;
        text.layout(content, width - 8, height - 8, 0, 0, "", "");
        l = 0;
        KeyState.clearKeys();
    }

    public void render(Graphics graphics) {
        TownScene.drawFrame(graphics, background, x, y, width, height, true, TownScene.panelColor);
        text.draw(graphics, x + 4, y + 4, 0);
    }

    public void update() {
        if (KeyState.anyKeyPressed() || (c_3 && k > 0 && ++l >= k)) {
            navigator.onEvent(1201, 1301, 0, null);
        }
    }
}
