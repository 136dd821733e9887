/*
 * Describes one resource by width, height, duration and path; readAll builds an array of them from
 * a little-endian stream, and onCommand ignores every command.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ResourceEntry implements ScriptListener {
    int width;
    int height;
    int duration;
    String path;
    
    public ResourceEntry(final int width, final int height, final int duration, final String path) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.path = path;
    }
    
    /**
     * Reads an int count, then per entry three little-endian ints and a string, prefixing each
     * name with IndexedResources.defaultPath. A null stream, or an IOException part way through,
     * yields null, so no partial array is returned.
     */
    public static ResourceEntry[] readAll(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            final int count = IndexedResources.readInt(inputStream, 1);
            final ResourceEntry[] array = new ResourceEntry[count];
            for (int i = 0; i < count; ++i) {
                final int width = IndexedResources.readInt(inputStream, 1);
                final int height = IndexedResources.readInt(inputStream, 1);
                final int duration = IndexedResources.readInt(inputStream, 1);
                final String fileName = StringUtil.readString(inputStream, 0);
                array[i] = new ResourceEntry(width, height, duration, new StringBuffer().append(IndexedResources.defaultPath).append(fileName).toString());
            }
            return array;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public int getDuration() {
        return this.duration;
    }
    
    public String getPath() {
        return this.path;
    }

    public void onCommand(SceneHandle handle, String command) {
        // no-op
    }
}
