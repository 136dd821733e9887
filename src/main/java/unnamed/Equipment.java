package unnamed;

/**
 * An item worn on a body part b.
 */
public class Equipment extends Item {
    public int b;

    /** Copies this item into another. */
    public void a(Equipment target) {
        target.a = a;
        target.b = b;
        target.name = name;
    }
}
