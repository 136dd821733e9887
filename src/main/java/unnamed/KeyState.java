package unnamed;

/**
 * A bit for each key pressed and not yet used; isPressed uses the bits it answers for.
 */
public class KeyState {
    public static int keys;

    public static synchronized boolean isPressed(int mask) {
        if ((keys & mask) == 0) {
            return false;
        }
        // Clears every bit of mask, even unset ones, and returns true if any bit was set.
        keys &= ~mask;
        return true;
    }

    public static synchronized void clearKeys() {
        keys = 0;
    }

    public static synchronized boolean anyKeyPressed() {
        // Consumes all pending keys, not just one.
        boolean pressed = keys != 0;
        keys = 0;
        return pressed;
    }
}
