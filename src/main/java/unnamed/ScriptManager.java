package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads scripts and keeps the objects that scripts address by name ("main.addMoney").
 * runTable/runFlags is the run table: the scripts that go on at each frame; holdTable/holdFlags
 * the hold table.
 */
public class ScriptManager {
    public static SceneHandle[] runTable = new SceneHandle[32];
    public static boolean[] runFlags = new boolean[32];
    public static SceneHandle[] holdTable = new SceneHandle[32];
    public static boolean[] holdFlags = new boolean[32];
    private static ScriptManager instance;
    private Hashtable objects = new Hashtable();

    public static ScriptManager getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    public void register(ScriptListener object, String name) {
        objects.put(name, object);
    }

    public void unregister(String name) {
        objects.remove(name);
    }

    public ScriptListener get(String name) {
        return (ScriptListener) objects.get(name);
    }

    /** Loads a script into the run table; throws when it cannot be read. */
    public SceneHandle load(String path, ScriptListener listener) throws Exception {
        InputStream in = ResourceLoader.open(path);
        if (in == null) {
            throw new Exception("no script " + path);
        }
        // Script files are read as UTF-8.
        SceneHandle handle = new SceneHandle(new String(ResourceLoader.readAll(in), "UTF-8"), listener);
        addToRunTable(handle);
        return handle;
    }

    /** Puts a script in the run table, in a free slot or one whose script has ended. */
    static void addToRunTable(SceneHandle handle) {
        // If no slot qualifies, slot 0 is taken, and its script loses its place.
        int free = 0;
        for (int i = 0; i < runTable.length; i++) {
            // A slot is free when it is empty, flagged off, or its script has ended and is not
            // held.
            if (runTable[i] == null || !runFlags[i] || (runTable[i].ended() && runTable[i].holdSlot < 0)) {
                free = i;
                break;
            }
        }
        if (runTable[free] != null) {
            // The displaced script's runSlot becomes -1, so a later call puts it back in the
            // table.
            runTable[free].runSlot = -1;
        }
        runTable[free] = handle;
        runFlags[free] = true;
        handle.runSlot = free;
    }

    /** Lets each script of the run table go on once it is done. */
    public void stepAll() {
        for (int i = 0; i < runTable.length; i++) {
            if (runFlags[i] && runTable[i] != null) {
                runTable[i].step();
            }
        }
    }

    /** Holds a script: it stays loaded and stops until setDone(true). */
    public static void hold(SceneHandle handle) {
        handle.setDone(false);
        // When all 32 hold slots are taken, the script still pauses but gets no hold slot.
        for (int i = 0; i < holdTable.length; i++) {
            if (holdTable[i] == null || !holdFlags[i]) {
                holdTable[i] = handle;
                holdFlags[i] = true;
                handle.holdSlot = i;
                return;
            }
        }
    }

    /** Releases a script: it leaves both tables and no frame moves it on. */
    public static void release(SceneHandle handle) {
        if (handle.runSlot >= 0 && runTable[handle.runSlot] == handle) {
            runFlags[handle.runSlot] = false;
            runTable[handle.runSlot] = null;
        }
        if (handle.holdSlot >= 0 && holdTable[handle.holdSlot] == handle) {
            holdFlags[handle.holdSlot] = false;
            holdTable[handle.holdSlot] = null;
        }
        // Both slots are reset even when the tables held another handle there.
        handle.runSlot = -1;
        handle.holdSlot = -1;
    }
}
