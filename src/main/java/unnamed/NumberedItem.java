/*
 * Item that adds a font colour and a font name.
 */
package unnamed;

public final class NumberedItem extends Item {
    public int fontColor;
    public String fontName;
}
