/*
 * Moves the video display from a start position to an end position, one step per advance call.
 * Step sizes and remainders come from the VideoLayout base through initDivisor and computeLayout,
 * which run again whenever the steps restart or the control changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VideoControl;

public final class VideoPanner extends VideoLayout {

    private int step;

    public VideoPanner(ViewItem owner, VideoControl vc) {
        super(owner, vc);
        refresh();
    }

    /**
     * Each position is start + step * per-step delta + remainder. On the last step it snaps to the
     * end point and returns false, so with divisor 3 the calls return true, true, false.
     */
    public final boolean advance() {
        int progressX = this.stepX * this.step;
        int progressY = this.stepY * this.step;
        this.originX = this.startX + progressX + this.remainderX;
        this.originY = this.startY + progressY + this.remainderY;
        int i = this.step;
        this.step = i + 1;
        if (i < this.divisor - 1) {
            VideoDisplay.getInstance().setDisplayLocation(this.originX, this.originY);
            return true;
        }
        VideoDisplay.getInstance().setDisplayLocation(this.endX, this.endY);
        return false;
    }

    public final void paint(Graphics g) {
    }

    /**
     * Rewinds to the first step and recomputes the layout before the next run.
     */
    public final void update() {
        this.step = 0;
        refresh();
    }

    public final void onControl(VideoControl control) {
        // The base class takes the new control first, and the layout is then recomputed from it.
        super.onControl(control);
        refresh();
    }

    private void refresh() {
        initDivisor();
        computeLayout();
    }
}
