/*
 * Abstract contract for a line height, a string's measured width, and drawing text at a position
 * within a width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {

    public abstract int getLineHeight();

    public abstract int measureText(String text);

    public abstract void drawText(Graphics g, String text, int x, int y, int width);

}
