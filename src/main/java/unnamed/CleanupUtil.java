package unnamed;

/**
 * Runs before the game exits: stops the music and drops the screens.
 */
public class CleanupUtil {
    public static void cleanup() {
        // After this the stack is empty, so later frames update no screen.
        GameCanvas.stopMusic();
        GameCanvas.clearScreens();
    }
}
