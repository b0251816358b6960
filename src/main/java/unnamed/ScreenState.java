package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One state of a screen, registered in its states table under a name ("mat.normal", "mat.label",
 * "mat.showing" ...). The screen paints and updates through its current state. activate runs when
 * the state is entered, deactivate when it is left (or when it ends itself), and onEvent receives
 * the "mat.*" events GameScreen broadcasts. Every hook does nothing unless overridden.
 */
public abstract class ScreenState {
    /**
     * The name the state is registered under, set by BaseScreen.registerBaseStates when it is
     * still null. MaterialScreen sets it to the freed area it shows.
     */
    public String name;

    public void paint(Graphics g) {
    }

    public void update() {
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void onEvent(String event) {
    }
}
