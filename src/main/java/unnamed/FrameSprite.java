/*
 * Animates one image that grows frame by frame. advance steps the frame, update rewinds it, and
 * paint draws the image scaled for the current frame and centred (anchor 3) at the point given by
 * segment 0's width and height. The source and the frame count come from the view's layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSprite extends BaseItem {
    public FrameSprite(ViewItem view) {
        this(view, null);
    }
    
    private FrameSprite(ViewItem view, DialogScreen dialog) {
        super(view);
        this.source = view.layout;
        this.frameCount = view.layout.steps;
    }
    
    public final boolean advance() {
        // Post-increment: with 3 frames it goes 0→1 true, 1→2 true, 2→3 false, and paint then
        // clamps the 3 back to 2.
        if (this.frame++ < this.frameCount - 1) {
            return true;
        }
        return false;
    }
    
    public final void paint(Graphics g) {
        if (this.frame < 0) {
            this.frame = 0;
        } else if (this.frame >= this.frameCount) {
            this.frame = this.frameCount - 1;
        }
        
        try {
            ImageElement imageElement = this.source.getSegment(0);
            // A nonzero reverseFrames plays the sizes backwards, from full size down to the
            // smallest.
            if (XmlParserFactory.reverseFrames == 0) {
                GraphicsUtil.drawImageClipped(g, this.scaleFrame(this.frame), imageElement.width, imageElement.height, 3);
            } else {
                GraphicsUtil.drawImageClipped(g, this.scaleFrame(this.frameCount - this.frame - 1), imageElement.width, imageElement.height, 3);
            }
        } catch (Exception e) {
        }
    }
    
    public final void update() {
        // -1 makes the next advance land on frame 0; paint also clamps -1 to 0.
        this.frame = -1;
    }
    
    public final int getDuration() {
        // With several segments the current frame picks the segment, so frame must be a valid
        // index, which it is not right after update.
        return this.source.getSegmentCount() == 1 ? this.source.getSegment(0).width : this.source.getSegment(this.frame).width;
    }
    
    public final int getProgress() {
        return this.source.getSegmentCount() == 1 ? this.source.getSegment(0).height : this.source.getSegment(this.frame).height;
    }
    
    private Image scaleFrame(int index) {
        Image image = ImageCache.getInstance().getImage(this.source.getSegment(0).src, true);
        int width = image.getWidth();
        int height = image.getHeight();
        // The divisor is frameCount - index: with 4 frames, frame 0 is drawn at a quarter of the
        // source size and frame 3 at full size. The clamping in paint keeps the divisor at 1 or
        // more.
        return GraphicsUtil.scaleImage(image, width / (this.frameCount - index), height / (this.frameCount - index));
    }
    
    private int frame;
    private PatternModel source;
    private int frameCount;
}
