/*
 * Animates the video display between two sizes and two positions over divisor frames, driving
 * VideoDisplay on each advance call. initAnimation sets divisor first because computeSteps divides
 * by it, and update rewinds to frame 0 and recomputes. The width and height steps are kept here;
 * the position steps come from VideoLayout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VideoControl;

public final class ZoomAnimation extends VideoLayout {

    private int startX2;
    private int startY2;
    private int endX2;
    private int endY2;
    private int stepX2;
    private int stepY2;
    private int remX;
    private int remY;
    private int curX;
    private int curY;
    private int frame;

    public ZoomAnimation(ViewItem item, VideoControl videoControl) {
        super(item, videoControl);
        this.initAnimation();
    }

    public final boolean advance() {
        // Each value is start plus step times frame plus the remainder, so the remainder is added
        // from frame 0. With start width 100, end 110 and divisor 4, the step is 2 and the
        // remainder 2, giving 102, 104, 106, then 110.
        this.curX = this.startX2 + this.stepX2 * this.frame + this.remX;
        this.curY = this.startY2 + this.stepY2 * this.frame + this.remY;
        this.originX = this.startX + this.stepX * this.frame + this.remainderX;
        this.originY = this.startY + this.stepY * this.frame + this.remainderY;
        // Frames 0 to divisor - 2 set intermediate values and return true; the next call sets the
        // end size and location and returns false.
        if (this.frame++ < divisor - 1) {
            VideoDisplay.getInstance().setDisplaySize(this.curX, this.curY);
            VideoDisplay.getInstance().setDisplayLocation(this.originX, this.originY);
            return true;
        }
        VideoDisplay.getInstance().setDisplaySize(this.endX2, this.endY2);
        VideoDisplay.getInstance().setDisplayLocation(this.endX, this.endY);
        return false;
    }

    public final void paint(Graphics g) {
        //draws nothing
    }

    public final void update() {
        this.frame = 0;
        this.initAnimation();
    }

    private void initAnimation() {
        this.initDivisor();
        this.computeLayout();
        this.computeSteps();
    }

    private void computeSteps() {
        PatternModel layout = this.model.layout;
        // Kind 0 runs from the start size to the end size; any other kind runs in reverse.
        if (this.model.kind == 0) {
            this.startX2 = layout.startWidth;
            this.startY2 = layout.startHeight;
            this.endX2 = layout.endWidth;
            this.endY2 = layout.endHeight;
        } else {
            this.startX2 = layout.endWidth;
            this.startY2 = layout.endHeight;
            this.endX2 = layout.startWidth;
            this.endY2 = layout.startHeight;
        }
        // Java division and remainder keep the sign of the difference, so shrinking works the same
        // way: going from 110 to 100 gives step -2 and remainder -2.
        this.stepX2 = (this.endX2 - this.startX2) / divisor;
        this.stepY2 = (this.endY2 - this.startY2) / divisor;
        this.remX = (this.endX2 - this.startX2) % divisor;
        this.remY = (this.endY2 - this.startY2) % divisor;
    }
}
