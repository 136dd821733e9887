package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the SMS registration (billing) client, which is not to be had here. register
 * answers unpaid; only a test's own call to paid may make it answer paid. saveSerial keeps nothing.
 */
public class RegisterSender {
    private static boolean paid;

    /** For tests only. */
    public static void paid(boolean value) {
        paid = value;
    }

    public static boolean register(MIDlet midlet, Canvas canvas, String name, String owner, String code, String serial, String count, int value) {
        return paid;
    }

    public static void saveSerial(String serial, int slot) {
    }
}
