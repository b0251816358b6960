/*
 * Drives the menu panel and dialog screen through key presses, each UI test on a freshly started
 * app against one fake server, and checks animations, T9 entry and drawing helpers directly. Where
 * a test has to see a state that lasts a single update, it presses the key and reads the state
 * while holding the main screen's lock; otherwise it polls with waitState, waitGone, waitFor or
 * waitMode. The private helpers build animation specs, play an animation frame by frame, sample
 * the material's freed-area frame, join a dialog part's wrapped lines and open a menu entry by
 * index.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Animation;
import unnamed.AnimationFactory;
import unnamed.BaseScreen;
import unnamed.BrickListScreen;
import unnamed.Cell;
import unnamed.Channel;
import unnamed.ChannelBrick;
import unnamed.ChannelManager;
import unnamed.ChoiceList;
import unnamed.DialogScreen;
import unnamed.GameScreen;
import unnamed.GraphicsUtil;
import unnamed.HandsetConfig;
import unnamed.ImageElement;
import unnamed.MatApp;
import unnamed.Matcher;
import unnamed.MenuItem;
import unnamed.MenuPanel;
import unnamed.NamedRef;
import unnamed.NumberedItem;
import unnamed.PatternModel;
import unnamed.AnimationSequence;
import unnamed.StringTable;
import unnamed.StyledFont;
import unnamed.T9Input;
import unnamed.TextPainter;
import unnamed.VideoDisplay;
import unnamed.ViewItem;

/** J13 the menu, J14 the dialog kinds, the screens' layout transitions and their rules. */
@RunWith(MidletRunner.class)
public class MenuDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        // One fake server serves the whole class, while each test still calls started() for an app
        // of its own.
        TvApp.startServer(false);
    }

    @AfterClass
    public static void stop() {
        TvApp.stopServer();
    }

    @Test
    public void menuSlidesInMovesAndInvokesTheSelectedEntryThenSlidesOut() throws Exception {
        MatApp app = started();
        BrickListScreen brickList = (BrickListScreen) TvApp.field(app, "brickList");
        final MenuPanel menu = (MenuPanel) TvApp.field(app, "menu");
        GameScreen screen = screen(app);
        // The key press and the checks run under the main screen's lock, and the menu must then be
        // in mat.showing, hosted, with the screen's fade on.
        synchronized (screen) {
            TvApp.key(app, HandsetConfig.KEY_SOFT_LEFT);
            assertSame(menu.getState("mat.showing"), menu.currentState);
            assertTrue(TvApp.hosted(menu) && screen.fadeActive);
        }
        TvApp.waitState(menu, "mat.normal");
        // After UP the selection is entry 0; FIRE on it adds the selected channel to the
        // favourites while the menu is already hiding.
        TvApp.key(app, HandsetConfig.KEY_UP);
        assertEquals(0, TvApp.field(menu, "selected"));
        synchronized (screen) {
            TvApp.key(app, HandsetConfig.KEY_FIRE);
            assertSame(menu.getState("mat.hiding"), menu.currentState);
        }
        assertTrue(ChannelManager.getFavorites().contains(brickList.getSelectedItem()));
        TvApp.waitGone(menu);
        // Once the menu is gone the screen's fade is off again.
        assertFalse(screen.fadeActive);

        TvApp.key(app, HandsetConfig.KEY_SOFT_LEFT);
        TvApp.waitState(menu, "mat.normal");
        // Reopened, entry 0 now reads menuFavRemove because the channel has become a favourite.
        assertEquals(StringTable.lookup("menuFavRemove"), ((NamedRef[]) TvApp.field(menu, "items"))[0].name);
        // Four DOWN presses leave the selection on index 3; the two UPs then put it on 1, the
        // entry that switches the list to favourites only.
        for (int i = 0; i < 4; i++) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        assertEquals(3, TvApp.field(menu, "selected"));
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        final Channel first = brickList.getSelectedItem();
        // The selected channel's playlist must have arrived before the filter is applied, as the
        // one brick left must then carry a reminder.
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return first.playlist != null;
            }
        });
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        assertEquals(Boolean.TRUE, TvApp.field(app, "favouritesOnly"));
        // The filtered list holds just the one favourite.
        assertEquals(1, ((Vector) TvApp.field(brickList, "items")).size());
        assertNotNull(((ChannelBrick) TvApp.field(brickList, "currentBrick")).reminder);
        TvApp.waitGone(menu);
    }

    @Test
    public void helpClosesByItsKeyOrCountdownAndCancellingExitKeepsTheApp() throws Exception {
        MatApp app = started();
        final DialogScreen dialog = (DialogScreen) TvApp.field(app, "dialog");
        GameScreen screen = screen(app);
        // Menu entry 2 opens help as dialog mode 1 with the helpTitle title; FIRE leaves it open
        // and KEY_CLOSE dismisses it.
        openMenuEntry(app, 2);
        TvApp.waitState(dialog, "mat.normal");
        assertEquals(1, TvApp.field(dialog, "mode"));
        assertEquals(StringTable.lookup("helpTitle"), TvApp.field(dialog, "title"));
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        assertSame(dialog.getState("mat.normal"), dialog.currentState);
        TvApp.key(app, HandsetConfig.KEY_CLOSE);
        TvApp.waitGone(dialog);

        // Entry 3 asks about exiting; RIGHT moves to the other choice and FIRE on it closes the
        // dialog while the brick list stays hosted, so the app carries on.
        openMenuEntry(app, 3);
        TvApp.waitState(dialog, "mat.normal");
        assertEquals(StringTable.lookup("exitText"), lines(dialog, "content"));
        TvApp.key(app, HandsetConfig.KEY_RIGHT);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitGone(dialog);
        assertTrue(TvApp.hosted((BaseScreen) TvApp.field(app, "brickList")));

        final int[] reported = {0};
        // The matcher records the cell it was last asked about as row * 100 + column and accepts
        // it, so row 8 and column 99 read as 899.
        Matcher matcher = new Matcher() {
            public boolean matches(Cell cell, int row, int column, String text) {
                reported[0] = row * 100 + column;
                return true;
            }
        };
        // Under the lock the dialog is stepped by hand into mat.normal; two more updates bring the
        // countdown to 20 without calling the matcher, and the third calls it for row 8, column 99
        // and starts hiding.
        synchronized (screen) {
            dialog.showHelp("t", "x", 120, matcher, 9);
            while (dialog.currentState != dialog.getState("mat.normal")) {
                dialog.update();
            }
            dialog.update();
            dialog.update();
            assertEquals(20, TvApp.field(dialog, "countdown"));
            assertEquals(0, reported[0]);
            dialog.update();
            assertEquals(899, reported[0]);
            assertSame(dialog.getState("mat.hiding"), dialog.currentState);
        }
        TvApp.waitGone(dialog);
    }

    @Test
    public void vodOptionsListLeadsToTermsRefusalInfoAndTheTwoFieldCode() throws Exception {
        MatApp app = started();
        final BrickListScreen brickList = (BrickListScreen) TvApp.field(app, "brickList");
        final DialogScreen dialog = (DialogScreen) TvApp.field(app, "dialog");
        // Two UPs select channel 20; the wait then covers its titles arriving and the scroller
        // having no next view pending.
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        assertEquals("20", brickList.getSelectedItem().id);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return brickList.getSelectedItem().playlist != null
                        && TvApp.field(TvApp.field(brickList, "scroller"), "nextView") == null;
            }
        });
        // FIRE opens the options list as dialog mode 3; two DOWNs make its value R24 and two UPs
        // R48.
        ChoiceList list = optionsList(app, dialog);
        TvApp.key(app, HandsetConfig.KEY_DOWN);
        TvApp.key(app, HandsetConfig.KEY_DOWN);
        assertEquals("R24", list.getValue());
        TvApp.key(app, HandsetConfig.KEY_UP);
        TvApp.key(app, HandsetConfig.KEY_UP);
        assertEquals("R48", list.getValue());
        // RIGHT then FIRE with R48 chosen shows the terms, mode 2, whose text is vodLegal; FIRE
        // closes them.
        TvApp.key(app, HandsetConfig.KEY_RIGHT);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitMode(dialog, 2);
        assertEquals(StringTable.lookup("vodLegal"), lines(dialog, "content"));
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitGone(dialog);

        optionsList(app, dialog);
        // One DOWN and FIRE lead to the refusal info, mode 7.
        TvApp.key(app, HandsetConfig.KEY_DOWN);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitMode(dialog, 7);
        assertTrue(lines(dialog, "content").startsWith("The operator did not charge you"));
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitGone(dialog);

        optionsList(app, dialog);
        // FIRE right away leads to the two-field code entry, mode 6, with operatorCodeHint as its
        // bottom text.
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitMode(dialog, 6);
        assertEquals(StringTable.lookup("operatorCodeHint"), lines(dialog, "bottomText"));
        // Four presses of key 53 and one of 50 leave one masked character and the newest shown as
        // a, so the display reads *a.
        for (int i = 0; i < 4; i++) {
            TvApp.key(app, 53);
        }
        TvApp.key(app, 50);
        assertEquals("*a", ((MenuItem) TvApp.field(dialog, "content")).input.getDisplayText());
        // Leaving with RIGHT and FIRE closes the dialog without any request whose URL contains
        // optin.
        TvApp.key(app, HandsetConfig.KEY_RIGHT);
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        TvApp.waitGone(dialog);
        assertEquals(0, TvApp.requests("optin"));
    }

    @Test
    public void screensShowAndHideThroughTheLayoutTransitions() throws Exception {
        MatApp app = started();
        final BaseScreen autoHide = (BaseScreen) TvApp.field(app, "autoHide");
        final BaseScreen material = (BaseScreen) TvApp.field(app, "material");
        final BaseScreen brickList = (BaseScreen) TvApp.field(app, "brickList");
        // autoHide is timed from reaching mat.normal and must stay at least 2900 ms before it is
        // gone.
        TvApp.waitState(autoHide, "mat.normal");
        long shown = System.currentTimeMillis();
        // Meanwhile the material frees the north area, framed around y = 20.
        assertFreeArea(app, material, "mat.freenorth", 20);
        TvApp.waitGone(autoHide);
        assertTrue(System.currentTimeMillis() - shown >= 2900);
        TvApp.waitState(material, "mat.normal");
        TvApp.waitState(brickList, "mat.normal");
        GameScreen screen = screen(app);
        synchronized (screen) {
            // SOFT_RIGHT starts hiding the list towards its label; DOWN then starts mat.showing,
            // and the material frees the south area, framed around y = 200.
            TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
            assertSame(brickList.getState("mat.hiding"), brickList.currentState);
        }
        TvApp.waitState(brickList, "mat.label");
        synchronized (screen) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
            assertSame(brickList.getState("mat.showing"), brickList.currentState);
        }
        assertFreeArea(app, material, "mat.freesouth", 200);
        TvApp.waitState(brickList, "mat.normal");
        synchronized (screen) {
            // With the list back in mat.normal, SOFT_RIGHT first makes the material revert its
            // freed south area.
            TvApp.key(app, HandsetConfig.KEY_SOFT_RIGHT);
            assertSame(material.getState("mat.freesouth.revert"), material.currentState);
        }
        TvApp.waitState(material, "mat.normal");

        BaseScreen buy = (BaseScreen) TvApp.field(app, "buyScreen");
        String[][] types = {{"PositionTween", "buy_slide"}, {"VideoPanner", "video_left"}, {"AnimatedImage", "buy_label_out"}};
        // Each named layout item must be built as the given class, going by the item's runtime
        // class name.
        for (int i = 0; i < types.length; i++) {
            assertEquals("unnamed." + types[i][0], buy.findItem(types[i][1]).getClass().getName());
        }
        assertEquals("unnamed.FrameSprite", material.findItem("north_in").getClass().getName());
        assertEquals("unnamed.SlideAnimation", material.findItem("south_in").getClass().getName());
        assertEquals("unnamed.ZoomAnimation", brickList.findItem("video_small").getClass().getName());
        // The two buy items play together as one sequence: update() starts it and each advance()
        // that returns true adds a frame, eight in all.
        AnimationSequence showing = new AnimationSequence(null);
        showing.add(buy.findItem("buy_slide"));
        showing.add(buy.findItem("video_left"));
        showing.update();
        int frames = 1;
        while (showing.advance()) {
            frames++;
        }
        assertEquals(8, frames);
    }

    @Test
    public void animationFramesStepByTheQuotientPlusTheRemainder() throws Exception {
        GameScreen screen = screen(started());
        // mat.move goes from x 0 to 10 and y 0 to -10 over four frames: 10 / 4 gives 2 remainder
        // 2, so the first step is 2 + 2 = 4 and then 2 each, giving 4, 6, 8, 10; y follows the
        // same way down to -10.
        Animation move = AnimationFactory.create(spec("mat.move", 0, 0, 10, -10, 0, 0, 0));
        assertFrames(move, new int[]{4, 6, 8, 10}, new int[]{-4, -6, -8, -10});
        // A copy of the same spec plays back from 10 to 0: x runs 6, 4, 2, 0 and y the matching
        // values.
        ViewItem back = spec("mat.move", 0, 0, 10, -10, 0, 0, 0).copy();
        assertFrames(AnimationFactory.create(back), new int[]{6, 4, 2, 0}, new int[]{-6, -4, -2, 0});
        // mat.collapse runs x to 103: 103 / 4 gives 25 remainder 3, so x starts at 28 and then
        // rises by 25 each frame; y stays at 10 and currentWidth ends at 0.
        Animation collapse = AnimationFactory.create(spec("mat.collapse", 0, 10, 103, 10, 320, 0, 0));
        assertFrames(collapse, new int[]{28, 53, 78, 103}, new int[]{10, 10, 10, 10});
        assertEquals(0, TvApp.field(collapse, "currentWidth"));
        // mat.videoresize with end width 10 and 3 steps sets the width of VideoDisplay.displayRect
        // on each frame to 1, 4 and then 10.
        Animation zoom = AnimationFactory.create(spec("mat.videoresize", 0, 0, 0, 0, 0, 10, 3));
        int[] widths = {1, 4, 10};
        synchronized (screen) {
            zoom.update();
            for (int i = 0; i < widths.length; i++) {
                assertEquals(i < widths.length - 1, zoom.advance());
                assertEquals(widths[i], VideoDisplay.displayRect.width);
            }
        }
    }

    @Test
    public void t9MultiTapsInNormalModeAndBrieflyRevealsTheNewestPasswordDigit() throws Exception {
        // Five presses of key 50 in normal mode cycle back to a, still pending; key 51 commits a
        // to text and shows d pending.
        T9Input t9 = new T9Input(null, T9Input.MODE_NORMAL, false);
        for (int i = 0; i < 5; i++) {
            t9.handleKey(50);
        }
        assertEquals("a", t9.getDisplayText());
        t9.handleKey(51);
        assertEquals("a", t9.text);
        assertEquals("ad", t9.getDisplayText());
        // The first CANCEL drops the pending d, leaving a and the cursor bar; the second deletes
        // the committed a.
        t9.handleKey(HandsetConfig.KEY_CANCEL);
        assertEquals("a|", t9.getDisplayText());
        t9.handleKey(HandsetConfig.KEY_CANCEL);
        assertEquals("", t9.text);

        // In password mode with the third argument true each digit goes into text at once; the
        // newest digit is shown for five reads of the display text and masked from the sixth.
        T9Input pin = new T9Input(null, T9Input.MODE_PASSWORD, true);
        pin.handleKey(49);
        pin.handleKey(49);
        assertEquals("11", pin.text);
        for (int i = 0; i < 5; i++) {
            assertEquals("*1", pin.getDisplayText());
        }
        assertEquals("**|", pin.getDisplayText());
        // This MenuItem passes keys from isSelectable to its own T9 input, which shows the earlier
        // digit masked and the newest, 5, in clear.
        MenuItem field = new MenuItem(3, new NumberedItem(), new ImageElement(), StyledFont.forAttributes(64, 0, 8), "");
        field.isSelectable(52);
        field.isSelectable(53);
        assertEquals("*5", field.input.getDisplayText());
    }

    @Test
    public void t9CommitsOnTimeoutAndMasksAnAlphaPassword() throws Exception {
        T9Input t9 = new T9Input(null, T9Input.MODE_NORMAL, false);
        t9.handleKey(50);
        // After the 20 ms pause, tick(10) commits the pending a, so the next key starts a new
        // letter instead of cycling.
        Thread.sleep(20);
        t9.tick(10);
        assertEquals("a", t9.text);
        t9.handleKey(51);
        assertEquals("ad", t9.getDisplayText());

        // An alpha password masks even a pending letter after five reads, leaving only the mask
        // and the cursor bar.
        T9Input code = new T9Input(null, T9Input.MODE_ALPHA, true);
        code.handleKey(55);
        for (int i = 0; i < 5; i++) {
            code.getDisplayText();
        }
        assertEquals("*|", code.getDisplayText());
    }

    @Test
    public void rightAlignedTextAndImageRegionsLandInTheirPlace() throws Exception {
        started();
        // Text drawn right-aligned in a 100-wide box placed at x 10 must light at least one pixel
        // of that box on the black image.
        Image image = Image.createImage(320, 240);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        NumberedItem box = new NumberedItem();
        box.fontName = "PBS";
        box.fontColor = 0xffffff;
        box.width = 100;
        box.height = 20;
        box.align = 2;
        TextPainter.drawTextOffset(g, "WWW", box, 10, 0);
        int[] rgb = new int[100 * 20];
        image.getRGB(rgb, 0, 100, 10, 0, 100, 20);
        int lit = 0;
        for (int i = 0; i < rgb.length; i++) {
            lit += (rgb[i] & 0xffffff) != 0 ? 1 : 0;
        }
        assertTrue(lit > 0);

        Image red = Image.createImage(10, 10);
        Graphics r = red.getGraphics();
        r.setColor(0xff0000);
        r.fillRect(0, 0, 10, 10);
        g.setClip(0, 0, 320, 240);
        // The region call must put red at x 7, 25 pixels above the handset's screen height.
        GraphicsUtil.drawImageRegion(g, red, 0, 0, 10, 10, 0, 20);
        image.getRGB(rgb, 0, 1, 7, HandsetConfig.screenHeight - 25, 1, 1);
        assertEquals(0xff0000, rgb[0] & 0xffffff);
    }

    /**
     * Builds the minimum spec that AnimationFactory reads: the type in text, and in the layout the
     * start and end positions, start and end widths, step count and one image segment.
     */
    private static ViewItem spec(String type, int x0, int y0, int x1, int y1, int w0, int w1, int steps) {
        ViewItem v = new ViewItem();
        v.text = type;
        v.layout = new PatternModel();
        v.layout.template = "brick_bg.png";
        v.layout.startX = x0;
        v.layout.startY = y0;
        v.layout.endX = x1;
        v.layout.endY = y1;
        v.layout.startWidth = w0;
        v.layout.endWidth = w1;
        v.layout.steps = steps;
        v.layout.addSegment(new ImageElement());
        return v;
    }

    /** Plays the animation from its start: x and y of each frame, the last one ending it. */
    private static void assertFrames(Animation a, int[] xs, int[] ys) {
        // update() starts the animation; advance() returns true for every frame but the last, and
        // getDuration and getProgress give that frame's x and y.
        a.update();
        for (int i = 0; i < xs.length; i++) {
            assertEquals(i < xs.length - 1, a.advance());
            assertEquals(xs[i], a.getDuration());
            assertEquals(ys[i], a.getProgress());
        }
    }

    /** The material plays the freed area's transition, then frames it: the frame's colour at y. */
    private static void assertFreeArea(MatApp app, final BaseScreen material, String area, int y) throws Exception {
        // Waits for the freed-area state, checks by name which transition led to it, then paints
        // the material offscreen.
        TvApp.waitState(material, "mat.freearea");
        assertEquals(area, material.currentState.name);
        Image image = Image.createImage(320, 240);
        material.paint(image.getGraphics());
        int[] rgb = new int[2];
        // y and its mirror 220 - y are sampled at x 160, so for y 20 the rows are 20 and 200; the
        // frame colour must be at y and not at the mirror.
        image.getRGB(rgb, 0, 1, 160, y, 1, 1);
        image.getRGB(rgb, 1, 1, 160, 220 - y, 1, 1);
        assertEquals(0x5a5a6e, rgb[0] & 0xffffff);
        assertTrue((rgb[1] & 0xffffff) != 0x5a5a6e);
    }

    /**
     * FIRE on a VOD channel opens the options list, dialog mode 3, which is the dialog's content.
     */
    private static ChoiceList optionsList(MatApp app, DialogScreen dialog) throws Exception {
        TvApp.key(app, HandsetConfig.KEY_FIRE);
        waitMode(dialog, 3);
        return (ChoiceList) TvApp.field(dialog, "content");
    }

    /**
     * Opens the menu and moves down index times from the entry it opens on before pressing FIRE.
     */
    private static void openMenuEntry(MatApp app, int index) throws Exception {
        MenuPanel menu = (MenuPanel) TvApp.field(app, "menu");
        TvApp.key(app, HandsetConfig.KEY_SOFT_LEFT);
        TvApp.waitState(menu, "mat.normal");
        for (int i = 0; i < index; i++) {
            TvApp.key(app, HandsetConfig.KEY_DOWN);
        }
        TvApp.key(app, HandsetConfig.KEY_FIRE);
    }

    /**
     * Wrapped lines are joined with single spaces so they compare equal to the string-table text
     * they were wrapped from.
     */
    private static String lines(DialogScreen dialog, String part) {
        String[] lines = (String[]) TvApp.field(TvApp.field(dialog, part), "lines");
        StringBuffer all = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            all.append(' ').append(lines[i]);
        }
        return all.toString();
    }

    /**
     * Each call starts a new app and returns once its brick list is in mat.normal.
     */
    private static MatApp started() throws Exception {
        MatApp app = TvApp.start();
        TvApp.waitState((BaseScreen) TvApp.field(app, "brickList"), "mat.normal");
        return app;
    }

    /**
     * mode is read by reflection as an Integer; the dialog must be both in mat.normal and in that
     * mode.
     */
    private static void waitMode(final DialogScreen dialog, final int mode) throws Exception {
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return dialog.currentState == dialog.getState("mat.normal") && ((Integer) TvApp.field(dialog, "mode")).intValue() == mode;
            }
        });
    }

    private static GameScreen screen(MatApp app) {
        return (GameScreen) MatApp.getMainScreen(app);
    }
}
