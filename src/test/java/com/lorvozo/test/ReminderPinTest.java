/*
 * Covers programme reminders stored as PIM calendar events and the parental PIN that precedes the
 * offer. NAME_ASCENDING runs the test starting with "c" before the one starting with "p". The
 * server runs once for the class, and afterwards every event is removed from the PIM event list.
 * The reminder test reads the events back, paints the brick list into an image to read the action
 * icon's colour, and restarts the app to check that stored reminders are bound again.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import unnamed.BaseScreen;
import unnamed.BrickListScreen;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.DialogScreen;
import unnamed.GameScreen;
import unnamed.HandsetConfig;
import unnamed.MatApp;
import unnamed.MenuItem;
import unnamed.ReminderItem;
import unnamed.StringTable;

/**
 * J10 reminders through the PIM calendar, J11 the parental PIN before the purchase check. J10 runs
 * first: a MIDlet started earlier keeps its request queue running and could replace the guide.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReminderPinTest {
    /**
     * actionColour returns REMOVE_ALERT while the programme has a reminder and SET_ALERT once it
     * has none.
     */
    private static final int SET_ALERT = 0xc8a000, REMOVE_ALERT = 0xc83c00;

    @BeforeClass
    public static void server() throws Exception {
        TvApp.startServer(false);
    }

    @AfterClass
    public static void stop() throws Exception {
        TvApp.stopServer();
        // Emptying the calendar after the class keeps these reminders out of later test classes in
        // the same JVM.
        EventList list = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
        for (Enumeration e = list.items(); e.hasMoreElements();) {
            list.removeEvent((Event) e.nextElement());
        }
    }

    @Test
    public void comingProgrammeReminderIsSavedDeletedAndBoundAgainAtStart() throws Exception {
        MatApp app = TvApp.start();
        final ReminderItem item = comingProgramme(app);
        final Channel ch = selected(app);
        // FIRE on the coming programme sets its reminder; the PIM event is then checked field by
        // field.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return item.reminder != null;
            }
        });
        Vector events = events();
        assertEquals(1, events.size());
        Event ev = (Event) events.elementAt(0);
        assertEquals(item.description, ev.getString(Event.SUMMARY, 0));
        assertEquals(ch.name, ev.getString(Event.NOTE, 0));
        // Programme times are in seconds and PIM dates in milliseconds, hence the factor of 1000.
        assertEquals(item.startTime * 1000, ev.getDate(Event.START, 0));
        assertEquals(item.endTime * 1000, ev.getDate(Event.END, 0));
        // The alarm is read from the event's own field table under Event.ALARM; it must be 300.
        assertEquals(new Integer(300), ((Vector) ((Hashtable) TvApp.field(ev, "fields")).get(new Integer(Event.ALARM))).elementAt(0));
        assertEquals(REMOVE_ALERT, actionColour(app));
        closeReminderDialog(app, item.description);

        // A second FIRE removes the reminder, and the calendar must end empty.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return item.reminder == null && events().size() == 0;
            }
        });
        assertEquals(SET_ALERT, actionColour(app));

        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return item.reminder != null;
            }
        });
        closeReminderDialog(app, item.description);
        // The restarted app queues the stored event in ChannelManager's private static
        // pendingEntries, read here by reflection, until the guide is loaded and the reminder is
        // bound to the programme with the same start time.
        MatApp again = TvApp.start();
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() throws Exception {
                java.lang.reflect.Field f = ChannelManager.class.getDeclaredField("pendingEntries");
                f.setAccessible(true);
                return ((Vector) f.get(null)).size() == 1;
            }
        });
        ReminderItem bound = comingProgramme(again);
        assertEquals(item.startTime, bound.startTime);
        assertNotNull(bound.reminder);
        assertEquals(item.description, bound.reminder.summary);
        assertEquals(REMOVE_ALERT, actionColour(again));
    }

    @Test
    public void pinIsAskedAgainWhenWrongAndTheRightOneGoesOnToTheOffer() throws Exception {
        final MatApp app = TvApp.start();
        final BrickListScreen brickList = (BrickListScreen) TvApp.field(app, "brickList");
        TvApp.waitState(brickList, "mat.normal");
        // Four DOWN presses from index 0 reach the channel with id 5, which asks for the PIN
        // before its offer.
        for (int i = 0; i < 4; i++) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        final Channel adult = brickList.getSelectedItem();
        assertEquals("5", adult.id);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        final DialogScreen dialog = (DialogScreen) TvApp.field(app, "dialog");
        TvApp.waitState(dialog, "mat.normal");
        assertEquals(StringTable.lookup("pinText"), text(dialog));
        // "2" is a wrong PIN: one verifyPin request, and the dialog comes back to "mat.normal"
        // with the pinWrong text.
        type(app, dialog, "2");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return TvApp.requests("verifyPin.php?pin=2") == 1 && dialog.currentState == dialog.getState("mat.normal")
                        && StringTable.lookup("pinWrong").equals(text(dialog));
            }
        });
        // Only after "1234" is verified is selling.php asked for channel 5 and the buy screen
        // shown for it.
        type(app, dialog, "1234");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        final BaseScreen buy = (BaseScreen) TvApp.field(app, "buyScreen");
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return TvApp.requests("selling.php?ch=5") == 1 && TvApp.hosted(buy);
            }
        });
        assertEquals(1, TvApp.requests("verifyPin.php?pin=1234"));
        assertEquals(adult, TvApp.field(buy, "channel"));
    }

    /** Waits for the guide of the selected live channel and steps RIGHT to its next programme. */
    private static ReminderItem comingProgramme(MatApp app) throws Exception {
        final BrickListScreen brickList = (BrickListScreen) TvApp.field(app, "brickList");
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                // The guide must be loaded and the list idle, or RIGHT could act before there is a
                // next programme.
                return brickList.getSelectedItem().playlist != null && brickList.currentState == brickList.getState("mat.normal");
            }
        });
        TvApp.key(app, HandsetConfig.KEY_RIGHT);
        ReminderItem item = selected(app).playlist.current();
        // The programme reached by RIGHT must start after now, compared in seconds.
        assertTrue(item.startTime > System.currentTimeMillis() / 1000);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                // The key starts a scroll; the wait ends when the scroller's nextView is null
                // again.
                return TvApp.field(TvApp.field(brickList, "scroller"), "nextView") == null;
            }
        });
        return item;
    }

    private static void closeReminderDialog(MatApp app, String name) throws Exception {
        final DialogScreen dialog = (DialogScreen) TvApp.field(app, "dialog");
        TvApp.waitState(dialog, "mat.normal");
        assertTrue(TvApp.hosted(dialog));
        assertEquals(name, TvApp.field(TvApp.field(dialog, "content"), "text"));
        // FIRE closes the dialog at once, so the check right after it needs no wait.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        assertFalse(TvApp.hosted(dialog));
    }

    /** The colour at the centre of the brick's action icon, painted as the brick list draws it. */
    private static int actionColour(MatApp app) {
        GameScreen screen = screen(app);
        Image image = Image.createImage(320, 240);
        // Painting while holding the game screen's monitor keeps it from running at the same time
        // as any other code that synchronizes on that screen.
        synchronized (screen) {
            ((BrickListScreen) TvApp.field(app, "brickList")).paint(image.getGraphics());
        }
        int[] rgb = new int[1];
        // The pixel at (18, 206) is read, and the alpha byte is masked off to compare with the
        // 24-bit constants.
        image.getRGB(rgb, 0, 1, 18, 206, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Multi-tap: each digit is the last character of its key's row. */
    /** Types the digits and checks the field shows them masked. */
    private static void type(MatApp app, DialogScreen dialog, final String digits) throws Exception {
        TvApp.type(app, digits);
        String shown = ((MenuItem) TvApp.field(dialog, "content")).input.getDisplayText();
        // "2" must show as "*" and "1234" as "****", with no digit visible; more than four digits
        // would make substring throw.
        assertTrue(shown, shown.startsWith("****".substring(0, digits.length())) && shown.indexOf(digits) < 0);
    }

    private static String text(DialogScreen dialog) {
        String[] lines = (String[]) TvApp.field(TvApp.field(dialog, "topText"), "lines");
        // The topText lines are joined with spaces; at least one line is expected.
        StringBuffer all = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            all.append(' ').append(lines[i]);
        }
        return all.toString();
    }

    private static Vector events() {
        try {
            Vector all = new Vector();
            // The list is reopened read-only on each call; checked exceptions are wrapped so the
            // method can be used inside a Condition.
            Enumeration e = PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY).items();
            while (e.hasMoreElements()) {
                all.addElement(e.nextElement());
            }
            return all;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Channel selected(MatApp app) {
        return ((BrickListScreen) TvApp.field(app, "brickList")).getSelectedItem();
    }

    private static GameScreen screen(MatApp app) {
        return (GameScreen) MatApp.getMainScreen(app);
    }
}
