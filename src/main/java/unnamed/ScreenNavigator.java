package unnamed;

/**
 * Where a screen reports that it has ended or wants another screen.
 */
public interface ScreenNavigator {
    /**
     * Screens pass the event and often their own id, as in onEvent(1901, 1701, 0, null).
     */
    void onEvent(int eventType, int arg0, int arg1, String arg2);
}
