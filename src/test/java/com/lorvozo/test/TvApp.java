package com.lorvozo.test;

import java.lang.reflect.Field;

import com.lorvozo.livetv2.LiveTV2;

import tvservice.TvService;
import unnamed.ChannelManager;
import unnamed.GameScreen;
import unnamed.MatApp;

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
                        && ((GameScreen) MatApp.getMainScreen(app)).hosts((unnamed.BaseScreen) field(app, "brickList"));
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
