package unnamed;

import java.util.TimerTask;

/**
 * Each run calls next() on the app's playlist.
 */
public final class MatAppTick extends TimerTask {
    private MatApp app;

    public final void run() {
        MatApp.getPlaylist(this.app).next();
    }
}
