package unnamed;

import basic.BeginMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The hero's name: a MIDP text box. Confirming puts the name in BeginMidlet.pendingText, brings
 * the canvas back and sets the name state to stateConfirm; the frame loop then starts the game.
 */
public class NameInputDialog implements CommandListener {
    TextBox textBox;
    Command confirm = new Command("\u786e\u5b9a", Command.OK, 1);

    public NameInputDialog(String title, String text, int length) {
        textBox = new TextBox(title, text, length, TextField.ANY);
        textBox.addCommand(confirm);
        textBox.setCommandListener(this);
    }

    public void show() {
        // The state stays at stateInput until a name that is not empty is confirmed.
        BeginMidlet.nameState = BeginMidlet.stateInput;
        Display.getDisplay(BeginMidlet.getInstance()).setCurrent(textBox);
    }

    public void commandAction(Command command, Displayable displayable) {
        // An empty name is not taken: the box stays on screen and the state does not change.
        if (command == confirm && textBox.getString().length() > 0) {
            BeginMidlet.pendingText = textBox.getString();
            Display.getDisplay(BeginMidlet.getInstance()).setCurrent(BeginMidlet.gameCanvas);
            BeginMidlet.nameState = BeginMidlet.stateConfirm;
        }
    }
}
