package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PositionTween extends BaseItem {

    private Image image;

    private int startX;

    private int startY;

    private int endX;

    private int endY;

    private int stepX;

    private int stepY;

    private int remainderX;

    private int remainderY;

    private int currentX;

    private int currentY;

    private int steps = 4;

    private int step;

    public PositionTween(ViewItem metric) {
        super(metric);

        PatternModel descriptor = metric.layout;

        image = ImageCache.getInstance().getImage(descriptor.template, true);

        // Kind 0 moves from the "from" point to the "to" point. Any other kind plays the same path
        // in reverse.
        if (metric.kind == 0) {
            startX = descriptor.startX;
            startY = descriptor.startY;
            endX = descriptor.endX;
            endY = descriptor.endY;
        } else {
            endX = descriptor.startX;
            endY = descriptor.startY;
            startX = descriptor.endX;
            startY = descriptor.endY;
        }

        // Integer division splits the distance into four steps, and the remainder is added to
        // every frame. From 0 to 10 this gives stepX 2 and remainderX 2, so the first frame sits at
        // 2 and the four steps land at 4, 6, 8 and 10.
        stepX = (endX - startX) / steps;
        stepY = (endY - startY) / steps;
        remainderX = (endX - startX) % steps;
        remainderY = (endY - startY) % steps;

        currentX = startX;
        currentY = startY;
    }

    // Moves to the next step; returns true while steps remain
    public final boolean advance() {
        currentX = startX + stepX * (step + 1) + remainderX;
        currentY = startY + stepY * (step + 1) + remainderY;

        // The comparison happens before the increment, so four calls after update() return true,
        // true, true, false.
        return step++ < steps - 1;
    }

    public final void paint(Graphics g) {
        GraphicsUtil.drawImageClipped(g, image, currentX, currentY, 20);
    }

    /**
     * Rewinds to step 0. The first frame includes the remainder, so it can differ from startX.
     */
    public final void update() {
        step = 0;

        currentX = startX + stepX * step + remainderX;
        currentY = startY + stepY * step + remainderY;
    }

    /**
     * Returns the current x position; getProgress returns the current y.
     */
    public final int getDuration() {
        return currentX;
    }

    public final int getProgress() {
        return currentY;
    }
}
