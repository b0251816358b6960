/*
 * Parse result that carries a text payload.
 */
package unnamed;

public final class TextParseResult extends ParseResult {
	public String text;
}
