/*
 * Parse result that also carries a long timestamp.
 */
package unnamed;

public final class LongParseResult extends ParseResult {
	public long timestamp;
}
