package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item drawn with a vertical offset and an alpha offset. canFocus reports whether the given
 * event may focus it.
 */
public interface Drawable {

	public abstract void init();

	public abstract void draw(Graphics g, int offsetY, int offsetAlpha);

	public abstract void toggle();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getOffsetX();

	public abstract int getOffsetY();

	public abstract boolean canFocus(int event);
}
