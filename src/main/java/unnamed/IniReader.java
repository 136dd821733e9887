package unnamed;

import java.util.Vector;

/**
 * An .ini resource: UTF-8 text, one entry a line; empty lines and lines starting with '#' are
 * left out.
 */
public class IniReader {
    private String[] lines = new String[0];

    public IniReader(String path) {
        try {
            // Any failure, including a missing resource, leaves lines empty, so getCount() returns
            // 0.
            String text = new String(ResourceLoader.readAll(ResourceLoader.open(path)), "UTF-8");
            lines = splitLines(text);
        } catch (Exception ex) {
            GameLog.log("no ini " + path);
        }
    }

    /** The lines of a text that are neither empty nor comments, trimmed. */
    static String[] splitLines(String text) {
        String[] all = StringUtil.split(text, '\n');
        Vector entries = new Vector();
        for (int i = 0; i < all.length; i++) {
            // trim also drops the '\r' of CRLF line ends. A '#' after leading spaces still marks a
            // comment.
            String line = all[i].trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                entries.addElement(line);
            }
        }
        String[] lines = new String[entries.size()];
        entries.copyInto(lines);
        return lines;
    }

    public int getCount() {
        return lines.length;
    }

    public void copyTo(String[] target) {
        // Copies only as many lines as both arrays hold; extra target slots keep their values.
        System.arraycopy(lines, 0, target, 0, Math.min(lines.length, target.length));
    }

    public String[] getLines() {
        return lines;
    }
}
