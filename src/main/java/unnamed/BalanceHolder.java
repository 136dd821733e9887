package unnamed;

/**
 * A unit of the game: a soldier or a tank. money is the team's money; a_11 and b_8 are the bags
 * of soldier and tank items.
 */
public class BalanceHolder {
    public static int money;
    public static Item[] a_11 = new Item[0];
    public static Item[] b_8 = new Item[0];
    public int A;
    public boolean d;

    public static void a(Equipment equipment, boolean fromBag, boolean isSoldier, BalanceHolder unit, int bagIndex) {
    }

    public int k() { return 0; }
    public int g() { return 0; }
    public void c_6(int value) { }
    public void g_2() { }
    public void h_3() { }
    public int s() { return 0; }
    public int i() { return -1; }
    public int h() { return 0; }
    public void c_3() { }
    public void i_2() { }
    public void a(UnitListener sprite) { }
    public int e() { return 0; }
    public void a(int action) { }
    public void b(String text) { }
}
