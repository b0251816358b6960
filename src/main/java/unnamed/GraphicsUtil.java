/*
 * Static drawing helpers that fetch images from ImageCache by source and draw them with the clip
 * set around them. scaleImage also resizes images by nearest-neighbour sampling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    /**
     * Draws at the sprite's own x and y.
     */
    public static void drawSprite(Graphics g, ImageElement sprite, int anchor) {
        Image image = ImageCache.getInstance().getImage(sprite.src, true);
        drawImageClipped(g, image, sprite.x, sprite.y, anchor);
    }
    
    public static void drawSpriteClipped(Graphics g, ImageElement sprite, int x, int y, int anchor) {
        if (sprite != null) {
            Image image = ImageCache.getInstance().getImage(sprite.src, true);
            drawImageClipped(g, image, x, y, anchor);
        }
    }
    
    public static void drawSpriteAt(Graphics g, ImageElement sprite, int dx, int dy) {
        if (sprite != null) {
            Image image = ImageCache.getInstance().getImage(sprite.src, true);
            drawImageClipped(g, image, sprite.x + dx, sprite.y + dy, 0);
        }
    }
    
    public static void drawImageClipped(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            // 20 is TOP|LEFT in MIDP Graphics, so the clip is exactly the image. Other anchors get
            // a clip from x-w/2, y-h of size 2w by 2h; for a 40×20 image at (100,50) that is x 80
            // to 160 and y 30 to 70. setClip replaces the caller's clip, and it stays set
            // afterwards.
            if (anchor == 20) {
                g.setClip(x, y, image.getWidth(), image.getHeight());
                g.drawImage(image, x, y, anchor);
            } else {
                g.setClip(x - image.getWidth() / 2, y - image.getHeight(), image.getWidth() * 2, image.getHeight() * 2);
                g.drawImage(image, x, y, anchor);
            }
        }
    }
    
    // Nearest-neighbour scaling in 16.16 fixed point: columns first, then rows
    public static Image scaleImage(Image image, int newWidth, int newHeight) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        
        // The first pass stretches only the width into a buffer of newWidth by srcHeight, and the
        // second pass then fixes the rows. Both sizes must be above zero because they are
        // divisors.
        Image stretched = Image.createImage(newWidth, srcHeight);
        Graphics g = stretched.getGraphics();
        int xStep = (srcWidth << 16) / newWidth;
        // Starting at half a step samples the centre of each source span. With width 100→50, xStep
        // is 2<<16, so column 0 shows source column 1 and column 1 shows source column 3.
        int halfStep = xStep / 2;
        
        int col;
        for (col = 0; col < newWidth; col++) {
            g.setClip(col, 0, 1, srcHeight);
            // The clip is one pixel wide, and the image is shifted left so that source column
            // halfStep>>16 lands under it.
            g.drawImage(image, col - (halfStep >> 16), 0, 20);
            halfStep += xStep;
        }
        
        Image result = Image.createImage(newWidth, newHeight);
        Graphics g2 = result.getGraphics();
        int yStep = (srcHeight << 16) / newHeight;
        int yPos = yStep / 2;
        
        for (col = 0; col < newHeight; col++) {
            g2.setClip(0, col, newWidth, 1);
            g2.drawImage(stretched, 0, col - (yPos >> 16), 20);
            yPos += yStep;
        }
        
        return result;
    }
    
    public static void drawImageRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform, int bottomGap) {
        // Draws nothing unless the source rectangle fits inside the image. bottomGap is
        // the gap from the screen bottom: the region's bottom edge sits that many pixels above it,
        // at x 5.
        if (srcX >= 0 && srcY >= 0 && srcX + width <= img.getWidth() && srcY + height <= img.getHeight()) {
            g.drawRegion(img, srcX, srcY, width, height, transform, 5, HandsetConfig.screenHeight - bottomGap - height, 0);
        }
    }
}
