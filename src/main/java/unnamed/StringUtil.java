package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class StringUtil {
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // Empty parts are kept: "a,,b" gives three parts, and "" gives one empty part.
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] array = new String[parts.size()];
        parts.copyInto(array);
        return array;
    }

    /** The length of the longest text. */
    public static int longest(String[] texts) {
        // An empty array gives 0.
        int longest = 0;
        for (int i = 0; i < texts.length; i++) {
            longest = Math.max(longest, texts[i].length());
        }
        return longest;
    }

    /**
     * A byte count as a little-endian int, like the ints beside it in ResourceEntry's lists
     * (IndexedResources.readInt(in, 1)), then that many bytes of text; encoding 0 is UTF-8, the
     * only one the game uses.
     */
    public static String readString(InputStream in, int encoding) throws IOException {
        byte[] data = new byte[IndexedResources.readInt(in, 1)];
        int read = 0;
        // read may return fewer bytes than asked, so the loop fills the buffer or throws at the
        // end of the stream.
        while (read < data.length) {
            int n = in.read(data, read, data.length - read);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            read += n;
        }
        // encoding is not checked; every text is decoded as UTF-8.
        return new String(data, "UTF-8");
    }
}
