package unnamed;

import java.util.TimerTask;

/**
 * Each run calls next() on the app's playlist. MatApp schedules it for the end of the programme
 * showing on the channel being watched.
 */
public final class MatAppTick extends TimerTask {
    private MatApp app;

    public MatAppTick(MatApp app) {
        this.app = app;
    }

    public final void run() {
        MatApp.getPlaylist(this.app).next();
    }
}
