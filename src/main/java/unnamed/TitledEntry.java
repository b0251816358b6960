/*
 * A ParseResult that also carries a title string.
 */
package unnamed;

public final class TitledEntry extends ParseResult {
    public String title;
}
