/*
 * Shows options as boxes stacked itemHeight apart below the set position and keeps a selection
 * that wraps at both ends; setOptions starts it at the first option.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list of options (screens 1401, 2001): UP/DOWN move, FIRE reports onEvent(id, 0, index, null).
 */
public class OptionBox extends BaseScreen {
    public boolean a_2;
    /** Width and height of one option. */
    public int itemWidth;
    public int itemHeight;
    public int c;
    private int x;
    private int y;
    private int mode;
    private String[] options = new String[0];
    /** The option chosen (TownScene reads the answer of the yes/no box from it). */
    public int selected;

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOptions(String[] options) {
        this.options = options;
        selected = 0;
    }

    public void render(Graphics graphics) {
        for (int i = 0; i < options.length; i++) {
            // The selected box alone gets the border and the highlight colour; the others use the
            // plain panel colour.
            TownScene.drawFrame(graphics, null, x, y + i * itemHeight, itemWidth, itemHeight, i == selected, i == selected ? TownScene.highlightStyle : TownScene.panelColor);
            graphics.setColor(0xffffff);
            graphics.drawString(options[i], x + itemWidth / 2, y + i * itemHeight + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void update() {
        // The checks are chained, so at most one of up, down or fire acts in a frame.
        if (KeyState.isPressed(0x2008)) {
            // Adding length - 1 before the modulo keeps the index non-negative: with 3 options, up
            // from 0 gives (0 + 2) % 3 = 2.
            selected = (selected + options.length - 1) % options.length;
        } else if (KeyState.isPressed(0x4200)) {
            selected = (selected + 1) % options.length;
        } else if (KeyState.isPressed(0x60040)) {
            navigator.onEvent(screenId, 0, selected, null);
        }
    }
}
