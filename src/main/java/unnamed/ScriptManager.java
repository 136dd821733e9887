package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads scripts and keeps the objects that scripts address by name ("main.addMoney").
 * a_5/a_4 is the run table: the scripts that go on at each frame; a_6/b_2 the hold table.
 */
public class ScriptManager {
    public static SceneHandle[] a_5 = new SceneHandle[32];
    public static boolean[] a_4 = new boolean[32];
    public static SceneHandle[] a_6 = new SceneHandle[32];
    public static boolean[] b_2 = new boolean[32];
    private static ScriptManager instance;
    private Hashtable objects = new Hashtable();

    public static ScriptManager a() {
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    public void a(ScriptListener object, String name) {
        objects.put(name, object);
    }

    public void a(String name) {
        objects.remove(name);
    }

    public ScriptListener b(String name) {
        return (ScriptListener) objects.get(name);
    }

    /** Loads a script into the run table; throws when it cannot be read. */
    public SceneHandle a(String path, ScriptListener listener) throws Exception {
        InputStream in = ResourceLoader.open(path);
        if (in == null) {
            throw new Exception("no script " + path);
        }
        SceneHandle handle = new SceneHandle(new String(ResourceLoader.readAll(in), "UTF-8"), listener);
        c(handle);
        return handle;
    }

    /** Puts a script in the run table, in a free slot or one whose script has ended. */
    static void c(SceneHandle handle) {
        int free = 0;
        for (int i = 0; i < a_5.length; i++) {
            if (a_5[i] == null || !a_4[i] || (a_5[i].ended() && a_5[i].holdSlot < 0)) {
                free = i;
                break;
            }
        }
        if (a_5[free] != null) {
            a_5[free].runSlot = -1;
        }
        a_5[free] = handle;
        a_4[free] = true;
        handle.runSlot = free;
    }

    /** Lets each script of the run table go on once it is done. */
    public void a_2() {
        for (int i = 0; i < a_5.length; i++) {
            if (a_4[i] && a_5[i] != null) {
                a_5[i].step();
            }
        }
    }

    /** Holds a script: it stays loaded and stops until setDone(true). */
    public static void a(SceneHandle handle) {
        handle.setDone(false);
        for (int i = 0; i < a_6.length; i++) {
            if (a_6[i] == null || !b_2[i]) {
                a_6[i] = handle;
                b_2[i] = true;
                handle.holdSlot = i;
                return;
            }
        }
    }

    /** Releases a script: it leaves both tables and no frame moves it on. */
    public static void b(SceneHandle handle) {
        if (handle.runSlot >= 0 && a_5[handle.runSlot] == handle) {
            a_4[handle.runSlot] = false;
            a_5[handle.runSlot] = null;
        }
        if (handle.holdSlot >= 0 && a_6[handle.holdSlot] == handle) {
            b_2[handle.holdSlot] = false;
            a_6[handle.holdSlot] = null;
        }
        handle.runSlot = -1;
        handle.holdSlot = -1;
    }
}
