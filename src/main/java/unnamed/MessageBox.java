/*
 * Shows text in a panel: setBounds fixes the box, setText lays the text out inside a 4-pixel
 * margin and restarts the frame count, render draws the panel then the text, and update closes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text message (screen 1301): closes on a key, or after displayTime frames when timed, and reports
 * onEvent(1201, 1301, 0, null).
 */
public class MessageBox extends BaseScreen {
    public static int messageType;
    public static int timer;
    public static boolean timed;
    public static int displayTime;
    public static int textColor = 0xffffff;
    public static int highlightColor = 0xffff00;
    public static int speakerId;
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

    public void setBackground(Image background) {
        this.background = background;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setText(String content) {
        text.setColor(textColor);
        text.highlight = highlightColor;
        // Subtracting 8 leaves the 4-pixel margin on each side that render uses, so setBounds must
        // run before setText.
        text.layout(content, width - 8, height - 8, 0, 0, "", "");
        timer = 0;
        KeyState.clearKeys();
    }

    public void render(Graphics graphics) {
        TownScene.drawFrame(graphics, background, x, y, width, height, true, TownScene.panelColor);
        text.draw(graphics, x + 4, y + 4, 0);
    }

    public void update() {
        // The timer counts only when timed with a positive displayTime, and not on a frame a key
        // ends it; with displayTime 3 the third update after setText reports.
        if (KeyState.anyKeyPressed() || (timed && displayTime > 0 && ++timer >= displayTime)) {
            navigator.onEvent(1201, 1301, 0, null);
        }
    }
}
