package com.lorvozo.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import com.lorvozo.livetv2.LiveTV2;

import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.HttpLoader;
import unnamed.RecordStoreManager;
import unnamed.StatusParser;
import unnamed.StringTable;
import unnamed.SubscriptionsModel;

/** J2: the status sync at start, its sections in the record store, roaming and no server. Runs in name order. */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatusSyncTest {

    @AfterClass
    public static void stopServer() {
        TvApp.stopServer();
    }

    @Test
    public void t1_savesEachSectionWithItsVersionAndLoadsHeldOnesFromTheStoreNextTime() throws Exception {
        TvApp.startServer(false);
        TvApp.start();
        // Request 0 is the first getStatus, made while nothing is stored, so it carries v but none
        // of cl, sm or as.
        assertStatusParams(0, new String[]{"v=2.0.0"}, new String[]{"cl=", "sm=", "as="});
        String ids = channelIds();
        // Each entry is "id/item count"; for example "5/1" is channel 5 covered by one package,
        // and channels 20 and 21 by none.
        assertEquals("1/2 2/2 3/2 4/2 5/1 20/0 21/0 ", ids);
        // Index 2 holds the app-settings version, as t4 shows, so the second request sends 3, 2
        // and 1 as cl, sm and as.
        assertArrayEquals(new String[]{"3", "2", "1", "2.0.0"}, RecordStoreManager.loadSavedStrings());

        // The second start reads the held sections from the store, and the channel list must come
        // out exactly as the server-built one.
        TvApp.start();
        assertStatusParams(1, new String[]{"cl=3", "sm=2", "as=1", "v=2.0.0"}, new String[0]);
        assertEquals(ids, channelIds());
    }

    @Test
    public void t2_aRoamingAnswerShowsTheRoamingAlert() throws Exception {
        TvApp.stopServer();
        TvApp.startServer(true);
        waitForAlert(Midlets.start(LiveTV2.class), "roamingError");
    }

    @Test
    public void t3_noServerShowsUnableToConnectAfterTheRetries() throws Exception {
        // The proxy properties set in t2 stay in place, so this start only reaches a closed port
        // and must give up within waitFor's 30 s.
        TvApp.stopServer(); // the proxy still points at its port, now closed
        waitForAlert(Midlets.start(LiveTV2.class), "unableToConnect");
    }

    @Test
    public void t4_appSettingsAreSavedUnderTheirOwnVersionAndLoadBack() throws Exception {
        SubscriptionsModel model = StatusParser.parseStatus(HttpLoader.readResource("/getstatus.xml"));
        model.channelsVer = null;
        // After saving only the appSettings section, stored string 2 is "7", which shows its
        // version is taken from appSettings.text.
        model.appSettings.text = "7";
        model.appSettings.content.key = "5";
        RecordStoreManager.saveSection(model, "appSettings");
        assertEquals("7", RecordStoreManager.loadSavedStrings()[2]);

        SubscriptionsModel loaded = new SubscriptionsModel();
        // The fresh model starts empty, so key "5" can only have come from the stored section
        // content, not just its version.
        RecordStoreManager.loadSections(false, false, true, loaded);
        assertEquals("5", loaded.appSettings.content.key);
    }

    /** The n-th getStatus request carries every one of with and none of without. */
    private static void assertStatusParams(int n, String[] with, String[] without) {
        Vector urls = new Vector();
        for (int i = 0; i < TvApp.server.requests.size(); i++) {
            if (TvApp.server.requests.get(i).url.indexOf("getStatus.php") >= 0) {
                urls.addElement(TvApp.server.requests.get(i).url);
            }
        }
        // With fewer than n+1 getStatus requests, elementAt throws and the test fails.
        String url = (String) urls.elementAt(n);
        for (int i = 0; i < with.length; i++) {
            // The whole URL is the failure message, so a failing check shows the request it looked
            // at.
            assertTrue(url, url.indexOf(with[i]) >= 0);
        }
        for (int i = 0; i < without.length; i++) {
            assertTrue(url, url.indexOf(without[i]) < 0);
        }
    }

    /** "id/packages covering it" of each channel. */
    private static String channelIds() {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < ChannelManager.getChannels().size(); i++) {
            Channel ch = (Channel) ChannelManager.getChannels().elementAt(i);
            ids.append(ch.id).append('/').append(ch.items.size()).append(' ');
        }
        return ids.toString();
    }

    private static void waitForAlert(final MIDlet midlet, String key) throws Exception {
        // The expected text is looked up once; any other screen, or an Alert with other text,
        // keeps the wait going until it times out.
        final String text = StringTable.lookup(key);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                Displayable current = Display.getDisplay(midlet).getCurrent();
                return current instanceof Alert && text.equals(((Alert) current).getString());
            }
        });
    }
}
