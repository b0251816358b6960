/*
 * Singleton that holds the video window's geometry in the static displayRect and pushes it to the
 * attached VideoControlWrapper. The size and location setters record their values even when no
 * wrapper is attached, so restoreDisplay or attach can apply them later. Visibility combines two
 * flags: inView, set by setDisplayLocation or setInView, and hidden, set by the caller. While
 * hidden, paint blacks out the rect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Controls position, size and visibility of the video display.
 */
public final class VideoDisplay {

    private boolean hidden;
    private boolean inView;
    private VideoControlWrapper vcw;
    private Player player;
    private static VideoDisplay instance;
    public static Rect displayRect = new Rect();

    private VideoDisplay() {
        this.hidden = false;
        this.inView = false;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.updateVisibility();
    }

    public static VideoDisplay getInstance() {
        if (instance == null) {
            instance = new VideoDisplay();
        }
        return instance;
    }

    /**
     * Restores only when the size is positive and the location is not negative, so a rect at x = 0
     * or y = 0 (full screen) is restored too.
     */
    public final void restoreDisplay() {
        if (displayRect.x >= 0
                && displayRect.y >= 0
                && displayRect.width > 0
                && displayRect.height > 0) {
            this.setDisplaySize(displayRect.width, displayRect.height);
            this.setDisplayLocation(displayRect.x, displayRect.y);
        }
    }

    public final void attach(VideoControlWrapper vcw, Player player) {
        this.player = player;
        this.vcw = vcw;
        // Passing null for both detaches and changes nothing else.
        if (vcw == null && player == null) {
            return;
        }
        // With no saved rect, the wrapper's current geometry is captured rather than overwritten.
        if (displayRect == null) {
            displayRect = new Rect();
            displayRect.x = vcw.getDisplayX();
            displayRect.y = vcw.getDisplayY();
            displayRect.width = vcw.getDisplayWidth();
            displayRect.height = vcw.getDisplayHeight();
            return;
        }
        try {
            vcw.setDisplaySize(displayRect.width, displayRect.height);
            vcw.setDisplayLocation(displayRect.x, displayRect.y);
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public final void setDisplayLocation(int x, int y) {
        if (this.vcw != null) {
            // An off-screen point is not sent to the wrapper; the video is hidden instead. For
            // example, with a wrapper attached, setDisplayLocation(-10, 20) hides it and stores x
            // = -10, which later makes restoreDisplay skip.
            if (y >= HandsetConfig.screenHeight || x >= HandsetConfig.screenWidth || y < 0 || x < 0) {
                this.inView = false;
                this.updateVisibility();
            } else {
                this.vcw.setDisplayLocation(x, y);
                this.inView = true;
                this.updateVisibility();
            }
        }
        // The location is stored whether or not it was on screen.
        if (displayRect == null) {
            displayRect = new Rect(x, y, 0, 0);
        } else {
            VideoDisplay.displayRect.x = x;
            VideoDisplay.displayRect.y = y;
        }
    }

    public final void setDisplaySize(int width, int height) {
        if (this.vcw != null) {
            try {
                this.vcw.setDisplaySize(width, height);
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
        if (displayRect == null) {
            displayRect = new Rect(0, 0, width, height);
        } else {
            VideoDisplay.displayRect.width = width;
            VideoDisplay.displayRect.height = height;
        }
    }

    public final Rect getRectIfReady(boolean fullScreen) {
        // Without fullScreen, the rect is returned only while playing
        // and visible; otherwise null.
        if (fullScreen || (this.player != null && this.player.getState() == Player.STARTED && this.vcw.visible)) {
            return displayRect;
        }
        return null;
    }

    public final void setInView(boolean inView) {
        this.inView = inView;
        this.updateVisibility();
    }

    private void updateVisibility() {
        if (this.vcw != null) {
            // The video shows only when it is in view and not hidden, and setVisible is called
            // only when that result changes.
            boolean videoVisible = this.inView && !this.hidden;
            if (this.vcw.visible != videoVisible) {
                this.vcw.setVisible(videoVisible);
            }
        }
    }

    public final void paint(Graphics g) {
        // While hidden, the saved rect is clipped to and filled black; a rect with zero width or
        // height paints nothing.
        if (this.hidden && displayRect.width > 0 && displayRect.height > 0) {
            g.setClip(displayRect.x, displayRect.y, displayRect.width, displayRect.height);
            g.setColor(0);
            g.fillRect(displayRect.x, displayRect.y, displayRect.width, displayRect.height);
        }
    }

    public final void loadImage(ImageElement element) {
        // Only requests the image through the cache; nothing is kept here.
        ImageCache.getInstance().getImage(element.src, true);
    }
}
