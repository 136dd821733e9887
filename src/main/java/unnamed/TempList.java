package unnamed;

import java.util.Vector;

/**
 * The scripts' temporary values, registered as "temp"; emptied whenever scripts are released.
 */
public class TempList implements ScriptListener {
    public static Vector values = new Vector();

    /**
     * Commands sent to "temp" are accepted and do nothing.
     */
    public void onCommand(SceneHandle handle, String command) {
    }
}
