/*
 * Serves one record as a sequence of DataInput/DataOutput values: after openStore, values are read
 * or written in order, and in write mode nothing reaches the store until close. A reader must ask
 * for the same types in the same order as the writer wrote them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record store read or written as one stream: openStore(name, 1) reads its first record,
 * any other mode starts a record that close() writes.
 */
public class RecordStore {
    private javax.microedition.rms.RecordStore store;
    private DataInputStream in;
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    public boolean openStore(String name, int mode) {
        try {
            if (mode == 1) {
                // Opening without create fails for a missing store; the exception is caught below
                // and openStore answers false.
                store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
                // An empty store is closed again and reported as nothing to read.
                if (store.getNumRecords() == 0) {
                    store.closeRecordStore();
                    return false;
                }
                in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            } else {
                store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
                bytes = new ByteArrayOutputStream();
                out = new DataOutputStream(bytes);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void deleteStore(String name) {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {
        }
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeString(String value) throws IOException {
        out.writeUTF(value);
    }

    public void writeByte(byte value) throws IOException {
        out.writeByte(value);
    }

    /**
     * The buffered bytes are added as the store's first record when it has none, otherwise they
     * replace record 1; after a read-mode open only the store is closed.
     */
    public void close() throws Exception {
        if (out != null) {
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        }
        store.closeRecordStore();
    }
}
