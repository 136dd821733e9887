package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps a text to a width and draws it from a line offset. "<yellow>" marks switch the colour to
 * yellow and back; "\n" starts a line.
 */
public class NoteTextView {
    /** The lines of the last layout. */
    public static String[] lines = new String[0];
    private String[] ownLines = new String[0];
    private int color = 0xffffff;
    /** The colour of the text between "<yellow>" marks. */
    public int highlight = 0xffff00;
    private int visibleLines;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Lays the text out in lines of at most width pixels and answers how many lines fit the height.
     */
    public int layout(String text, int width, int height, int available, int used, String extra1, String extra2) {
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A mark stays in the line and adds no width. i skips 7 of its 8 characters here, and
            // the loop's i++ skips the last.
            if (text.startsWith("<yellow>", i)) {
                line.append("<yellow>");
                i += 7;
                continue;
            }
            // A real newline and the two characters backslash-n both end the line; for the second,
            // the 'n' is skipped as well.
            if (c == '\n' || (c == '\\' && text.startsWith("\\n", i))) {
                result.addElement(line.toString());
                line = new StringBuffer();
                lineWidth = 0;
                if (c == '\\') {
                    i++;
                }
                continue;
            }
            // Width is measured without marks. The lineWidth > 0 test keeps at least one character
            // on each line, so a character wider than width still gets a line of its own.
            if (lineWidth > 0 && GameCanvas.font.stringWidth(plain(line.toString() + c)) > width) {
                result.addElement(line.toString());
                line = new StringBuffer();
                lineWidth = 0;
            }
            line.append(c);
            lineWidth++;
        }
        // A text ending in a newline adds no empty last line, and an empty text gives no lines.
        if (line.length() > 0) {
            result.addElement(line.toString());
        }
        ownLines = new String[result.size()];
        result.copyInto(ownLines);
        // lines is static, so it holds the last layout of whichever view ran last.
        lines = ownLines;
        // Each line takes the font height plus 2, and at least one line shows. With a 14-pixel
        // font and height 40, 40 / 16 = 2 lines.
        visibleLines = Math.max(1, height / (GameCanvas.font.getHeight() + 2));
        return visibleLines;
    }

    public int getLineCount() {
        return ownLines.length;
    }

    /** Draws the lines from offset on that fit the laid-out height. */
    public void draw(Graphics graphics, int x, int y, int offset) {
        boolean yellow = false;
        // Marks on the skipped lines still switch the colour, so drawing from an offset starts in
        // the right colour.
        for (int i = 0; i < offset && i < ownLines.length; i++) {
            yellow = countMarks(ownLines[i], yellow);
        }
        for (int i = offset; i < ownLines.length && i < offset + visibleLines; i++) {
            int dx = x;
            String rest = ownLines[i];
            while (rest.length() > 0) {
                int mark = rest.indexOf("<yellow>");
                String part = mark < 0 ? rest : rest.substring(0, mark);
                graphics.setColor(yellow ? highlight : color);
                graphics.drawString(part, dx, y, Graphics.TOP | Graphics.LEFT);
                dx += GameCanvas.font.stringWidth(part);
                if (mark < 0) {
                    break;
                }
                yellow = !yellow;
                // 8 is the length of "<yellow>".
                rest = rest.substring(mark + 8);
            }
            y += GameCanvas.font.getHeight() + 2;
        }
    }

    private static boolean countMarks(String line, boolean yellow) {
        int i = -1;
        while ((i = line.indexOf("<yellow>", i + 1)) >= 0) {
            yellow = !yellow;
        }
        return yellow;
    }

    private static String plain(String line) {
        return replace(line, "<yellow>", "");
    }

    private static String replace(String text, String key, String value) {
        int i;
        while ((i = text.indexOf(key)) >= 0) {
            text = text.substring(0, i) + value + text.substring(i + key.length());
        }
        return text;
    }
}
