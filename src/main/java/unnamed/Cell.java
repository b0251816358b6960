package unnamed;

/**
 * Marks what a Matcher is asked about: the dialog that reports a result.
 */
public interface Cell {
}
