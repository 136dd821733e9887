package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources: text, .ini lists, images and sprites. The four flags switch
 * parts of the game on; logEnabled is the debug log, smsEnabled the SMS purchases.
 */
public class ResourceLoader {
    public static boolean a;
    public static boolean logEnabled;
    public static boolean c;
    public static boolean smsEnabled;
    public static ResourceLoader instance;

    public static void init() {
        instance = new ResourceLoader();
    }

    public static InputStream open(String path) {
        // The path is resolved against this class, and a leading '/' starts at the jar root. A
        // missing resource gives null.
        return ResourceLoader.class.getResourceAsStream(path);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            // The loop stops at the end of the stream (-1), and also on a read of 0 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        return out.toByteArray();
    }

    public static IniReader loadIni(String path) {
        return new IniReader(path);
    }

    /** A sprite from its .ini and its image. */
    public static UnitListener loadSprite(String spritePath, String imagePath) {
        // With no old image to fall back on, a failed load passes null to the sprite.
        return loadSprite(spritePath, loadImage(null, imagePath));
    }

    /** A plain panel image of the given size, for the message box. */
    public Image createPanel(int width, int height) {
        // createImage(width, height) makes a mutable image that can be drawn on. It starts white,
        // so it is filled with the panel colour.
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(0x153855);
        graphics.fillRect(0, 0, width, height);
        return image;
    }

    /** Loads an image; where it cannot be read, the old one stays. */
    public static Image loadImage(Image old, String path) {
        try {
            InputStream in = open(path);
            // A missing resource gives null rather than an exception, so it falls through to the
            // log and keeps old.
            if (in != null) {
                byte[] data = readAll(in);
                return Image.createImage(data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GameLog.log("no image " + path);
        return old;
    }

    public static UnitListener loadSprite(String path, Image image) {
        return new UnitListener(loadIni(path).getLines(), image);
    }
}
