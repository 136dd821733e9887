package unnamed;

public class UnitUtil {
    public static String[] a_4 = new String[0];
    public static String[] b_2 = new String[0];

    public static int a(int type) { return type; }
    public static int b(int messageId) { return messageId - 100; }
    public static int c(int messageId) { return messageId - 120; }
}
