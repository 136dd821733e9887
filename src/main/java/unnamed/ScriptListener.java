package unnamed;

/**
 * Takes the commands of a script; the handle hands over the command's arguments in order.
 */
public interface ScriptListener {
    /**
     * Runs inside the handle's loop; setDone(false) pauses the block after this command.
     */
    void onCommand(SceneHandle handle, String command);
}
