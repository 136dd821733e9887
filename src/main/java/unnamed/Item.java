package unnamed;

/**
 * A bag item; location is where it goes on (1 soldiers, 3 tanks).
 */
public class Item {
    /**
     * EventManager puts location 1 in the soldiers' bag and any other location in the tanks' bag.
     */
    public int location;
    public String name;
}
