/*
 * Builds index packs in a temp directory and a resource list in memory, then reads them back
 * through IndexedResources loaded by MicroEmulator's MIDlet class loader, so that class finds
 * files the way the emulated phone does. pack writes a header, a hash table, an entry table and
 * the data, plus loose copies of each file. The tests open packs, look names up with the index on
 * and off, and check that bad headers and missing files give null.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.invoke.*;
import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

public class ReadersTest {
    /** Hash starts 3, 3, 0, 1 of 4: /h.txt wraps to slot 0, the others probe on. */
    static final String[] NAMES = {"/d.txt", "/h.txt", "/a.txt", "/b.txt"};
    static File dir;
    static Class packs;

    static void putInt(OutputStream o, int v, boolean le) throws IOException {
        for (int i = 0; i < 4; i++) {
            // Big-endian writes the high byte first, little-endian the low byte first; write keeps
            // only the low eight bits of each shifted int, so 0x01020304 becomes 04 03 02 01 when
            // le.
            o.write(v >>> (le ? 8 * i : 24 - 8 * i));
        }
    }

    /** Writes a pack of NAMES (each holding its own name, 6 bytes) and the loose files beside it. */
    static void pack(String file, int magic, int version, int flags) throws IOException {
        // Flag bit 0x80 picks little-endian for every int after the four header bytes.
        boolean le = (flags & 0x80) != 0;
        int n = NAMES.length;
        int[] hash = new int[n], slot = new int[n];
        boolean[] used = new boolean[n];
        for (int j = 0; j < n; j++) {
            // The hash is taken of the upper-case name, so lookups ignore case; the sign bit is
            // masked off so the start slot falls in 0..n-1.
            int h = NAMES[j].toUpperCase().hashCode(), i = (h & Integer.MAX_VALUE) % n;
            while (used[i]) {
                // Linear probing: a taken slot moves on to the next one and wraps at n, so four
                // names fill all four slots.
                i = (i + 1) % n;
            }
            used[i] = true;
            hash[i] = h;
            slot[i] = j;
            // Each name is also written as a loose file in the temp directory, with its own name
            // as content.
            write(NAMES[j], NAMES[j].getBytes());
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Two magic bytes high first, then version and flags; the tests accept magic 21059 with
        // version 1 and flags 1 or 0x81.
        o.write(new byte[] {(byte) (magic >> 8), (byte) magic, (byte) version, (byte) flags});
        // The data starts after the 16 header bytes plus 4 hash and 12 entry bytes per name, so 80
        // for four names.
        putInt(o, 16 + 16 * n, le);
        putInt(o, 16, le);
        putInt(o, n, le);
        for (int i = 0; i < n; i++) {
            putInt(o, hash[i], le);
        }
        for (int i = 0; i < n; i++) {
            // Entry i points at the data of name slot[i]: offset slot[i]*6, length 6 (each name is
            // six bytes), and a zero third field.
            putInt(o, slot[i] * 6, le);
            putInt(o, 6, le);
            putInt(o, 0, le);
        }
        for (int j = 0; j < n; j++) {
            o.write(NAMES[j].getBytes());
        }
        write(file, o.toByteArray());
    }

    static void write(String file, byte[] b) throws IOException {
        OutputStream f = new FileOutputStream(new File(dir, file));
        f.write(b);
        f.close();
    }

    /** Loads IndexedResources through MicroEmulator's MIDlet class loader, as the phone runs it. */
    @BeforeClass
    public static void loader() throws Exception {
        // The temp file is deleted and a directory of the same name is made in its place.
        dir = File.createTempFile("packs", "");
        dir.delete();
        dir.mkdir();
        MIDletClassLoader loader = new MIDletClassLoader(ReadersTest.class.getClassLoader());
        loader.disableClassPreporcessing(Injected.class);
        loader.addURL(IndexedResources.class.getProtectionDomain().getCodeSource().getLocation());
        loader.addURL(dir.toURI().toURL());
        MIDletResourceLoader.classLoader = loader;
        packs = loader.loadClass("unnamed.IndexedResources");
        // A different Class object shows that the MIDlet loader defined its own copy and did not
        // delegate to the test's loader.
        assertNotSame(IndexedResources.class, packs);
    }

    /**
     * Matches on name and argument count only, since here the class is reached only by reflection.
     */
    static Object call(Object target, String name, Object... args) throws Throwable {
        for (Method m : packs.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                // a method handle: reflection's own accessor classes are not found through this loader
                MethodHandle h = MethodHandles.lookup().unreflect(m);
                return target == null ? h.invokeWithArguments(args) : h.bindTo(target).invokeWithArguments(args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static String read(Object p, String name) throws Throwable {
        byte[] b = (byte[]) call(p, "readResource", name);
        return b == null ? null : new String(b);
    }

    @Test
    public void packReadsEntriesByNameInEitherOrderAndByteOrder() throws Throwable {
        // Runs twice: flags 0x01 (big-endian), then 0x81 (little-endian).
        for (int flags = 0x01; flags <= 0x81; flags += 0x80) {
            pack("/p.bin", 21059, 1, flags);
            Object p = call(null, "open", "/p.bin");
            // The upper-case lookup finds /h.txt in slot 0, where it wrapped to.
            assertEquals(0, call(p, "indexOf", "/H.TXT"));
            assertEquals(-1, call(p, "indexOf", "/e.txt"));
            for (int k = 0; k < 2; k++) {
                // Each name is read with useIndex on and then off, and both ways must give the
                // file's own name.
                packs.getField("useIndex").setBoolean(null, k == 0);
                assertEquals("/b.txt", read(p, "/b.txt"));
                assertEquals("/h.txt", read(p, "/h.txt"));
                assertEquals("/a.txt", read(p, "/a.txt"));
                assertEquals("/d.txt", read(p, "/d.txt"));
                assertNull(read(p, "/e.txt"));
            }
            assertEquals("/b.txt", new String((byte[]) call(p, "readEntry", "/b.txt", true)));
            call(p, "close");
        }
    }

    @Test
    public void packWithBadHeaderOrMissingFileIsNull() throws Throwable {
        // Rows are magic, version, flags: a wrong magic, flags 2, or version 2 each makes open
        // return null.
        int[][] bad = {{21060, 1, 1}, {21059, 1, 2}, {21059, 2, 1}};
        for (int[] b : bad) {
            pack("/x.bin", b[0], b[1], b[2]);
            assertNull(call(null, "open", "/x.bin"));
        }
        assertNull(call(null, "open", "/none.bin"));
    }

    @Test
    public void resourceListGetsThePrefixAndNullStreamGivesNull() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A little-endian count of 2, then for each entry its width, height, duration, name length
        // and UTF-8 name bytes.
        putInt(o, 2, true);
        String[] names = {"tank.png", "caf\u00e9.png"};
        for (int i = 0; i < 2; i++) {
            putInt(o, 10 + i, true);
            putInt(o, 20 + i, true);
            putInt(o, 300 + i, true);
            // é takes two bytes in UTF-8, so the length written for café.png is 9, not 8.
            byte[] b = names[i].getBytes("UTF-8");
            putInt(o, b.length, true);
            o.write(b);
        }
        // readAll puts defaultPath in front of each name, giving "/res/tank.png".
        IndexedResources.defaultPath = "/res/";
        ResourceEntry[] list = ResourceEntry.readAll(new ByteArrayInputStream(o.toByteArray()));
        ResourceEntry e = list[1];
        assertEquals("2 11 21 301 /res/caf\u00e9.png /res/tank.png", list.length + " " + e.width + " " + e.height + " "
                + e.duration + " " + e.path + " " + list[0].path);
        assertNull(ResourceEntry.readAll(null));
    }
}
