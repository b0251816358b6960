package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * A system alert the application shows over a screen for a number of seconds, returning to that
 * screen afterwards.
 */
public final class AppAlert extends Alert {
    public AppAlert(AlertType type) {
        super("", "", null, type);
    }

    /**
     * Shown after the screen changes already asked for, so it is not covered by them.
     */
    public final void showAlert(String title, String text, final Displayable next, int seconds) {
        setTitle(title);
        setString(text);
        setTimeout(seconds * 1000);
        App.display.callSerially(new Runnable() {
            public final void run() {
                App.display.setCurrent(AppAlert.this, next);
            }
        });
    }
}
