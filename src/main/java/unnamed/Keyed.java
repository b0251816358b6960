package unnamed;

/**
 * Something found by name, such as the images, patterns and texts a Menu stores.
 */
public interface Keyed {
    public String getName();
}
