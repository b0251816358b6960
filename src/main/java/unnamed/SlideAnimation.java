/*
 * Moves and resizes a clip window from one point and size to another across a computed number of
 * frames. The second layout segment, when present, is drawn in full underneath, and the first
 * segment only inside the window. kind 0 runs from the layout's start values to its end values,
 * and any other kind runs in reverse. update resets to frame 0 and advance moves one frame per
 * call; paint draws with the geometry they computed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SlideAnimation extends BaseItem {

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

    /**
     * The src fields hold the clip width and height, with their own steps and remainders.
     */
    private int srcX;
    private int srcY;
    private int srcEndX;
    private int srcEndY;
    private int srcStepX;
    private int srcStepY;
    private int srcRemainderX;
    private int srcRemainderY;
    private int currentWidth;
    private int currentHeight;

    private ImageElement fromImage;
    private ImageElement toImage;

    private int frameCount;
    private int frameIndex;

    public SlideAnimation(ViewItem source) {
        super(source);
        PatternModel layout = source.layout;

        // Kind 0 plays start to end; any other kind swaps start and end for both position and
        // size.
        if (source.kind == 0) {
            this.startX = layout.startX;
            this.startY = layout.startY;
            this.endX = layout.endX;
            this.endY = layout.endY;
            this.srcX = layout.startWidth;
            this.srcY = layout.startHeight;
            this.srcEndX = layout.endWidth;
            this.srcEndY = layout.endHeight;
        } else {
            this.endX = layout.startX;
            this.endY = layout.startY;
            this.startX = layout.endX;
            this.startY = layout.endY;
            this.srcEndX = layout.startWidth;
            this.srcEndY = layout.startHeight;
            this.srcX = layout.endWidth;
            this.srcY = layout.endHeight;
        }

        // A frameInterval of 40 gives 5 frames. An interval above 200 gives 0, which is raised to
        // 1 so the divisions below stay valid.
        this.frameCount = 200 / GameScreen.frameInterval;
        if (this.frameCount == 0) {
            this.frameCount = 1;
        }
        // Integer step plus a remainder added to every frame. A span of 103 over 5 frames gives
        // step 20 and remainder 3, so frame i sits at start+3+20i and the last, frame 5, at the
        // end. Negative spans give a negative remainder.
        this.stepX = (endX - startX) / frameCount;
        this.stepY = (endY - startY) / frameCount;
        this.remainderX = (endX - startX) % frameCount;
        this.remainderY = (endY - startY) % frameCount;
        this.srcStepX = (srcEndX - srcX) / frameCount;
        this.srcStepY = (srcEndY - srcY) / frameCount;
        this.srcRemainderX = (srcEndX - srcX) % frameCount;
        this.srcRemainderY = (srcEndY - srcY) % frameCount;

        this.fromImage = layout.getSegment(0);
        // With a single segment toImage stays null, and paint draws only the clipped first
        // segment.
        if (layout.getSegmentCount() > 1) {
            this.toImage = layout.getSegment(1);
        }
    }

    /**
     * Advances to the next frame and computes its geometry. Returns false on the last frame, which
     * reaches the end point and clip size.
     */
    public final boolean advance() {
        currentX = startX + stepX * (frameIndex + 1) + remainderX;
        currentY = startY + stepY * (frameIndex + 1) + remainderY;
        currentWidth = srcX + srcStepX * (frameIndex + 1) + srcRemainderX;
        currentHeight = srcY + srcStepY * (frameIndex + 1) + srcRemainderY;
        if (frameIndex++ < frameCount - 1) {
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        ImageElement below = toImage;
        if (below != null) {
            GraphicsUtil.drawSprite(g, below, Graphics.LEFT | Graphics.TOP);
        }

        // The previous clip is saved and restored so drawing after this call is not confined to
        // the window.
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipW = g.getClipWidth();
        int prevClipH = g.getClipHeight();

        g.setClip(currentX, currentY, currentWidth, currentHeight);
        GraphicsUtil.drawSprite(g, fromImage, Graphics.LEFT | Graphics.TOP);

        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    public final void update() {
        // Frame 0 already includes the remainder, so with a remainder of 3 the first drawn
        // position is start+3, not start.
        frameIndex = 0;
        currentX = startX + stepX * frameIndex + remainderX;
        currentY = startY + stepY * frameIndex + remainderY;
        currentWidth = srcX + srcStepX * frameIndex + srcRemainderX;
        currentHeight = srcY + srcStepY * frameIndex + srcRemainderY;
    }

    public final int getDuration() {
        return currentX;
    }

    public final int getProgress() {
        return currentY;
    }
}
