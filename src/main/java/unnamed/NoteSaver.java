package unnamed;

/**
 * Saves and loads a game and the purchase flags.
 */
public class NoteSaver {
    /** Writes SmsController.noteStates to its own record store. */
    public static void save() {
        RecordStore rs = new RecordStore();
        if (rs.openStore("jb2_noteState", 6)) {
            try {
                for (int i = 0; i < SmsController.noteStates.length; i++) {
                    rs.writeByte(SmsController.noteStates[i]);
                }
                rs.close();
            } catch (Exception ex) {
                // the flags stay as they were saved last
            }
        }
    }

    public static void b(int slot) { }

    /** Reads the saved purchase flags back into noteStates and the statics they mirror. */
    public static void b() {
        RecordStore rs = new RecordStore();
        if (rs.openStore("jb2_noteState", 1)) {
            try {
                for (int i = 0; i < SmsController.noteStates.length; i++) {
                    SmsController.noteStates[i] = rs.readByte();
                }
                rs.close();
            } catch (Exception ex) {
                // a short store keeps the values read so far
            }
        }
        byte[] s = SmsController.noteStates;
        SmsController.moneyMultiple = s[0];
        SmsController.noteNum = s[1];
        SmsController.shield = s[2];
        SmsController.discount = s[3];
        SmsController.sendedAllNum = s[4];
        SmsController.spareFlag = s[5];
        SmsController.buyMoneyTime = s[6];
        SmsController.haveKey = s[7];
        SmsController.spareByte = s[8];
    }

    public static long a(byte slot) { return 0L; }
    public void b(String name) { }
}
