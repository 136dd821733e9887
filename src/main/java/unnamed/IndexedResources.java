/*
 * Reads a packed resource archive from the classpath. open parses a 16-byte header and an index of
 * per-entry hashes, offsets, sizes and an extra int, then keeps one stream open just past that
 * index. Entries are found by hashing the upper-cased name into an open-addressing table and
 * probing linearly. readEntry moves through that single stream, skipping forward, or rewinding and
 * skipping when an entry lies behind the current position. readPos tracks where the stream sits
 * relative to the start of the data area, so every read, skip and rewind must keep it in step; the
 * static readers decode big- or little-endian integers.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class IndexedResources {
    /**
     * Chosen by readResource at call time: true looks entries up in the index, false loads each
     * name as a separate classpath resource.
     */
    public static boolean useIndex = true;
    /**
     * Prefix that ResourceEntry.readAll puts in front of every file name it reads.
     */
    public static String defaultPath = "";
    /**
     * Shared by every instance: once one reset fails, rewind reopens the resource each time
     * instead of trying reset again.
     */
    private static boolean resetSupported = true;
    /**
     * Holds the 16-bit value read first from the header, which open requires to equal 21059.
     */
    protected int version;
    /**
     * Format version byte from the header; open accepts only 1.
     */
    protected int formatType;
    /**
     * Raw flags byte: bit 7 selects byte order, bit 6 marks compression, the low four bits are the
     * type code.
     */
    protected int flags;
    protected int dataOffset;
    protected int hashOffset;
    /**
     * Number of index slots and the modulus of the hash probe, so a zero count makes indexOf throw
     * ArithmeticException.
     */
    protected int entryCount;
    /**
     * These four arrays are parallel and indexed by the slot indexOf returns: hashTable holds each
     * name's hash, while offsets and sizes locate its bytes.
     */
    protected int[] hashTable;
    protected int[] offsets;
    protected int[] sizes;
    protected int[] extraInfo;
    protected boolean compressed;
    protected String resourcePath;
    protected InputStream stream;
    /**
     * Bytes consumed since the start of the data area, which begins right after the index; offsets
     * are compared with it to choose between skipping forward and rewinding.
     */
    protected int readPos;
    private static Hashtable cache;
    
    private IndexedResources() {
    }
    
    /**
     * Returns null for a path shorter than two characters, a missing resource or a header that
     * fails the checks. The lookup goes through String's class, so a name without a leading slash
     * resolves relative to that class's package.
     */
    public static IndexedResources open(final String resourcePath) throws IOException {
        if (resourcePath == null || resourcePath.length() < 2) {
            return null;
        }
        final InputStream resourceAsStream = resourcePath.getClass().getResourceAsStream(resourcePath);
        if (resourceAsStream == null) {
            return null;
        }
        try {
            // The first value is always read big-endian, because the byte-order flag only comes
            // after it.
            final int magic = readShort(resourceAsStream, 0);
            final int formatVersion = readUnsignedByte(resourceAsStream);
            final int flagsByte = readUnsignedByte(resourceAsStream);
            // Example: flags byte 0xC1 gives byte order 1 (little-endian), compressed bit 1 and
            // type code 1.
            final int byteOrder = (flagsByte & 0x80) >> 7;
            final int compressedBit = (flagsByte & 0x40) >> 6;
            final int typeCode = flagsByte & 0xF;
            // The header is magic (2 bytes), version (1), flags (1) and these three ints, 16 bytes
            // in all; rewind relies on this exact size.
            final int dataStart = readInt(resourceAsStream, byteOrder);
            final int hashStart = readInt(resourceAsStream, byteOrder);
            final int count = readInt(resourceAsStream, byteOrder);
            // The header is checked only after all of it has been read; a mismatch closes the
            // stream and returns null.
            if (magic != 21059) {
                resourceAsStream.close();
                return null;
            }
            if (typeCode != 1) {
                resourceAsStream.close();
                return null;
            }
            if (formatVersion != 1) {
                resourceAsStream.close();
                return null;
            }
            final int[] hashes = new int[count];
            final int[] entryOffsets = new int[count];
            final int[] entrySizes = new int[count];
            final int[] entryExtras = new int[count];
            // The index stores all hashes first, then one offset/size/extra triple per entry, 16
            // bytes per entry in total.
            for (int i = 0; i < count; ++i) {
                hashes[i] = readInt(resourceAsStream, byteOrder);
            }
            for (int j = 0; j < count; ++j) {
                entryOffsets[j] = readInt(resourceAsStream, byteOrder);
                entrySizes[j] = readInt(resourceAsStream, byteOrder);
                entryExtras[j] = readInt(resourceAsStream, byteOrder);
            }
            final IndexedResources indexedResources = new IndexedResources();
            indexedResources.version = magic;
            indexedResources.formatType = formatVersion;
            indexedResources.flags = flagsByte;
            indexedResources.dataOffset = dataStart;
            indexedResources.hashOffset = hashStart;
            indexedResources.entryCount = count;
            indexedResources.hashTable = hashes;
            indexedResources.offsets = entryOffsets;
            indexedResources.sizes = entrySizes;
            indexedResources.extraInfo = entryExtras;
            indexedResources.compressed = (compressedBit == 1);
            indexedResources.resourcePath = resourcePath;
            // The stream stays open and now sits at the start of the data area, which is why
            // readPos starts at 0.
            indexedResources.stream = resourceAsStream;
            indexedResources.readPos = 0;
            return indexedResources;
        }
        catch (Exception ex) {
            resourceAsStream.close();
            throw ex;
        }
    }
    
    /**
     * A null resourcePath marks an archive that is already closed, so a second call returns at
     * once; the index arrays are dropped along with the stream.
     */
    public void close() throws IOException {
        if (this.resourcePath == null) {
            return;
        }
        this.hashTable = null;
        this.offsets = null;
        this.sizes = null;
        this.extraInfo = null;
        this.resourcePath = null;
        this.readPos = 0;
        if (this.stream != null) {
            this.stream.close();
        }
        this.stream = null;
    }
    
    /**
     * Returns the stream to the start of the data area, by reset or, after a reset failure, by
     * closing and reopening the resource; it then skips the header and index. A null resourcePath
     * or stream leaves everything unchanged.
     */
    public void rewind() throws IOException {
        if (this.resourcePath == null) {
            return;
        }
        if (this.stream == null) {
            return;
        }
        if (IndexedResources.resetSupported) {
            try {
                this.stream.reset();
            }
            catch (IOException ex) {
                // The flag is static, so one failed reset switches every archive to reopening.
                IndexedResources.resetSupported = false;
                this.stream.close();
                this.stream = this.resourcePath.getClass().getResourceAsStream(this.resourcePath);
                if (this.stream == null) {
                    throw new IOException();
                }
            }
        }
        else {
            if (this.stream != null) {
                this.stream.close();
                this.stream = null;
            }
            this.stream = this.resourcePath.getClass().getResourceAsStream(this.resourcePath);
            if (this.stream == null) {
                throw new IOException();
            }
        }
        // skip the 16-byte header and the 16-byte-per-entry index
        this.stream.skip(16 + this.entryCount * 16);
        this.readPos = 0;
    }
    
    /**
     * Linear probing from the slot given by the nonnegative hash modulo entryCount; only hashes
     * are compared, so the first slot holding the same hash wins. Example: with 8 slots, a masked
     * hash of 21 starts at slot 5 and tries 6, 7, 0 and onward until a match, or returns -1 once
     * the walk comes back to 5.
     */
    public int indexOf(final String name) {
        // Upper-casing makes the lookup ignore letter case, so the stored hashes must come from
        // upper-cased names.
        final int hashCode = name.toUpperCase().hashCode();
        // Masking with Integer.MAX_VALUE clears the sign bit, so the modulo cannot be negative.
        final int start = (hashCode & Integer.MAX_VALUE) % this.entryCount;
        int i = start;
        while (this.hashTable[i] != hashCode) {
            i = (i + 1) % this.entryCount;
            if (this.hashTable[i] == hashCode) {
                break;
            }
            if (i == start) {
                return -1;
            }
        }
        return i;
    }
    
    public byte[] readResource(final String name) throws IOException {
        return this.readEntry(name, IndexedResources.useIndex);
    }
    
    /**
     * Returns null when the name is not in the index, when the stream ends before size bytes
     * arrive, or when the direct resource is missing.
     */
    public byte[] readEntry(final String name, final boolean indexed) throws IOException {
        if (indexed) {
            final int indexOf = this.indexOf(name);
            if (indexOf == -1) {
                return null;
            }
            final int offset = this.offsets[indexOf];
            final int size = this.sizes[indexOf];
            final int extra = this.extraInfo[indexOf];
            // Example: with readPos 100, an entry at offset 40 gives delta -60 and forces a rewind
            // then a skip of 40, while an entry at offset 160 just skips 60 forward.
            final int delta = offset - this.readPos;
            if (delta < 0) {
                try {
                    // Failures while rewinding or skipping are rethrown as a plain IOException
                    // carrying the original exception's text.
                    this.rewind();
                    this.stream.skip(offset);
                    this.readPos = offset;
                }
                catch (Exception ex) {
                    throw new IOException(ex.toString());
                }
            }
            else {
                this.readPos += delta;
                this.stream.skip(delta);
            }
            final byte[] array = new byte[size];
            // A single read may return fewer bytes than asked, so reads go on until the entry is
            // whole; only a stream that ends first returns null.
            int got = 0;
            int n;
            while (got < size && (n = this.stream.read(array, got, size - got)) > 0) {
                got += n;
            }
            // readPos advances by the bytes actually read, so it stays in step with the stream
            // even when null is returned.
            this.readPos += got;
            if (got != size) {
                return null;
            }
            return array;
        }
        else {
            final InputStream resourceAsStream;
            if ((resourceAsStream = name.getClass().getResourceAsStream(name)) == null) {
                return null;
            }
            // Used when the index is off: it reads the named resource directly, to its end.
            return ResourceLoader.readAll(resourceAsStream);
        }
    }
    
    /**
     * Throws EOFException at end of stream instead of returning -1.
     */
    public static int readUnsignedByte(final InputStream in) throws IOException {
        final int read = in.read();
        if (read < 0) {
            throw new EOFException();
        }
        return read;
    }
    
    /**
     * byteOrder 0 reads big-endian and any other value little-endian: bytes 0x12 then 0x34 give
     * 0x1234 for order 0 and 0x3412 otherwise.
     */
    public static int readShort(final InputStream inputStream, final int byteOrder) throws IOException {
        final int read = inputStream.read();
        final int read2 = inputStream.read();
        // read returns -1 at end of stream, so OR-ing the values is negative if any byte is
        // missing.
        if ((read | read2) < 0) {
            throw new EOFException();
        }
        if (byteOrder == 0) {
            return (read & 0xFF) << 8 | (read2 & 0xFF) << 0;
        }
        return (read & 0xFF) << 0 | (read2 & 0xFF) << 8;
    }
    
    /**
     * Same byte-order rule over four bytes: bytes 01 00 00 00 give 16777216 for order 0 and 1
     * otherwise, and a top byte of 0x80 or more yields a negative int.
     */
    public static int readInt(final InputStream inputStream, final int byteOrder) throws IOException {
        final int read = inputStream.read();
        final int read2 = inputStream.read();
        final int read3 = inputStream.read();
        final int read4 = inputStream.read();
        if ((read | read2 | read3 | read4) < 0) {
            throw new EOFException();
        }
        if (byteOrder == 0) {
            return (read & 0xFF) << 24 | (read2 & 0xFF) << 16 | (read3 & 0xFF) << 8 | (read4 & 0xFF) << 0;
        }
        return (read & 0xFF) << 0 | (read2 & 0xFF) << 8 | (read3 & 0xFF) << 16 | (read4 & 0xFF) << 24;
    }
    
    static {
        IndexedResources.cache = new Hashtable();
    }
}
