/*
 * Shows a still image from the owner's layout at the layout position and counts frames so a caller
 * can tell when the item's time is up. advance reports true while frames remain, and update
 * rewinds the counter for another run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedImage extends BaseItem {
    private Image image;
    private int frameIndex;
    private int frameCount;

    public AnimatedImage(ViewItem owner) {
        super(owner);
        PatternModel layout = owner.layout;
        if (layout.template != null) {
            this.image = ImageCache.getInstance().getImage(layout.template, true);
        }
        // Type 3 turns seconds into frames: time 5 with a frameInterval of 250 gives 20 frames.
        // Type 4 uses steps directly. Zero becomes 1.
        if (layout.type == 3) {
            this.frameCount = (layout.time * 1000) / GameScreen.frameInterval;
        } else if (layout.type == 4) {
            this.frameCount = layout.steps;
        }
        if (this.frameCount == 0) {
            this.frameCount = 1;
        }
    }

    /**
     * The old index is compared before the increment. With frameCount 3, calls return true, true,
     * false, and then false on every later call.
     */
    public final boolean advance() {
        return this.frameIndex++ < this.frameCount - 1;
    }

    public final void paint(Graphics g) {
        if (this.image != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the layout x and y give the image's
            // top-left corner.
            GraphicsUtil.drawImageClipped(g, this.image, this.model.layout.x, this.model.layout.y, 20);
        }
    }

    public final int getDuration() {
        return Integer.MIN_VALUE;
    }

    public final void update() {
        this.frameIndex = 0;
    }

    public final int getProgress() {
        return Integer.MIN_VALUE;
    }
}
