/*
 * Stand-in for the device API: the JSR-135 VideoControl of a StreamPlayer. There is no picture:
 * it records where the video would be shown (location, size, visibility, full screen) and prints
 * one line to System.out on each change, e.g. "[video] rtsp://host/ch at 10,20 160x120 visible".
 * The stand-in stream is QCIF (176x144), which is also the display size until one is set. As on a
 * device, USE_DIRECT_VIDEO needs a Canvas and the video is hidden until setVisible(true).
 */
package javax.microedition.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

public final class StreamVideoControl implements VideoControl {

    private static final int SOURCE_WIDTH = 176;
    private static final int SOURCE_HEIGHT = 144;

    private final String locator;
    private Canvas canvas;
    private int x;
    private int y;
    private int width = SOURCE_WIDTH;
    private int height = SOURCE_HEIGHT;
    private boolean visible;
    private boolean fullScreen;

    StreamVideoControl(String locator) {
        this.locator = locator;
    }

    /** Only USE_DIRECT_VIDEO onto a Canvas is offered; it returns null as the JSR says. */
    public synchronized Object initDisplayMode(int mode, Object arg) {
        if (canvas != null) {
            throw new IllegalStateException("display mode already set");
        }
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException("only USE_DIRECT_VIDEO on a Canvas is supported");
        }
        canvas = (Canvas) arg;
        print();
        return null;
    }

    public synchronized void setDisplayLocation(int x, int y) {
        checkMode();
        if (x != this.x || y != this.y) {
            this.x = x;
            this.y = y;
            print();
        }
    }

    public synchronized int getDisplayX() {
        return x;
    }

    public synchronized int getDisplayY() {
        return y;
    }

    public synchronized void setVisible(boolean visible) {
        checkMode();
        if (visible != this.visible) {
            this.visible = visible;
            print();
        }
    }

    public synchronized void setDisplaySize(int width, int height) throws MediaException {
        checkMode();
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            print();
        }
    }

    public synchronized void setDisplayFullScreen(boolean fullScreen) throws MediaException {
        checkMode();
        if (fullScreen != this.fullScreen) {
            this.fullScreen = fullScreen;
            print();
        }
    }

    public int getSourceWidth() {
        return SOURCE_WIDTH;
    }

    public int getSourceHeight() {
        return SOURCE_HEIGHT;
    }

    public synchronized int getDisplayWidth() {
        return width;
    }

    public synchronized int getDisplayHeight() {
        return height;
    }

    /** There are no frames to take a snapshot of. */
    public byte[] getSnapshot(String imageType) throws MediaException {
        throw new MediaException("the video stand-in has no picture to snapshot");
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized boolean isFullScreen() {
        return fullScreen;
    }

    /** Called when the player closes: the picture goes away. */
    synchronized void close() {
        System.out.println("[video] " + locator + " closed");
    }

    private void checkMode() {
        if (canvas == null) {
            throw new IllegalStateException("initDisplayMode has not been called");
        }
    }

    private void print() {
        System.out.println("[video] " + locator + " at " + x + "," + y + " " + width + "x" + height
                + (visible ? " visible" : " hidden") + (fullScreen ? " fullscreen" : ""));
    }
}
