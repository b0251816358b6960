/*
 * Runs the channel list and guide against one app instance that every test shares, so each test
 * inherits the selection and fetched guides the one before it left; t3, for instance, expects two
 * UP presses to land on channel 20. The fake server is running before the app starts, and the
 * tests keep in step with it by polling: normal() waits for the list's mat.normal state and
 * guideOf() waits for a channel's playlist. t5 destroys the midlet, and t6 then starts a second
 * app to see that the guide is read from the cache.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import com.lorvozo.livetv2.LiveTV2;

import tvservice.TvService;

import unnamed.BrickListScreen;
import unnamed.Channel;
import unnamed.ChannelBrick;
import unnamed.ChannelManager;
import unnamed.HandsetConfig;
import unnamed.MatApp;
import unnamed.Playlist;
import unnamed.RecordStoreManager;
import unnamed.ReminderItem;
import unnamed.TimeUtil;
import unnamed.VideoPlayer;

/** J3 browse, J4 guide, J15 shutdown. The methods share one app (BASIC entitled) and run in name order. */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseTest {
    /**
     * Replaced by t6 with a second started app; the other tests use the one made in startApp.
     */
    private static MatApp app;

    @BeforeClass
    public static void startApp() throws Exception {
        TvApp.startServer(false);
        // The entitlement is added before TvApp.start, so it is in place for the app's first
        // request.
        TvApp.server.entitlements.add("BASIC");
        app = TvApp.start();
    }

    @AfterClass
    public static void stopServer() {
        TvApp.stopServer();
    }

    @Test
    public void t0_aMovedGuideOrTitleListIsFetchedFromItsNewPlace() throws Exception {
        BrickListScreen list = normal();
        String actions = "http://" + TvService.TV_HOST + TvService.ACTIONS;
        String esg = actions + "getChannelEsg.php?ch=2&interval=0&duration=10800";
        String vod = actions + "getChannelVod.php?ch=21&interval=0&duration=10";
        // The moved table maps each original URL to a new one; the counts below check that each
        // new URL was requested exactly once.
        TvApp.server.moved.put(esg, esg + "&moved=1");
        TvApp.server.moved.put(vod, vod + "&moved=1");
        try {
            // From channel 1, DOWN selects 2; the two UPs then pass 1 and wrap round to 21, the
            // channel whose titles URL was moved.
            TvApp.key(app, HandsetConfig.KEY_DOWN);
            guideOf("2");
            TvApp.key(app, HandsetConfig.KEY_UP);
            TvApp.key(app, HandsetConfig.KEY_UP);
            guideOf("21");
            assertEquals(1, TvApp.requests(esg + "&moved=1"));
            assertEquals(1, TvApp.requests(vod + "&moved=1"));
            // DOWN wraps from 21 back to 1, the selection the following tests start from.
            TvApp.key(app, HandsetConfig.KEY_DOWN);
            assertEquals("1", list.getSelectedItem().id);
        } finally {
            // Cleared in finally so that a failed assertion still leaves later tests with unmoved
            // URLs.
            TvApp.server.moved.clear();
        }
    }

    @Test
    public void t1_upDownSlideAndWrapAndSoftRightHidesToTheLabel() throws Exception {
        BrickListScreen list = normal();
        guideOf("1");
        // currentBrick is read by reflection through TvApp.field.
        ChannelBrick brick = (ChannelBrick) TvApp.field(list, "currentBrick");
        assertEquals("1", brick.channel.id);
        assertEquals("1 Uno News", TvApp.field(brick.titleText, "text"));

        // Each key pairs with the id expected after it: DOWN to 2, UP back to 1, UP wrapping to
        // 21, and DOWN wrapping back to 1.
        int[] keys = {HandsetConfig.KEY_DOWN, HandsetConfig.KEY_UP, HandsetConfig.KEY_UP, HandsetConfig.KEY_DOWN};
        String[] ids = {"2", "1", "21", "1"};
        for (int i = 0; i < keys.length; i++) {
            TvApp.key(app, keys[i]);
            assertEquals(ids[i], list.getSelectedItem().id);
        }
        // Each round hides the list with SOFT_RIGHT down to its label, then brings it back with
        // DOWN in the first round and FIRE in the second, so both keys are checked.
        int[] back = {HandsetConfig.KEY_DOWN, HandsetConfig.KEY_FIRE};
        for (int i = 0; i < back.length; i++) {
            TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
            TvApp.waitState(list, "mat.label");
            TvApp.key(app, back[i]);
            TvApp.waitState(list, "mat.normal");
        }
    }

    @Test
    public void t1b_keysWaitWhileTheLabelHides() throws Exception {
        BrickListScreen list = normal();
        TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
        TvApp.waitState(list, "mat.label");
        // Holding the main screen's lock while calling update() by hand lets the test stop on
        // mat.hiding.label and press DOWN there; handleKey must still report the key as taken.
        synchronized (MatApp.getMainScreen(app)) {
            while (list.currentState != list.getState("mat.hiding.label")) {
                list.update();
            }
            assertTrue(list.handleKey(HandsetConfig.KEY_DOWN));
        }
        // The list leaves the screen first; FIRE then returns it to mat.normal for the next test.
        TvApp.waitGone(list);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitState(list, "mat.normal");
    }

    @Test
    public void t2_theGuideStepsWithLeftRightAndAppendsTheNextPage() throws Exception {
        normal();
        final Playlist guide = guideOf("1");
        // The first guide item must span the current time: startTime <= now < endTime, both in the
        // seconds TimeUtil returns.
        long now = TimeUtil.currentSeconds(true);
        ReminderItem first = guide.current();
        assertTrue(first.startTime <= now && now < first.endTime);
        TvApp.key(app, HandsetConfig.KEY_RIGHT);
        assertSame(guide.itemAt(1), guide.current());
        TvApp.key(app, HandsetConfig.KEY_LEFT);
        assertSame(first, guide.current());

        final int size = guide.size();
        // Stepping right size - 3 times moves the current item near the end, which must start
        // loading the next page; with the first page at interval 0 and duration 10800, the next is
        // asked for at interval 10800.
        for (int i = 0; i < size - 3; i++) {
            TvApp.key(app, HandsetConfig.KEY_RIGHT);
        }
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return guide.size() > size;
            }
        });
        assertEquals(1, TvApp.requests("getChannelEsg.php?ch=1&interval=10800&duration=10800"));
        // The new page joins without a gap, its first item starting where the old last item ended,
        // and the title check below finds no item repeated at the seam.
        assertEquals(guide.itemAt(size - 1).endTime, guide.itemAt(size).startTime);
        Hashtable seen = new Hashtable();
        for (int i = 0; i < guide.size(); i++) {
            assertTrue(seen.put(guide.itemAt(i).title, "") == null);
        }
    }

    @Test
    public void t3_aVodChannelGetsItsTitles() throws Exception {
        BrickListScreen list = normal();
        // Two UP presses from channel 1 wrap to 21 and then reach 20.
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        assertEquals("20", list.getSelectedItem().id);
        Playlist titles = guideOf("20");
        // Ten titles, matching duration=10 in the single titles request counted below.
        assertEquals(10, titles.size());
        assertEquals("The Long Road", titles.current().description);
        assertEquals(1, TvApp.requests("getChannelVod.php?ch=20&interval=0&duration=10"));
    }

    @Test
    public void t4_endedProgrammesAreDropped() {
        Playlist guide = new Playlist();
        long now = TimeUtil.currentSeconds(true);
        for (int i = 0; i < 4; i++) {
            ReminderItem item = new ReminderItem();
            item.title = "p" + i;
            // p0 and p1 ended a minute ago while p2 and p3 end in ten minutes; three next() calls
            // make p3 current before the drop.
            item.endTime = now + (i < 2 ? -60 : 600);
            guide.add(item);
        }
        guide.next();
        guide.next();
        guide.next();
        guide.dropPassed();
        // Both ended items go and the current item stays p3, which is now at index 1.
        assertEquals(2, guide.size());
        assertEquals("p2", guide.itemAt(0).title);
        assertEquals("p3", guide.current().title);
    }

    @Test
    public void t5_destroyAppStopsPlaybackAndTimersAndClosesTheStores() throws Exception {
        BrickListScreen list = normal();
        // Steps down from whatever is selected until channel 3, which FIRE then plays.
        while (!"3".equals(list.getSelectedItem().id)) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        guideOf("3");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        final VideoPlayer player = (VideoPlayer) TvApp.field(app, "player");
        // Waits until VideoPlayer has made its inner player, so destroyApp has playback to stop.
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return TvApp.field(player, "player") != null;
            }
        });
        // The timers and the favourites store are fetched before destroyApp so they can still be
        // checked afterwards.
        Timer[] timers = {(Timer) TvApp.field(app, "timer"), (Timer) TvApp.field(MatApp.getMainScreen(app), "timer")};
        RecordStore favourites = RecordStoreManager.getFavouritesStore();

        ((LiveTV2) TvApp.field(app, "midlet")).destroyApp(true);
        assertNull(TvApp.field(player, "player"));
        assertEquals(Player.CLOSED, Manager.lastPlayer.getState());
        // A task is scheduled on each timer after a pause; had either timer still been live, the
        // task would have set ran during the 300 ms wait.
        Thread.sleep(200);
        final boolean[] ran = new boolean[1];
        for (int i = 0; i < timers.length; i++) {
            try {
                timers[i].schedule(new TimerTask() {
                    public void run() {
                        ran[0] = true;
                    }
                }, 0);
            } catch (IllegalStateException cancelled) {
                // what a cancelled java.util.Timer does; MicroEmulator's timer just never runs it
            }
        }
        Thread.sleep(300);
        assertFalse(ran[0]);
        try {
            // A call on a closed record store throws RecordStoreNotOpenException, which is the
            // passing path here.
            favourites.getNumRecords();
            fail("the favourites store is still open");
        } catch (RecordStoreNotOpenException expected) {
        }
    }

    @Test
    public void t6_theNextStartWithinTheCacheTimeReadsTheGuideFromTheCache() throws Exception {
        // Makes sure channel 1's guide was fetched, then counts requests for its first page; the
        // second app must show the guide without raising that count.
        guideOf("1");
        String url = "getChannelEsg.php?ch=1&interval=0&";
        int asked = TvApp.requests(url);
        app = TvApp.start();
        guideOf("1");
        assertEquals(asked, TvApp.requests(url));
    }

    /** The channel list once it is up in its normal state. */
    private static BrickListScreen normal() throws Exception {
        BrickListScreen list = (BrickListScreen) TvApp.field(app, "brickList");
        TvApp.waitState(list, "mat.normal");
        return list;
    }

    /** The channel's guide (or titles), once it has arrived. */
    private static Playlist guideOf(String id) throws Exception {
        // The Channel object comes from ChannelManager and is polled until the app's fetch fills
        // its playlist.
        final Channel ch = ChannelManager.findChannelById(id);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return ch.playlist != null;
            }
        });
        return ch.playlist;
    }
}
