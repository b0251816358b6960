package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with its size, drawn whole or by region.
 */
public final class ImageSprite {
    public Image image;
    public int width;
    public int height;

    public ImageSprite(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /**
     * Draws the width x height region at srcX, srcY of the image with its top left corner at x, y.
     */
    public final void drawRegion(Graphics g, int x, int y, int srcX, int srcY, int width, int height) {
        g.drawRegion(this.image, srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
