/*
 * Parses a sprite's frame table from text lines, then draws the current frame of the current
 * action as a region of one image. The constructor fills actions once, setAction and nextFrame
 * move the action and frame pointers, and draw reads the frame they point at.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite cut from one image. Its .ini gives one action a line, each frame as x,y,w,h,dx,dy: the
 * part of the image and where it is drawn from the given point.
 */
public class UnitListener {
    private Image image;
    /**
     * Indexed [action][frame][field], with six ints a frame; fields missing from a short entry
     * stay 0.
     */
    private int[][][] actions;
    private int action;
    private int frame;

    public UnitListener(String[] lines, Image image) {
        this.image = image;
        actions = new int[lines.length][][];
        for (int i = 0; i < lines.length; i++) {
            // Frames on a line are split on spaces and their fields on commas, so
            // "0,0,16,16,-8,-16 16,0,16,16,-8,-16" gives one action of two frames.
            String[] frames = StringUtil.split(lines[i], ' ');
            actions[i] = new int[frames.length][];
            for (int j = 0; j < frames.length; j++) {
                String[] values = StringUtil.split(frames[j], ',');
                actions[i][j] = new int[6];
                for (int k = 0; k < 6 && k < values.length; k++) {
                    actions[i][j][k] = Integer.parseInt(values[k].trim());
                }
            }
        }
    }

    public void draw(Graphics graphics, int x, int y) {
        if (image == null || actions.length == 0) {
            return;
        }
        int[] f = actions[action][frame];
        graphics.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
    }

    public void nextFrame() {
        if (actions.length > 0) {
            // Wraps to frame 0 after the last one, e.g. with 3 frames, frame 2 becomes 0.
            frame = (frame + 1) % actions[action].length;
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        // An action index at or past the end is ignored and the current frame is kept; a valid one
        // restarts at frame 0.
        if (action < actions.length) {
            this.action = action;
            frame = 0;
        }
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrameCount() {
        return actions.length == 0 ? 0 : actions[action].length;
    }
}
