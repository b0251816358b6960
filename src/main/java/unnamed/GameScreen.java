package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that hosts the screens, bottom to top. Every frameInterval ms each screen is
 * updated and the canvas repainted. Frames are drawn landscape into a screenWidth x screenHeight
 * buffer and copied rotated, as SplashCanvas does. Keys go to the top screen; what it does not
 * take goes to the navigator.
 */
public final class GameScreen extends Canvas {
    /**
     * Time between frames, in ms.
     */
    public static int frameInterval = 50;

    public WidgetList resources;
    public App navigator;
    /**
     * Set while a popup or the menu is up: the screens below it are drawn dimmed. Cleared when
     * that screen leaves.
     */
    public boolean fadeActive;

    private Vector screens = new Vector();
    private Timer timer;
    private Image buffer;
    private int[] shade;

    public GameScreen(WidgetList resources, App navigator) {
        this.resources = resources;
        this.navigator = navigator;
        setFullScreenMode(true);
        HandsetConfig.setScreenSize(getWidth(), getHeight());
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            public final void run() {
                onTimer();
            }
        }, frameInterval, frameInterval);
    }

    /**
     * One frame: updates every screen, sets which one is focused, and asks for a repaint.
     */
    public final synchronized void onTimer() {
        Vector all = copyScreens();
        for (int i = 0; i < all.size(); i++) {
            ((BaseScreen) all.elementAt(i)).update();
        }
        BaseScreen top = top();
        all = copyScreens();
        for (int i = 0; i < all.size(); i++) {
            BaseScreen s = (BaseScreen) all.elementAt(i);
            s.focused = (s == top && s.currentState == s.getState("mat.normal"));
        }
        repaint();
    }

    public final synchronized void paint(Graphics g) {
        if (this.buffer == null) {
            this.buffer = Image.createImage(HandsetConfig.screenWidth, HandsetConfig.screenHeight);
        }
        Graphics bg = this.buffer.getGraphics();
        bg.setClip(0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
        bg.setColor(0);
        bg.fillRect(0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
        VideoDisplay.getInstance().paint(bg);
        Vector all = copyScreens();
        for (int i = 0; i < all.size(); i++) {
            if (this.fadeActive && i == all.size() - 1) {
                paintShade(bg);
            }
            BaseScreen s = (BaseScreen) all.elementAt(i);
            s.paint(bg);
            s.wasDrawn = true;
        }
        g.setClip(0, 0, getWidth(), getHeight());
        g.drawRegion(this.buffer, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 5, 0, 0, 0);
    }

    private void paintShade(Graphics g) {
        int w = HandsetConfig.screenWidth;
        int h = HandsetConfig.screenHeight;
        if (this.shade == null) {
            this.shade = new int[w * h];
            for (int i = 0; i < this.shade.length; i++) {
                this.shade[i] = 0x80000000;
            }
        }
        g.setClip(0, 0, w, h);
        g.drawRGB(this.shade, 0, w, 0, 0, w, h, true);
    }

    public final synchronized void keyPressed(int keyCode) {
        BaseScreen top = top();
        if (top == null || !top.handleKey(keyCode)) {
            this.navigator.handleKey(keyCode);
        }
        repaint();
    }

    /**
     * Shows the screen and puts it on top, adding it when it is not hosted yet. Showing comes
     * first: a dialog still hiding finishes that first, which takes it off the host.
     */
    public final synchronized void pushScreen(BaseScreen screen) {
        screen.show();
        this.screens.removeElement(screen);
        this.screens.addElement(screen);
    }

    /**
     * Same as pushScreen, for a modal popup such as a dialog.
     */
    public final synchronized void pushPopup(BaseScreen screen) {
        pushScreen(screen);
    }

    public final synchronized void removeScreen(BaseScreen screen) {
        if (this.screens.removeElement(screen)) {
            screen.focused = false;
            this.fadeActive = false;
        }
    }

    /**
     * Closes the top screen.
     */
    public final synchronized void goBack() {
        BaseScreen top = top();
        if (top != null) {
            top.hide();
        }
    }

    /**
     * Brings back every hosted screen that is away (label or hidden).
     */
    public final synchronized void showAll() {
        Vector all = copyScreens();
        for (int i = 0; i < all.size(); i++) {
            ((BaseScreen) all.elementAt(i)).show();
        }
    }

    /**
     * Broadcasts a "mat.*" event to every hosted screen.
     */
    public final synchronized void broadcast(String event) {
        Vector all = copyScreens();
        for (int i = 0; i < all.size(); i++) {
            ((BaseScreen) all.elementAt(i)).onEvent(event);
        }
    }

    public final void dispatchCommand(CommandEntry command) {
        this.navigator.dispatchCommand(command);
    }

    public final void stop() {
        this.timer.cancel();
    }

    private BaseScreen top() {
        return this.screens.isEmpty() ? null : (BaseScreen) this.screens.lastElement();
    }

    private Vector copyScreens() {
        Vector copy = new Vector();
        for (int i = 0; i < this.screens.size(); i++) {
            copy.addElement(this.screens.elementAt(i));
        }
        return copy;
    }
}
