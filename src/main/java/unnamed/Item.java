package unnamed;

/**
 * A bag item; a is the location it goes on (1 soldiers, 3 tanks).
 */
public class Item {
    public int a;
    public String name;
}
