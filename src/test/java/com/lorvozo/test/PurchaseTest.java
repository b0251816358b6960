/*
 * Checks live subscriptions, VOD rentals and the operator PIN and code steps against TvApp's
 * server without extra entitlements, so FIRE on a channel opens the buy screen. Tests move with
 * select or selectVodTitle and then wait for dialogs through waitDialog, which joins the dialog's
 * title and its three text fields. The outgoing traffic is checked with request, which finds the
 * latest recorded URL containing a text, and with TvApp.requests counts. Tests that change server
 * settings (moved) reset them in finally blocks so later tests see the defaults.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import tvservice.TvService;
import unnamed.BaseScreen;
import unnamed.BrickListScreen;
import unnamed.BuyScreen;
import unnamed.ChannelManager;
import unnamed.DialogScreen;
import unnamed.HandsetConfig;
import unnamed.MatApp;
import unnamed.StringTable;

/** J5 buying a live subscription, J6 renting a VOD title, J9 the operator's PIN and code confirmation. */
@RunWith(MidletRunner.class)
public class PurchaseTest {
    /**
     * Reassigned by select in every test; dialog and the key helpers read it.
     */
    private static MatApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        TvApp.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        TvApp.stopServer();
    }

    @Test
    public void liveOfferIsShownAndPaidThroughTheOperatorPin() throws Exception {
        // Index 1 is channel 2, whose offer comes from selling.php and names the SPORT pass.
        select(1);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        final BuyScreen buy = (BuyScreen) TvApp.field(app, "buyScreen");
        TvApp.waitState(buy, "mat.normal");
        // The offer body is filled only after the selling response arrives, so its wrapped text is
        // polled for the price line.
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return text(TvApp.field(buy, "body")).indexOf("Sport Pass: 4.99 EUR / 30 days") >= 0;
            }
        });
        assertTrue(text(TvApp.field(buy, "body")).startsWith("Live football"));
        assertEquals(1, TvApp.requests("/app/selling.php?ch=2"));
        // FIRE on the offer asks for the operator PIN; by then the payment request with channel,
        // subscription and option ids has been sent.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog(StringTable.lookup("operatorPin"));
        TvService.Request pay = request("doSubscriptionPayment.php");
        assertTrue(pay.url, pay.url.indexOf("chID=2") > 0 && pay.url.indexOf("subID=SPORT") > 0
                && pay.url.indexOf("optID=S30") > 0);
        // The typed PIN "23" is posted to optin.fcc as AUI_PIN, and the server refuses it.
        TvApp.type(app, "23");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog(StringTable.lookup("operatorRefused"));
        assertTrue(request("optin.fcc").body, request("optin.fcc").body.indexOf("AUI_PIN=23") > 0);
        // FIRE closes the refusal dialog; SOFT_RIGHT then puts the buy screen into "mat.label".
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitGone(dialog());
        TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return buy.currentState == buy.getState("mat.label");
            }
        });
    }

    @Test
    public void refusedSubscriptionShowsTheServersText() throws Exception {
        // Channel 1 offers BASIC, and the refusal dialog shows the server's own wording for it.
        select(0);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitState((BaseScreen) TvApp.field(app, "buyScreen"), "mat.normal");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog("Basic (monthly, 3.99 EUR / 30 days) has not been activated.");
    }

    @Test
    public void aMovedPaymentIsAskedAtItsNewPlace() throws Exception {
        // The full payment URL, built from TvService's host and actions path, is mapped to a moved
        // address; the app must request that address once, and the map is cleared afterwards.
        String pay = "http://" + TvService.TV_HOST + TvService.ACTIONS
                + "doSubscriptionPayment.php?subID=BASIC&chID=1&optID=B30";
        TvApp.server.moved.put(pay, pay + "&moved=1");
        try {
            select(0);
            TvApp.key(app, HandsetConfig.KEY_FIRE);
            TvApp.waitState((BaseScreen) TvApp.field(app, "buyScreen"), "mat.normal");
            TvApp.key(app, HandsetConfig.KEY_FIRE);
            waitDialog("Basic (monthly, 3.99 EUR / 30 days) has not been activated.");
            assertEquals(1, TvApp.requests(pay + "&moved=1"));
        } finally {
            TvApp.server.moved.clear();
        }
    }

    @Test
    public void vodTitleIsRentedWithTheChosenOption() throws Exception {
        selectVodTitle();
        // DOWN moves to the second option, R24, which must appear in the rental URL.
        TvApp.key(app, HandsetConfig.KEY_DOWN);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog("has not been rented.");
        TvService.Request pay = request("doVODPayment.php");
        assertTrue(pay.url, pay.url.indexOf("vodID=2001") > 0 && pay.url.indexOf("optID=R24") > 0);
    }

    @Test
    public void vodRentalAsksTheOperatorCode() throws Exception {
        selectVodTitle();
        // FIRE on the first option asks for the operator code; "32" is posted as AUI_FCODE.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog(StringTable.lookup("operatorCodeHint"));
        TvApp.type(app, "32");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog(StringTable.lookup("operatorRefused"));
        assertTrue(request("optin.fcc").body, request("optin.fcc").body.indexOf("AUI_FCODE=32") > 0);
    }

    /** Starts the app and moves DOWN to the channel at that index of the list. */
    private static void select(int index) throws Exception {
        app = TvApp.start();
        final BrickListScreen bricks = (BrickListScreen) TvApp.field(app, "brickList");
        TvApp.waitState(bricks, "mat.normal");
        for (int i = 0; i < index; i++) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        // The selected channel must be the index-th one of ChannelManager's list.
        assertEquals(ChannelManager.getChannels().elementAt(index), bricks.getSelectedItem());
    }

    /** On VOD channel 20 (UP twice from channel 1), FIRE on its first title opens the options list. */
    private static void selectVodTitle() throws Exception {
        select(0);
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return ChannelManager.findChannelById("20").playlist != null;
            }
        });
        // Counting before FIRE checks that opening the options fetches the price once more,
        // whatever earlier tests asked.
        int asked = TvApp.requests("getVODPrice.php?vodID=2001");
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitDialog(StringTable.lookup("vodOptionsTitle"));
        assertEquals(asked + 1, TvApp.requests("getVODPrice.php?vodID=2001"));
    }

    private static DialogScreen dialog() {
        return (DialogScreen) TvApp.field(app, "dialog");
    }

    /** Waits until the dialog is up with the part in its title or texts. */
    private static void waitDialog(final String part) throws Exception {
        // The dialog can be in "mat.normal" before its texts are set, so the texts are then polled
        // as well.
        TvApp.waitState(dialog(), "mat.normal");
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                DialogScreen d = dialog();
                // The title is added as it is; the other fields go through text, which gives ""
                // for anything that is not a ScrollableText.
                String shown = TvApp.field(d, "title") + " " + text(TvApp.field(d, "topText")) + " "
                        + text(TvApp.field(d, "content")) + " " + text(TvApp.field(d, "bottomText"));
                return d.currentState == d.getState("mat.normal") && shown.indexOf(part) >= 0;
            }
        });
    }

    /** The words a ScrollableText shows, its wrapped lines joined by spaces; "" for anything else. */
    private static String text(Object scrollable) {
        StringBuffer all = new StringBuffer();
        if (scrollable instanceof unnamed.ScrollableText) {
            String[] lines = (String[]) TvApp.field(scrollable, "lines");
            for (int i = 0; i < lines.length; i++) {
                all.append(i > 0 ? " " : "").append(lines[i]);
            }
        }
        return all.toString();
    }

    /** The last request whose URL contains the text. */
    private static TvService.Request request(String text) {
        // Searching from the end returns the latest matching request; none at all fails the test
        // with the text.
        for (int i = TvApp.server.requests.size() - 1; i >= 0; i--) {
            if (TvApp.server.requests.get(i).url.indexOf(text) >= 0) {
                return TvApp.server.requests.get(i);
            }
        }
        throw new AssertionError("no request " + text);
    }
}
