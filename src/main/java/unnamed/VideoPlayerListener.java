package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class VideoPlayerListener implements PlayerListener {
    private VideoPlayer owner;

    public VideoPlayerListener(VideoPlayer owner) {
        this.owner = owner;
    }

    /**
     * "started" is ignored. On "error", playback stops and the fallback retries if one exists. Any
     * other event stops playback when the player is CLOSED.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (!event.equals("started")) {
            if (event.equals("error")) {
                this.owner.stopPlayback();
                if (VideoPlayer.getFallback(this.owner) != null) {
                    VideoPlayer.getFallback(this.owner).retry();
                    return;
                }
                return;
            }
            if (player.getState() == Player.CLOSED) {
                this.owner.stopPlayback();
            }
        }
    }
}
