/*
 * A display entry with label, text and layout; copy shares the same layout and always sets kind 1,
 * which SlideAnimation plays in reverse.
 */
package unnamed;

public final class ViewItem {
    public String label;
    public PatternModel layout;
    public String text;
    public int kind;
    public boolean safe;

    public final ViewItem copy() {
        ViewItem clone = new ViewItem();
        clone.kind = 1;
        clone.label = label;
        clone.layout = layout;
        clone.text = text;
        clone.safe = safe;
        return clone;
    }
}
