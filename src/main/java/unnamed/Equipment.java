package unnamed;

/**
 * An item worn on a body part.
 */
public class Equipment extends Item {
    public int part;

    /** Copies this item into another. */
    public void copyTo(Equipment target) {
        // Only location, part and name go over; this item is left unchanged.
        target.location = location;
        target.part = part;
        target.name = name;
    }
}
