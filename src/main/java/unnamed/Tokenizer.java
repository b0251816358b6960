/*
 * Splits a string into tokens separated by any character from a delimiter set, and exposes them as
 * an Enumeration. A run of delimiters counts as one separator, and leading or trailing delimiters
 * give no empty tokens. Example: "a||b" with "|" yields a, then b.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class Tokenizer implements Enumeration {

	/**
	 * Scan position. hasMoreTokens moves it past delimiters, so calling that method changes state.
	 */
	private int pos;

	private final String source;

	private final int length;

	private String delimiters;

	private final boolean returnDelimiters;

	public Tokenizer(String source, String delimiters) {
		this(source, delimiters, false);
	}

	/**
	 * Only the public constructor calls this one, so returnDelimiters is always false.
	 */
	private Tokenizer(String source, String delimiters, boolean returnDelimiters) {
		this.length = source.length();
		this.source = source;
		this.delimiters = delimiters;
		this.returnDelimiters = returnDelimiters;
		this.pos = 0;
	}

	public final boolean hasMoreTokens() {
		if (!returnDelimiters) {
			while (pos < length) {
				if (delimiters.indexOf(source.charAt(pos)) < 0) {
					break;
				}

				pos++;
			}
		}

		return pos < length;
	}

	/**
	 * Throws NoSuchElementException once only delimiters remain, so callers should check
	 * hasMoreTokens first.
	 */
	public final String nextToken() throws NoSuchElementException {

		if (pos < length && delimiters.indexOf(source.charAt(pos)) >= 0) {

			if (returnDelimiters) {
				return source.substring(pos, ++pos);
			}

			while (++pos < length && delimiters.indexOf(source.charAt(pos)) >= 0)
				;
		}

		if (pos < length) {
			int start = pos;

			while (++pos < length) {
				if (delimiters.indexOf(source.charAt(pos)) >= 0) {
					break;
				}
			}

			return source.substring(start, pos);

		} else {
			throw new NoSuchElementException();
		}
	}

	public final boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public final Object nextElement() throws NoSuchElementException {
		return nextToken();
	}
}
