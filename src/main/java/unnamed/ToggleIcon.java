/*
 * Two-state icon that paints images[0] when selected and images[1] otherwise. Each image is drawn
 * at its own position shifted by the paint offset. Width, height, column and row all come from
 * images[0].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ToggleIcon extends BaseView {

    private ImageElement[] images;

    public boolean selected;

    public int index;

    /**
     * The Menu argument is not kept.
     */
    public ToggleIcon(int index, ImageElement[] images, Menu context) {
        this.index = index;
        this.images = images;
    }

    public final void update() {
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        // A null array paints nothing. The size and position getters still read images[0], so they
        // need a non-null array.
        if (images != null) {
            if (selected) {
                GraphicsUtil.drawSpriteClipped(graphics, images[0], offsetX + images[0].x, offsetY
                        + images[0].y, 0);
            } else {
                GraphicsUtil.drawSpriteClipped(graphics, images[1], offsetX + images[1].x, offsetY
                        + images[1].y, 0);
            }
        }
    }

    public final void reset() {
    }

    public final int getWidth() {
        return images[0].width;
    }

    public final int getHeight() {
        return images[0].height;
    }

    public final int getColumn() {
        return images[0].x;
    }

    public final int getRow() {
        return images[0].y;
    }

    /**
     * Never selectable, whatever index is passed.
     */
    public final boolean isSelectable(int tileIndex) {
        return false;
    }
}
