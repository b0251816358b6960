package unnamed;

import javax.microedition.lcdui.Display;

/**
 * The application as the screens and requests see it: the display, and the navigator that takes
 * the commands and keys the screens pass on.
 */
public abstract class App {
    public static Display display;

    /**
     * The left soft key of the main screens: opens the application menu.
     */
    public abstract void openMenu();

    public abstract void dispatchCommand(CommandEntry command);

    /**
     * Keys that no screen took.
     */
    public abstract void handleKey(int key);

    /**
     * A request whose status answer comes back as onResponse, and whose failure as onError.
     */
    public abstract class RequestTask extends EventListenerAdapter {
        public final void onStatus(SubscriptionsModel subscriptions) {
            onResponse(subscriptions);
        }

        public final void onStatusError() {
            onError();
        }

        public abstract void onResponse(SubscriptionsModel resp);

        public abstract void onError();
    }
}
