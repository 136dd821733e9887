package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The town/system panel, and the drawing helpers and images that the other screens share.
 */
public class TownScene extends BaseScreen {
    public static String[] a_17 = new String[0];
    public static String helpText;
    public static Image frameImage;
    public static Image highlightImage;
    public static Image[] arrowImages;
    public static Image selectorBackground;
    public static Image sayImage;
    public static int frameStyle = 0x153855;
    public static int highlightStyle = 0xc25c0b;
    public static int panelColor = 0x153855;
    public static byte a_5;
    public boolean e_9;
    public int c_13;
    public boolean c_3;
    public boolean b_3;

    public TownScene() {
        screenMode = 1;
    }

    /** A black (or other colour) image with the given alpha, to lay over the screen. */
    public static Image createMask(int width, int height, int color, int alpha) {
        int[] pixels = new int[width * height];
        int argb = (alpha << 24) | (color & 0xffffff);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /** A panel: the image stretched over the box, or the colour where there is no image, and a border. */
    public static void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height, boolean border, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        if (image != null) {
            graphics.setClip(x, y, width, height);
            for (int ix = x; ix < x + width; ix += image.getWidth()) {
                for (int iy = y; iy < y + height; iy += image.getHeight()) {
                    graphics.drawImage(image, ix, iy, Graphics.TOP | Graphics.LEFT);
                }
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (border) {
            graphics.setColor(0xa3f125);
            graphics.drawRect(x, y, width - 1, height - 1);
        }
    }

    /** The border and soft-key marks laid over a panel. */
    public static void drawOverlay(Graphics graphics, int x, int y, int width, int height, boolean leftKey, boolean rightKey) {
        graphics.setColor(0xa3f125);
        graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
        if (leftKey) {
            graphics.fillTriangle(x + 4, y + height - 4, x + 12, y + height - 4, x + 4, y + height - 12);
        }
        if (rightKey) {
            graphics.fillTriangle(x + width - 4, y + height - 4, x + width - 12, y + height - 4, x + width - 4, y + height - 12);
        }
    }

    public static void applyVolume(Player player) {
    }

    public static void e() { }
    public static void l() { }
    public static void a(int id, String name, String content) { }
    public static void b(int id, String name, String content) { }
    public static void b(int id) { }
    public void d() { }
    public void i() { }
    public void c(byte panel) { }

    public void render(Graphics graphics) {
        drawFrame(graphics, null, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true, panelColor);
    }

    public void update() {
        if (KeyState.isPressed(0x80000)) {
            navigator.onEvent(a_5 == 8 ? 1002 : 1201, 0, 0, null);
        }
    }
}
