package com.lorvozo.test;

import java.lang.reflect.Field;
import java.util.Vector;

import com.lorvozo.livetv2.LiveTV2;

import tvservice.TvService;
import unnamed.BaseScreen;
import unnamed.ChannelManager;
import unnamed.GameScreen;
import unnamed.MatApp;
import unnamed.MenuItem;

/**
 * Test helper: the TV-service stand-in on a free port with the JVM's HTTP proxy pointed at it,
 * LiveTV2 started through the harness, its keys, waits and private parts.
 */
public final class TvApp {
    public static TvService server;

    /** What a wait polls for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private TvApp() {
    }

    public static TvService startServer(boolean roaming) throws Exception {
        // Surefire runs in the project folder
        server = new TvService(TvService.DEFAULT_DATA, roaming).start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts LiveTV2 and waits until the status is applied and the channel list is up. */
    public static MatApp start() throws Exception {
        final MatApp app = ((LiveTV2) Midlets.start(LiveTV2.class)).tvService;
        waitFor(new Condition() {
            public boolean holds() {
                return ChannelManager.getChannels() != null && MatApp.getMainScreen(app) != null
                        && hosted((BaseScreen) field(app, "brickList"));
            }
        });
        return app;
    }

    public static void key(MatApp app, int code) {
        ((GameScreen) MatApp.getMainScreen(app)).keyPressed(code);
    }

    /** Polls every 100 ms for up to 30 s; fails the test when the condition never holds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** Whether the screen is on its GameScreen. */
    public static boolean hosted(BaseScreen screen) {
        return ((Vector) field(screen.host, "screens")).contains(screen);
    }

    public static void waitState(final BaseScreen screen, final String state) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return screen.currentState == screen.getState(state);
            }
        });
    }

    public static void waitGone(final BaseScreen screen) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return !hosted(screen);
            }
        });
    }

    /**
     * Types digits into the dialog's text field by multi-tap: a digit is the last character of
     * its key's row. Waits until the field holds them.
     */
    public static void type(MatApp app, final String digits) throws Exception {
        int[] presses = {2, 6, 4, 4, 4, 4, 4, 5, 4, 5};
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            for (int n = 0; n < presses[d]; n++) {
                key(app, 48 + d);
            }
        }
        final MenuItem field = (MenuItem) field(field(app, "dialog"), "content");
        waitFor(new Condition() {
            public boolean holds() {
                return digits.equals(field.getText());
            }
        });
    }

    /** How many requests the stand-in got whose URL contains the text. */
    public static int requests(String text) {
        int n = 0;
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).url.indexOf(text) >= 0) {
                n++;
            }
        }
        return n;
    }

    public static Object field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
