/*
 * Result holder carrying one string value on top of the base parse result.
 */
package unnamed;

public final class TextResponse extends ParseResult {
    public String value;
}
