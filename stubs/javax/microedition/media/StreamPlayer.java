/*
 * Stand-in for the device API: the JSR-135 Player a phone gives for an http:// or rtsp:// video
 * stream (made by the stand-in Manager). MicroEmulator cannot play video, so nothing is fetched or
 * decoded: the player keeps its locator, goes through the Player states (UNREALIZED, REALIZED,
 * PREFETCHED, STARTED, CLOSED) as the JSR-135 rules say, and tells its PlayerListeners "started",
 * "stopped" and "closed" in order on its own event thread, as a device does. Its VideoControl is a
 * StreamVideoControl. Tests read Manager.lastPlayer.locator, getState() and .video.
 */
package javax.microedition.media;

import java.util.Vector;

import org.microemu.MIDletBridge;

public final class StreamPlayer implements Player {

    /** The locator given to Manager.createPlayer. */
    public final String locator;

    /** The player's VideoControl. */
    public final StreamVideoControl video;

    private int state = UNREALIZED;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector();
    private Thread eventThread;
    /** Media time in microseconds at the last start or setMediaTime. */
    private long mediaTime;
    /** System.currentTimeMillis() at the last start or setMediaTime. */
    private long startedAt;
    private int loopCount = 1;

    StreamPlayer(String locator) {
        this.locator = locator;
        this.video = new StreamVideoControl(locator);
    }

    public synchronized void realize() throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        startedAt = System.currentTimeMillis();
        state = STARTED;
        post(PlayerListener.STARTED, new Long(mediaTime));
    }

    public synchronized void stop() throws MediaException {
        checkNotClosed();
        halt();
    }

    public synchronized void deallocate() {
        checkNotClosed();
        halt();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        mediaTime = getMediaTime();
        state = CLOSED;
        video.close();
        MIDletBridge.removeMediaPlayer(this);
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkRealized();
        mediaTime = now < 0 ? 0 : now;
        startedAt = System.currentTimeMillis();
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        checkNotClosed();
        if (state == STARTED) {
            return mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
        }
        return mediaTime;
    }

    public synchronized int getState() {
        return state;
    }

    /** The length of a stream is not known. */
    public synchronized long getDuration() {
        checkNotClosed();
        return TIME_UNKNOWN;
    }

    /** The stand-in claims the usual mobile TV format. */
    public synchronized String getContentType() {
        checkRealized();
        return "video/3gpp";
    }

    /** Recorded only: a stream never reaches its end, so it never loops. */
    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        if (state == STARTED) {
            throw new IllegalStateException("player is started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkNotClosed();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        checkNotClosed();
        listeners.removeElement(listener);
    }

    public synchronized Control[] getControls() {
        checkRealized();
        return new Control[] { video };
    }

    /** "VideoControl", with or without its package, gives the video control; others null. */
    public synchronized Control getControl(String type) {
        if (type == null) {
            throw new IllegalArgumentException("control type is null");
        }
        checkRealized();
        if (type.equals("VideoControl") || type.equals("javax.microedition.media.control.VideoControl")) {
            return video;
        }
        return null;
    }

    /** STARTED becomes PREFETCHED with a "stopped" event; other states are left as they are. */
    private void halt() {
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }

    private void checkRealized() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("player is not realized");
        }
    }

    /**
     * Queues an event for the event thread, which hands the events to the listeners one by one in
     * the order they were posted, and ends after "closed".
     */
    private void post(String event, Object data) {
        final Object[] item = new Object[] { event, data, copyListeners() };
        synchronized (events) {
            events.addElement(item);
            events.notify();
            if (eventThread == null) {
                eventThread = new Thread() {
                    public void run() {
                        deliverEvents();
                    }
                };
                eventThread.setDaemon(true);
                eventThread.start();
            }
        }
    }

    private PlayerListener[] copyListeners() {
        PlayerListener[] copy = new PlayerListener[listeners.size()];
        listeners.copyInto(copy);
        return copy;
    }

    private void deliverEvents() {
        while (true) {
            Object[] item;
            synchronized (events) {
                while (events.isEmpty()) {
                    try {
                        events.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                item = (Object[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            String event = (String) item[0];
            PlayerListener[] targets = (PlayerListener[]) item[2];
            for (int i = 0; i < targets.length; i++) {
                try {
                    targets[i].playerUpdate(this, event, item[1]);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (event.equals(PlayerListener.CLOSED)) {
                return;
            }
        }
    }
}
