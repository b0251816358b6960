/*
 * Drives playback in the app against the server TvApp starts, with SPORT added to its
 * entitlements. Each test starts the app through select, which waits for the brick list and steps
 * DOWN to a list index. It then sends keys with TvApp.key and polls with TvApp.waitFor until
 * Manager.lastPlayer is STARTED on the expected locator. The static app field is shared by the
 * tests and replaced on every start, and channel returns ChannelManager's own instances, so
 * assertions compare by identity. Player errors are injected by calling the listener the app
 * registered on the player.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.StreamPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.nokia.mid.ui.DeviceControl;

import unnamed.BaseScreen;
import unnamed.BrickListScreen;
import unnamed.Channel;
import unnamed.ChannelBrick;
import unnamed.ChannelManager;
import unnamed.HandsetConfig;
import unnamed.MatApp;
import unnamed.RecordStoreManager;

/** J7 watching a live channel, J8 a VOD title, J12 zapping and favourites; SPORT is entitled. */
@RunWith(MidletRunner.class)
public class PlaybackTest {
    /**
     * waitPlaying and the retry check append a stream path such as "live/2" to this prefix and
     * compare the result with the player's whole locator.
     */
    private static final String STREAM = "rtsp://stream.tvservice.example/";
    /**
     * Replaced by every select call and by the restart in the favourites test, so keys always go
     * to the MatApp started last.
     */
    private static MatApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        // With SPORT entitled, FIRE on channel 2 plays its stream; PurchaseTest starts the server
        // without it and gets the buy screen instead.
        TvApp.startServer(false).entitlements.add("SPORT");
    }

    @AfterClass
    public static void stopServer() {
        TvApp.stopServer();
    }

    @Test
    public void liveChannelPlaysFullScreenAndRetriesOnError() throws Exception {
        // -1 is reset here so that the later wait for 100 can only pass on a level set during this
        // test.
        DeviceControl.lastLevel = -1;
        final BrickListScreen bricks = select(1);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        StreamPlayer first = waitPlaying("live/2");
        // One getLiveUrl request for channel 2 means the locator was fetched once for this start.
        assertEquals(1, TvApp.requests("getLiveUrl.php?chID=2"));
        assertTrue(first.video.isVisible());
        // In the list view the video is a 150-wide window at x 90 with the full 320 height; after
        // the full-screen FIRE below, the width becomes 240.
        assertEquals(90, first.video.getDisplayX());
        assertEquals(150, first.video.getDisplayWidth());
        assertEquals(320, first.video.getDisplayHeight());
        assertSame(channel(2), ChannelManager.getActiveChannel());
        // The brick being shown and the active channel must both be channel 2.
        assertSame(channel(2), ((ChannelBrick) TvApp.field(bricks, "currentBrick")).channel);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return DeviceControl.lastLevel == 100;
            }
        });
        // The second FIRE switches to full screen, which puts the brick list in its "mat.label"
        // state.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return bricks.currentState == bricks.getState("mat.label");
            }
        });
        assertEquals(240, first.video.getDisplayWidth());
        assertEquals(320, first.video.getDisplayHeight());
        StreamPlayer second;
        // The error is injected while this thread holds the monitor of the first player's events
        // object, so Manager.lastPlayer read right after it is the player the app opened in
        // reaction to the error.
        synchronized (TvApp.field(first, "events")) {
            error(first); // the closed player's "closed" event reaches its listener after the retry
            second = Manager.lastPlayer;
        }
        // A different player object on the same live/2 locator is the retry.
        assertNotSame(first, second);
        assertEquals(STREAM + "live/2", second.locator);
        // The thread is captured now so the wait below follows the first player's event thread and
        // not a later one.
        final Thread closing = (Thread) TvApp.field(first, "eventThread");
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return !closing.isAlive(); // the closed player told its listener "closed"
            }
        });
        // The retry player is still STARTED after the old player's events are handled, so they did
        // not stop it.
        assertEquals(Player.STARTED, second.getState());
        // A second error opens no new player: lastPlayer stays the same object and ends CLOSED.
        error(second);
        assertSame(second, Manager.lastPlayer);
        assertEquals(Player.CLOSED, second.getState());
    }

    @Test
    public void vodTitlePlaysAsTheActiveSession() throws Exception {
        // From index 0, UP twice reaches VOD channel 20; the wait covers the asynchronous load of
        // its playlist.
        select(0);
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return channel(20).playlist != null;
            }
        });
        // test code switches the billing stand-in to paid: the rental goes through to playback
        TvApp.server.paid = true;
        // The finally block puts paid back to false so the next tests see the unpaid server again.
        try {
            // The first FIRE opens the options dialog; once it is in "mat.normal", FIRE takes the
            // option it opens on, and with payment accepted the title's stream starts.
            TvApp.key(app, HandsetConfig.KEY_FIRE);
            TvApp.waitState((BaseScreen) TvApp.field(app, "dialog"), "mat.normal");
            TvApp.key(app, HandsetConfig.KEY_FIRE);
            waitPlaying("vod/2001");
        } finally {
            TvApp.server.paid = false;
        }
        // Exactly one payment request shows the rental went through the server once.
        assertEquals(1, TvApp.requests("doVODPayment.php"));
        assertSame(channel(20), ChannelManager.getActiveChannel());
        assertSame(channel(20).playlist.current(), ChannelManager.getActiveSession());
        assertEquals("2001", ChannelManager.getActiveSession().title);
    }

    @Test
    public void keysZapBetweenPlayableChannelsAndFavouritesAreKept() throws Exception {
        final BrickListScreen bricks = select(1);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitPlaying("live/2");
        // SOFT_RIGHT takes the brick list off the screen; the zap keys below are sent from
        // full-screen playback.
        TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return !TvApp.hosted(bricks);
            }
        });
        // Traced from channel 2: UP plays live/4, UP again live/2, the digit '4' picks channel 4
        // by number and DOWN goes back to live/2. Channel 3 is never played, so the steps pass
        // only through the playable channels 2 and 4.
        int[] keys = {HandsetConfig.KEY_UP, HandsetConfig.KEY_UP, '4', HandsetConfig.KEY_DOWN};
        String[] streams = {"live/4", "live/2", "live/4", "live/2"};
        for (int i = 0; i < keys.length; i++) {
            TvApp.key(app, keys[i]);
            waitPlaying(streams[i]);
        }
        assertSame(channel(2), ChannelManager.getActiveChannel());
        // SOFT_LEFT opens the menu; FIRE on the item it opens at stores the watched channel 2 as
        // the only favourite.
        TvApp.key(app, HandsetConfig.KEY_SOFT_LEFT);
        TvApp.waitState((BaseScreen) TvApp.field(app, "menu"), "mat.normal");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        // The favourites are saved asynchronously, so the record store is polled until it holds
        // exactly channel 2.
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                Vector saved = RecordStoreManager.loadFavourites();
                return saved != null && saved.size() == 1 && saved.elementAt(0) == channel(2);
            }
        });
        // A fresh start must read the saved favourite back from the record store.
        app = TvApp.start();
        assertEquals(1, ChannelManager.getFavorites().size());
        assertSame(channel(2), ChannelManager.getFavorites().elementAt(0));
    }

    @Test
    public void theListStepsOnFromTheWatchedChannelOutsideTheFavourites() throws Exception {
        // Index 3 is channel 4, which is outside the favourites 2 and 3 set below before
        // "fav.only" limits the list to them.
        BrickListScreen bricks = select(3);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitPlaying("live/4");
        ChannelManager.setFavorites(vector(channel(2), channel(3)));
        app.invoke("fav.only");
        TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
        TvApp.waitState(bricks, "mat.label");
        TvApp.key(app, HandsetConfig.KEY_DOWN);
        TvApp.waitState(bricks, "mat.normal");
        // After going back to the list, the shown brick is still the watched channel 4, and UP
        // from it selects channel 3.
        assertSame(channel(4), ((ChannelBrick) TvApp.field(bricks, "currentBrick")).channel);
        TvApp.key(app, HandsetConfig.KEY_UP);
        assertSame(channel(3), bricks.getSelectedItem());
    }

    @Test
    public void playableWalkNumberLookupAndFavouritesStore() throws Exception {
        select(0);
        Channel ch2 = channel(2);
        Channel ch3 = channel(3);
        Channel ch4 = channel(4);
        // Stepping back from channel 2 over all channels gives channel 4, so channels that cannot
        // be played are passed over here.
        assertSame(ch4, ChannelManager.previousChannel(ch2, false));
        assertSame(ch4, ChannelManager.findChannelByNumber(4, false));
        assertNull(ChannelManager.findChannelByNumber(9, false));
        // b null makes a single-favourite vector; with channel 2 as the only favourite, there is
        // no next favourite.
        ChannelManager.setFavorites(vector(ch2, null));
        assertNull(ChannelManager.nextChannel(ch2, true));
        ChannelManager.setFavorites(vector(ch2, ch3));
        // With favourites 2 and 3, lookup by number finds 3 but not 4. Stepping from 2 finds
        // nothing, so here only the stepping skips channel 3.
        assertNull(ChannelManager.findChannelByNumber(4, true));
        assertSame(ch3, ChannelManager.findChannelByNumber(3, true));
        assertNull(ChannelManager.previousChannel(ch2, true));
        assertNull(ChannelManager.nextChannel(ch2, true));
        ChannelManager.setFavorites(vector(ch4, ch2));
        // From channel 1, outside the favourites 4 and 2, next gives 4 and previous gives 2, which
        // follows the favourites' own order rather than the list order.
        assertSame(ch4, ChannelManager.nextChannel(channel(1), true));
        assertSame(ch2, ChannelManager.previousChannel(channel(1), true));
        ChannelManager.setFavorites(vector(ch3, channel(1)));
        // Favourites 3 and 1 give nothing to step to from channel 2.
        assertNull(ChannelManager.nextChannel(ch2, true));
        assertNull(ChannelManager.previousChannel(ch2, true));
        RecordStoreManager.saveFavourites(vector(ch4, ch2));
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                Vector saved = RecordStoreManager.loadFavourites();
                return saved != null && saved.size() == 2 && saved.elementAt(0) == channel(4)
                        && saved.elementAt(1) == channel(2);
            }
        });
        // Saving an empty vector clears the store, so loadFavourites returns null instead of an
        // empty vector.
        RecordStoreManager.saveFavourites(new Vector());
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return RecordStoreManager.loadFavourites() == null;
            }
        });
        // favourites kept again after clearing; one the line-up no longer has is left out
        Channel gone = new Channel();
        gone.id = "99";
        RecordStoreManager.saveFavourites(vector(ch3, gone));
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                Vector saved = RecordStoreManager.loadFavourites();
                return saved != null && saved.size() == 1 && saved.elementAt(0) == channel(3);
            }
        });
    }

    /** Starts the app and moves DOWN to the channel at that index of the list. */
    private static BrickListScreen select(int index) throws Exception {
        // Each call starts a new app and waits for the brick list to be in "mat.normal" before any
        // key is sent, so DOWN presses are not lost.
        app = TvApp.start();
        BrickListScreen bricks = (BrickListScreen) TvApp.field(app, "brickList");
        TvApp.waitState(bricks, "mat.normal");
        for (int i = 0; i < index; i++) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        // The selection must match the index-th channel of ChannelManager's list, for example
        // index 1 gives channel 2.
        assertSame(ChannelManager.getChannels().elementAt(index), bricks.getSelectedItem());
        return bricks;
    }

    private static Channel channel(int id) {
        // Ids are strings, so channel(2) looks up "2" and returns the app's own instance for
        // assertSame.
        return ChannelManager.findChannelById(Integer.toString(id));
    }

    private static Vector vector(Channel a, Channel b) {
        Vector v = new Vector();
        v.addElement(a);
        // A null second argument gives a one-element vector.
        if (b != null) {
            v.addElement(b);
        }
        return v;
    }

    /** Waits until the last player opened plays that stream, and returns it. */
    private static StreamPlayer waitPlaying(final String stream) throws Exception {
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                StreamPlayer p = Manager.lastPlayer;
                // Locator and STARTED state must both match, so a player still opening for the
                // same stream does not count.
                return p != null && p.locator.equals(STREAM + stream) && p.getState() == Player.STARTED;
            }
        });
        return Manager.lastPlayer;
    }

    /** A device's player error, delivered to the listeners the app registered on the player. */
    private static void error(StreamPlayer player) {
        // Only the first registered listener gets the ERROR event, with "stream lost" as its data.
        Vector listeners = (Vector) TvApp.field(player, "listeners");
        ((PlayerListener) listeners.elementAt(0)).playerUpdate(player, PlayerListener.ERROR, "stream lost");
    }
}
