package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledDraw {
	
	private static final Hashtable sprites = new Hashtable();

	public static void drawTiled(Graphics g, Image image, int left, int top, int width, int height) {
		ImageSprite sprite = new ImageSprite(image);
		drawTiledRegion(g, sprite, left, top, width, height);
	}
	
	/**
	 * The area is width by height, offset by left and top. Edge tiles
	 * are clipped, so a width of 100 with 30-pixel tiles draws 30, 30, 30, 10.
	 */
	private static void drawTiledRegion(Graphics g, ImageSprite sprite, int left, int top, int width, int height) {
		
		if (sprite == null) {
			return;
		}
		int spriteWidth = sprite.width;
		int spriteHeight = sprite.height;
		
		for (int tileY = 0; tileY < height; tileY += spriteHeight) {
			int tileHeight = Math.min(spriteHeight, height - tileY);
			for (int tileX = 0; tileX < width; tileX += spriteWidth) {
				int tileWidth = Math.min(spriteWidth, width - tileX);
				sprite.drawRegion(g, tileX + left, tileY + top, 0, 0, tileWidth, tileHeight);
			}
		}
	}
	
}
