package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Plays a stream on the canvas through MMAPI. The picture goes to VideoDisplay, which places it.
 * A player error stops playback, and the first error of a play retries the same URL once through
 * the fallback.
 */
public final class VideoPlayer {
    private Canvas canvas;
    private Player player;
    private String url;
    private VideoPlayer fallback;
    private VideoPlayerListener listener;

    public VideoPlayer(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void play(String url) {
        this.fallback = this;
        open(url);
    }

    /**
     * Opens the URL again, without a further fallback.
     */
    public final void retry() {
        this.fallback = null;
        open(this.url);
    }

    private void open(String url) {
        stopPlayback();
        this.url = url;
        try {
            Player p = Manager.createPlayer(url);
            this.player = p;
            this.listener = new VideoPlayerListener(this);
            p.addPlayerListener(this.listener);
            p.realize();
            VideoControl vc = (VideoControl) p.getControl("VideoControl");
            vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this.canvas);
            VideoControlWrapper wrapper = new VideoControlWrapper(vc);
            VideoDisplay.getInstance().attach(wrapper, p);
            wrapper.setVisible(true);
            p.start();
        } catch (Exception e) {
            ExceptionUtil.printError(e);
            stopPlayback();
        }
    }

    public final void stopPlayback() {
        Player p = this.player;
        this.player = null;
        if (p != null) {
            VideoDisplay.getInstance().attach(null, null);
            // the old player's late events must not stop the next one
            if (p.getState() != Player.CLOSED) {
                p.removePlayerListener(this.listener);
                p.close();
            }
        }
    }

    public static VideoPlayer getFallback(VideoPlayer player) {
        return player.fallback;
    }
}
