package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledDraw {
	
	private static final Hashtable sprites = new Hashtable();

	public static void drawTiled(Graphics g, Image image, int left, int top, int right, int bottom) {
		ImageSprite sprite = new ImageSprite(image);
		drawTiledRegion(g, sprite, left, top, right, bottom);
	}
	
	/**
	 * right and bottom are the width and height of the area, offset by left and top. Edge tiles
	 * are clipped, so a width of 100 with 30-pixel tiles draws 30, 30, 30, 10.
	 */
	private static void drawTiledRegion(Graphics g, ImageSprite sprite, int left, int top, int right, int bottom) {
		
		if (sprite == null) {
			return;
		}
		int spriteWidth = sprite.width;
		int spriteHeight = sprite.height;
		
		for (int fill = 0; fill < bottom; fill += spriteHeight) {
			int piece = Math.min(spriteHeight, bottom - fill);
			for (int toDetermine = 0; toDetermine < right; toDetermine += spriteWidth) {
				int tile = Math.min(spriteWidth, right - toDetermine);
				sprite.drawRegion(g, toDetermine + left, fill + top, 0, 0, tile, piece);
			}
		}
	}
	
}
