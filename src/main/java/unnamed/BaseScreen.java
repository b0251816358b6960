package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the application, hosted by GameScreen and built from its ScreenModel in the layout.
 * It paints, updates and takes keys through its current state; the states live in the states
 * table under their "mat.*" names. The constructor runs initContent, initStates and
 * registerBaseStates, then starts in "mat.label" when the screen has one, else in "mat.hidden".
 */
public abstract class BaseScreen {
    public ScreenModel model;
    public GameScreen host;
    public Hashtable states = new Hashtable();
    public ScreenState currentState;
    /**
     * How long a label stays before it hides, in ms.
     */
    public int timeout = 5000;
    /**
     * Set by GameScreen while this screen is on top and in its normal state.
     */
    public boolean focused;
    public boolean wasDrawn;
    public boolean initialized;
    public boolean layoutReady;
    public boolean imagesLoaded;

    public BaseScreen(ScreenModel model, GameScreen host) {
        this.model = model;
        this.host = host;
        initContent();
        initStates();
        registerBaseStates();
        this.currentState = (getState("mat.label") != null) ? getState("mat.label") : getState("mat.hidden");
        this.currentState.activate();
    }

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract boolean handleKey(int key);

    public abstract void initStates();

    /**
     * Brings the screen in; returns false when its state does not allow it.
     */
    public boolean show() {
        return false;
    }

    public void hide() {
    }

    /**
     * Builds what the screen draws besides its states, before initStates runs.
     */
    public void initContent() {
    }

    public void paintOverlay(Graphics g, int x, int y) {
    }

    /**
     * A "mat.*" event broadcast by GameScreen goes to the current state.
     */
    public void onEvent(String event) {
        this.currentState.onEvent(event);
    }

    public final String getName() {
        return this.model.title;
    }

    public final ScreenState getState(String name) {
        return (ScreenState) this.states.get(name);
    }

    public final void clearStates() {
        this.states.clear();
    }

    /**
     * Adds a SectionState for every transition of the model that has no state of that name yet,
     * an empty "mat.hidden" when there is none, and names every state after its key.
     */
    public final void registerBaseStates() {
        Enumeration names = this.model.getLinkNames();
        while (names.hasMoreElements()) {
            String link = (String) names.nextElement();
            if (!this.states.containsKey(link)) {
                this.states.put(link, new SectionState(this.model.getLink(link), this));
            }
        }
        if (!this.states.containsKey("mat.hidden")) {
            this.states.put("mat.hidden", new ScreenState() {
            });
        }
        Enumeration keys = this.states.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            ScreenState state = (ScreenState) this.states.get(key);
            if (state.name == null) {
                state.name = key;
            }
        }
    }

    /**
     * The animation of the model's animation element with that id. A "#BACKWARD" suffix plays it
     * reversed. Returns null for an unknown id.
     */
    public final Animation findItem(String name) {
        boolean backward = name.endsWith("#BACKWARD");
        if (backward) {
            name = name.substring(0, name.length() - "#BACKWARD".length());
        }
        for (int i = 0; i < this.model.getItemCount(); i++) {
            ViewItem item = this.model.getItem(i);
            if (name.equals(item.label)) {
                return AnimationFactory.create(backward ? item.copy() : item);
            }
        }
        return null;
    }

    /**
     * Where a layout transition leads once it has played: a ".revert" back to "mat.normal", a
     * "mat.free*" to "mat.freearea" (keeping the area's name) when the screen has it, a showing to
     * "mat.normal" ("mat.label.showing" to "mat.label"), "mat.hiding" to the label for timeout ms
     * when there is one, and any other hiding to "mat.hidden", which takes the screen off the host.
     */
    public final void endTransition(SectionState section) {
        String name = section.name;
        ScreenState next;
        if (name.endsWith(".revert")) {
            next = getState("mat.normal");
        } else if (name.startsWith("mat.free") && getState("mat.freearea") != null) {
            next = getState("mat.freearea");
            next.name = name;
        } else if (name.equals("mat.label.showing")) {
            next = getState("mat.label");
        } else if (name.indexOf("showing") >= 0) {
            next = getState("mat.normal");
        } else if (name.equals("mat.hiding") && getState("mat.label") != null) {
            next = getState("mat.label");
            this.timeout = 5000;
        } else {
            this.currentState = getState("mat.hidden");
            this.currentState.activate();
            this.host.removeScreen(this);
            return;
        }
        this.currentState = next;
        this.currentState.activate();
    }
}
