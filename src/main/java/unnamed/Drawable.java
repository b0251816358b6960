package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item painted at an offset, with its column and row inside its parent. isSelectable reports
 * whether the given event may focus it.
 */
public interface Drawable {

	public abstract void update();

	public abstract void paint(Graphics g, int x, int y);

	public abstract void reset();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getColumn();

	public abstract int getRow();

	public abstract boolean isSelectable(int event);
}
