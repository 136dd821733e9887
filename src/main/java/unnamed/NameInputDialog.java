package unnamed;

/**
 * The hero's name: a MIDP text box.
 */
public class NameInputDialog {
    public NameInputDialog(String title, String text, int length) {
    }

    public void a() {
    }
}
