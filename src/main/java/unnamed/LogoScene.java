/*
 * Plays a sequence of centred logos on white. load runs the script's init so each addLogo command
 * appends a ResourceEntry, then pushes the scene onto the canvas stack. update counts frames for
 * the current logo, loading its image on the first frame and moving on once the count passes the
 * duration. After the last logo it reports event 1002 to the navigator, and it does so again on
 * each later update while it stays on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Vector;

import basic.BeginMidlet;

/**
 * Shows the logos that its script lists (addLogo width height frames path), each for its time,
 * then reports onEvent(1002, 0, 0, null).
 */
public class LogoScene extends BaseScreen implements ScriptListener {
    private Vector logos = new Vector();
    private int index;
    private int timer;
    private Image image;

    public LogoScene() {
        // Mode 1 makes the canvas start painting at this screen, hiding any screens below it.
        screenMode = 1;
    }

    public void load(String path) {
        SceneHandle handle = BeginMidlet.loadScript(path, this);
        if (handle != null) {
            handle.call("init");
        }
        // The counters restart so a second load plays from the first logo.
        index = 0;
        timer = 0;
        GameCanvas.showScreen(this);
    }

    public void onCommand(SceneHandle handle, String command) {
        if (command.equals("addLogo")) {
            logos.addElement(new ResourceEntry(handle.readInt(), handle.readInt(), handle.readInt(), handle.readString()));
        }
    }

    public void update() {
        if (index >= logos.size()) {
            navigator.onEvent(1002, 0, 0, null);
            return;
        }
        ResourceEntry logo = (ResourceEntry) logos.elementAt(index);
        if (timer == 0) {
            // The image is loaded once per logo, when its timer is still 0.
            image = ResourceLoader.loadImage(null, logo.getPath());
        }
        // With a duration of 2 a logo lasts three updates: timer becomes 1, 2, 3, and only 3
        // passes 2.
        if (++timer > logo.getDuration()) {
            timer = 0;
            index++;
        }
    }

    public void render(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The index check keeps render from reading past the list once the last logo is done,
        // although the last image is still held.
        if (image != null && index < logos.size()) {
            ResourceEntry logo = (ResourceEntry) logos.elementAt(index);
            graphics.drawImage(image, (GameCanvas.screenWidth - logo.width) / 2, (GameCanvas.screenHeight - logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Lets go of the logos. */
    public void release() {
        logos.removeAllElements();
        image = null;
    }
}
