package unnamed;

import basic.BeginMidlet;

/**
 * Reads /regActor.s, whose commands register the units and the team; registered as "event".
 */
public class EventManager implements ScriptListener {
    public static void a() {
    }

    public static void a(String path) {
        SceneHandle handle = BeginMidlet.loadScript(path, new EventManager());
        if (handle != null) {
            handle.call("init");
        }
    }

    public void b() {
    }

    public void onCommand(SceneHandle handle, String command) {
    }
}
