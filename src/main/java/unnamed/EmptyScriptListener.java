/*
 * Script listener that ignores every command and carries two public scene-handle fields.
 */
package unnamed;

public class EmptyScriptListener implements ScriptListener
{
    public SceneHandle primaryHandle;
    public SceneHandle secondaryHandle;

    public void onCommand(SceneHandle handle, String command) {
        // no-op
    }
}
