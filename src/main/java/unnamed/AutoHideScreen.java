/*
 * Runs a screen as a small state machine whose states are looked up by name, with painting and
 * updating passed to the current state. Each change of state deactivates the old state, activates
 * the new one, then broadcasts a message to the host. show() acts only from "mat.hidden" and
 * hide() only from "mat.normal". The normal state counts frame time and hides the screen once the
 * "delay" property, in seconds, has passed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AutoHideScreen extends BaseScreen {
    public AutoHideScreen(ScreenModel model, GameScreen screens) {
        super(model, screens);
    }

    public void paint(Graphics g) {
        currentState.paint(g);
    }

    public boolean show() {
        // The current state is compared by identity; false tells the caller that nothing changed
        // because the screen was not hidden.
        if(currentState == states.get("mat.hidden")) {
            currentState.deactivate();
            currentState = getState("mat.showing");
            currentState.activate();
            host.broadcast("mat.freenorth");
            return true;
        } else {
            return false;
        }
    }

    public void hide() {
        if(currentState == getState("mat.normal")) {
            currentState.deactivate();
            currentState = getState("mat.hiding");
            currentState.activate();
            host.broadcast("mat.comeback");
        }
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public void update() {
        currentState.update();
    }

    public void onHide() {}

    public void initStates() {
        ScreenState normal = new ScreenState() {
            // Timeout is in milliseconds. The 5000 default stays when "delay" is missing or not a
            // number, since parseInt then throws and the catch keeps the old value; "3" gives
            // 3000.
            private int timeout = 5000;
            private int elapsed = 0;

            {
                try {
                    String t = model.getProperty("delay");
                    timeout = Integer.parseInt(t)*1000;
                } catch (Exception e) {
                    ExceptionUtil.printError(e);
                }
            }

            public void paint(Graphics g) {
                paintContent(g);
            }

            public void update() {
                // The comparison is strictly greater: with a 100 ms interval and a 5000 ms
                // timeout, elapsed reaches 5000 after 50 updates and the hide happens on the 51st.
                elapsed += GameScreen.frameInterval;
                if(elapsed > timeout) { hide(); }
            }

            public void activate() {
                // Resetting here restarts the countdown each time the screen comes back to the
                // normal state.
                elapsed = 0;
            }

            public void deactivate() {

            }

            public void onEvent(String command) { }

            // Same transition as the outer hide(), without its state check, because it is called
            // from this state's own update.
            private void hide() {
                currentState.deactivate();
                currentState = getState("mat.hiding");
                currentState.activate();
                host.broadcast("mat.comeback");
            }
        };
        states.put("mat.normal", normal);
        registerBaseStates();
    }

    public void paintContent(Graphics g) {
        // The frame is drawn clipped to the model's width and height, then the second sprite is
        // drawn over it at the top-left.
        GraphicsUtil.drawSpriteClipped(g, model.getSection("mat.frame"), model.width, model.height, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawSprite(g, model.getSection("lorvozo"), Graphics.TOP | Graphics.LEFT);
    }

    public void paintOverlay(Graphics g, int x, int y) {
        throw new RuntimeException("Not supported yet.");
    }

}
