package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A loaded script: one command a line, labels end with ':'. call(label) runs the block after the
 * label until "end", the next label or the end of the file, or until a command pauses it with
 * setDone(false); setDone(true) lets it go on at the next frame (ScriptManager.stepAll()).
 */
public class SceneHandle {
    private String[] commands;
    private String[][] arguments;
    private Hashtable labels = new Hashtable();
    private ScriptListener listener;
    /**
     * -1 means no block is running.
     */
    private int line = -1;
    private volatile boolean done = true;
    private String[] current;
    private int argumentIndex;
    private String result = "0";
    int runSlot = -1;
    int holdSlot = -1;

    public SceneHandle(String text, ScriptListener listener) {
        this.listener = listener;
        String[] lines = IniReader.splitLines(text);
        commands = new String[lines.length];
        arguments = new String[lines.length][];
        for (int i = 0; i < commands.length; i++) {
            String[] words = split(lines[i]);
            // Every line needs at least one word; a blank line has no words[0].
            commands[i] = words[0];
            arguments[i] = new String[words.length - 1];
            System.arraycopy(words, 1, arguments[i], 0, arguments[i].length);
            if (words[0].endsWith(":")) {
                // A label maps to the line after it, so a call starts on the block's first
                // command. A label that appears twice goes to its later line.
                labels.put(words[0].substring(0, words[0].length() - 1), new Integer(i + 1));
            }
        }
    }

    /** Splits a line at spaces; a quoted part is one word without its quotes. */
    private static String[] split(String s) {
        Vector words = new Vector();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '"') {
                // An unclosed quote runs to the end of the line.
                int end = s.indexOf('"', i + 1);
                if (end < 0) {
                    end = s.length();
                }
                words.addElement(s.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '\t') {
                    end++;
                }
                words.addElement(s.substring(i, end));
                i = end;
            }
        }
        String[] array = new String[words.size()];
        words.copyInto(array);
        return array;
    }

    public void call(String label) {
        Integer start = (Integer) labels.get(label);
        if (start == null) {
            GameLog.log("no label " + label);
            return;
        }
        // A handle that is out of the run table goes back in, so later frames can resume it after
        // a pause.
        if (runSlot < 0) {
            ScriptManager.addToRunTable(this);
        }
        line = start.intValue();
        // done is forced to true, so a call restarts even a paused block at the label.
        done = true;
        run();
    }

    boolean ended() {
        return line < 0;
    }

    /** Goes on with a paused block once it is done; the frame loop calls this. */
    void step() {
        if (line >= 0 && done) {
            run();
        }
    }

    private void run() {
        while (line >= 0 && done) {
            if (line >= commands.length) {
                line = -1;
                return;
            }
            String command = commands[line];
            String[] args = arguments[line];
            // line moves on before the command runs, so a command that pauses resumes on the next
            // line, and a jump overrides it.
            line++;
            // Reaching another label ends the block; blocks never run into the next one.
            if (command.endsWith(":") || command.equals("end")) {
                line = -1;
            } else if (command.equals("goto")) {
                jump(args[0]);
            } else if (command.equals("if")) {
                // result is compared as text, so setResult(1) and setResultBool(true) both match
                // "1".
                if (args[0].equals(result)) {
                    jump(args[1]);
                }
            } else {
                ScriptListener target = listener;
                int dot = command.indexOf('.');
                if (dot > 0) {
                    // "name.command" goes to the object registered under name, with the name cut
                    // off the command.
                    target = ScriptManager.getInstance().get(command.substring(0, dot));
                    command = command.substring(dot + 1);
                }
                if (target == null) {
                    GameLog.log("no listener for " + commands[line - 1]);
                    // A command with no listener is logged and skipped, and the block goes on.
                    continue;
                }
                current = args;
                argumentIndex = 0;
                // The listener reads this line's arguments through readString and the like.
                // setDone(false) ends the loop after it returns.
                target.onCommand(this, command);
            }
        }
    }

    private void jump(String label) {
        Integer start = (Integer) labels.get(label);
        // An unknown label ends the block.
        line = start == null ? -1 : start.intValue();
    }

    public int readInt() {
        // Spaces around the number are allowed; anything else that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(readString().trim());
    }

    public String readString() {
        // Reading more arguments than the line has throws ArrayIndexOutOfBoundsException.
        return current[argumentIndex++];
    }

    public boolean readBoolean() {
        String s = readString();
        return s.equals("true") || s.equals("1");
    }

    public void setResult(int value) {
        result = String.valueOf(value);
    }

    public void setResultBool(boolean value) {
        result = value ? "1" : "0";
    }

    public void setResultString(String value) {
        result = value;
    }

    /** false pauses the block; true lets it go on and ends a hold. */
    public void setDone(boolean value) {
        // done is volatile, so a value set on another thread is seen by the run loop.
        done = value;
        // Ending a hold frees its slot for the next hold.
        if (value && holdSlot >= 0) {
            ScriptManager.holdFlags[holdSlot] = false;
            ScriptManager.holdTable[holdSlot] = null;
            holdSlot = -1;
        }
    }

    /** The slot in the hold table, or -1. */
    public int getHoldSlot() {
        return holdSlot;
    }

    /** The slot in the run table, or -1. */
    public int getRunSlot() {
        return runSlot;
    }
}
