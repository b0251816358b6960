/*
 * Result holder that adds a code and a message string to the base parse result.
 */
package unnamed;

public final class PairResponse extends ParseResult {
    public String code;
    public String message;
}
