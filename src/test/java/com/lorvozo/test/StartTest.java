/*
 * Starts the LiveTV2 MIDlet through the harness and follows its start-up path. The splash canvas
 * must become current first. Then the app must build a main screen, after which the private widget
 * list, read by reflection, is checked for the brick list's background, the skin root and a cached
 * image. Last, the captured splash is hidden, shown and painted again after start.
 */
package com.lorvozo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.lorvozo.livetv2.LiveTV2;
import com.lorvozo.mat.MATMIDlet;

import unnamed.ImageCache;
import unnamed.MatApp;
import unnamed.SplashCanvas;
import unnamed.WidgetList;

/** J1: the MIDlet shows its splash, parses the layout into the screens' models and loads the skin. */
@RunWith(MidletRunner.class)
public class StartTest {

    @Test
    public void showsTheSplashThenBuildsTheScreensFromTheLayout() throws Exception {
        final MIDlet midlet = Midlets.start(LiveTV2.class);
        final MatApp app = ((LiveTV2) midlet).tvService;
        // TvApp.waitFor polls every 100 ms and throws an AssertionError after 30 s, so a splash
        // that never appears fails the test instead of hanging it.
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas;
            }
        });
        SplashCanvas splash = (SplashCanvas) Display.getDisplay(midlet).getCurrent();
        assertEquals("2.0.0", MATMIDlet.VERSION);
        TvApp.waitFor(new TvApp.Condition() {
            public boolean holds() {
                return MatApp.getMainScreen(app) != null;
            }
        });
        // The field is private, so TvApp.field reads it by reflection, searching up the
        // superclasses until one declares it.
        WidgetList widgets = (WidgetList) TvApp.field(app, "widgets");
        assertNotNull(widgets.getItemByName("bricklist").root.lookup("brick_bg"));
        assertEquals("jar:///skin/", widgets.theme.title);
        assertTrue(widgets.entries.contains("brick_bg.png"));
        assertNotNull(ImageCache.getInstance().getImage("brick_bg.png", false));

        // the splash hidden and shown again, as when a call comes in during the start
        splash.hideNotify();
        splash.showNotify();
        // Painting on an off-screen 240x320 image lets the splash draw with no real display; the
        // test passes as long as nothing throws.
        splash.paint(Image.createImage(240, 320).getGraphics());
    }
}
