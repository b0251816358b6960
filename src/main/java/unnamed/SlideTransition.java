/*
 * Animates a change between two Drawables by sliding one out as the other slides in. start
 * prepares offscreen images the size of the previous view. Each update moves the current view by
 * speed pixels along the chosen axis and keeps the next view adjacent to it. Once the full width
 * or height is covered, the next view becomes current and is reset. paint draws a lone current
 * view directly. During a slide it renders both views into their images and draws them clipped to
 * the current view's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition implements Drawable {
	private Drawable currentView;
	private Drawable nextView;
	private Image currentImage;
	private Image nextImage;
	/**
	 * 0 slides down, 1 up, 2 right and 3 left; any other value never swaps to the next view.
	 */
	private int direction = 0;
	private int currentOffsetX, nextOffsetX, currentOffsetY, nextOffsetY;
	
	/**
	 * Pixels moved per update. Example: a view 200 pixels tall at speed 20 is covered after 10
	 * updates and swapped on the 11th.
	 */
	public int speed = 20;
		
	/**
	 * Shows a single view with no slide in progress, and clears both images and all offsets.
	 */
	public final void setCurrent(final Drawable first) {
		this.currentView = first;
		this.nextView = null;
		this.currentImage = null;
		this.nextImage = null;
		currentOffsetX = 0;
		nextOffsetX = 0;
		currentOffsetY = 0;
		nextOffsetY = 0;
	}
	
	/**
	 * Starts the SlideTransition to nextView with specified direction.
	 */
	public final void start(final Drawable previous, final Drawable next, final int direction) {
		this.currentView = previous;
		this.nextView = next;
		this.direction = direction;
	    // Both images use the previous view's size, so anything the next view draws beyond that
	    // size is cut off.
	    currentImage = Image.createImage(previous.getWidth(), previous.getHeight());
	    nextImage = Image.createImage(previous.getWidth(), previous.getHeight());
		// The next offsets are not reset here; the first update derives the one on the sliding
		// axis from the current offset.
		currentOffsetX = 0;
		currentOffsetY = 0;
	}

	public final void reset() {
	}

	public final void update() {
		// Update the offset using a fixed increment
		// Directions 0 and 1 slide vertically, 2 and 3 horizontally
		if (direction == 0 || direction == 1) {
			// The slide continues while the current view is not fully off screen; the clamp below
			// stops the offset at exactly the height, so the swap happens on the following call.
			if (Math.abs(currentOffsetY) < currentView.getHeight() && nextView != null) {
				if (direction == 0) {
					currentOffsetY += speed;
					if (currentOffsetY > currentView.getHeight()) currentOffsetY = currentView.getHeight();
					// The next view sits one height above the current one and fills the gap it
					// leaves; at height 200 and offset 60, the next view is at -140.
					nextOffsetY = -currentView.getHeight() + currentOffsetY;
				} else if (direction == 1) {
					currentOffsetY -= speed;
					if (-currentOffsetY > currentView.getHeight()) currentOffsetY = -currentView.getHeight();
					nextOffsetY = currentView.getHeight() + currentOffsetY;
				}
			} else if (nextView != null) {
				// The next view takes over and is reset before its first update on its own.
				currentView = nextView;
				currentView.reset();
				nextView = null;
			}
		} else if (direction == 2 || direction == 3) {
			if (Math.abs(currentOffsetX) < currentView.getWidth() && nextView != null) {
				if (direction == 2) {
					currentOffsetX += speed;
					if (currentOffsetX > currentView.getWidth()) currentOffsetX = currentView.getWidth();
					nextOffsetX = -currentView.getWidth() + currentOffsetX;
				} else if (direction == 3) {
					currentOffsetX -= speed;
					if (-currentOffsetX > currentView.getWidth()) currentOffsetX = -currentView.getWidth();
					nextOffsetX = currentView.getWidth() + currentOffsetX;
				}
			} else if (nextView != null) {
				currentView = nextView;
				currentView.reset();
				nextView = null;
			}
		}

		// During a slide both views are updated, so their content keeps animating.
		if (currentView != null) {
			currentView.update();
			if (nextView != null) nextView.update();
		}
	}

	public final void paint(final Graphics g, final int originX, final int originY) {
		// Draw view, if we are in view transition
		if (currentView == null) return;

		if (nextView == null) {
			if (currentView != null) currentView.paint(g, originX, originY);
		} else {
			// Views paint at their own column and row, so passing the negatives puts their
			// top-left corner at the image origin.
			currentView.paint(currentImage.getGraphics(), -currentView.getColumn(), -currentView.getRow());
			nextView.paint(nextImage.getGraphics(), -nextView.getColumn(), -nextView.getRow());
		
			// Set clipping region
			g.setClip(currentView.getColumn() + originX, currentView.getRow() + originY, currentView.getWidth(), currentView.getHeight());
			
			// Draw views
			g.drawImage(currentImage, currentView.getColumn()+currentOffsetX+originX, currentView.getRow()+currentOffsetY+originY, 0);
			// The next image is placed relative to the current view's position, not its own.
			g.drawImage(nextImage, currentView.getColumn()+nextOffsetX+originX, currentView.getRow()+nextOffsetY+originY, 0);
		}
	}

	/**
	 * The transition reports no size or position of its own and is never selectable.
	 */
	public final int getWidth() { return 0; }
	public final int getHeight() { return 0; }
	public final int getColumn() { return 0; }
	public final int getRow() { return 0; }
	public final boolean isSelectable(int direction) { return false; }
}
