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
            String text = new String(ResourceLoader.readAll(ResourceLoader.open(path)), "UTF-8");
            Vector entries = new Vector();
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    entries.addElement(line);
                }
                start = end + 1;
            }
            lines = new String[entries.size()];
            entries.copyInto(lines);
        } catch (Exception ex) {
            GameLog.a("no ini " + path);
        }
    }

    public int a_3() {
        return lines.length;
    }

    public void a(String[] target) {
        System.arraycopy(lines, 0, target, 0, Math.min(lines.length, target.length));
    }

    public String[] a_4() {
        return lines;
    }
}
