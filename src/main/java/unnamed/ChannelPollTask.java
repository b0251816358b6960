/*
 * On each timer run, walks every channel from ChannelManager and calls dropPassed on the playlist
 * of each channel that is live and has a playlist.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

public final class ChannelPollTask extends TimerTask {
    private ChannelPollTask(MatApp matApp) {
    }

    public final void run() {
        Vector channels = ChannelManager.getChannels();
        for (int i = 0; i < channels.size(); i++) {
            Channel chan = (Channel) channels.elementAt(i);
            if (chan.isLive() && chan.playlist != null) {
                chan.playlist.dropPassed();
            }
        }
    }

    public ChannelPollTask(MatApp app, MatAppTick matAppTick) {
        this(app);
    }
}
