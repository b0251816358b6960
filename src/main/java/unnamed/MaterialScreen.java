/*
 * Screen whose behaviour lives in the named states built by initStates, with paint, update and
 * events handed to the current state and every key ignored. In "mat.normal" a command naming a
 * registered "mat.free…" state switches to it and stores the command as that state's name. The
 * free-area state draws the frame image derived from that name, and "mat.comeback" leads to the
 * state stored under the name plus ".revert".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MaterialScreen extends BaseScreen {
    /**
     * The application's dashboard, which holds the area frames.
     */
    public ItemCatalog assets;

    public MaterialScreen(ScreenModel model, GameScreen screen) {
        super(model, screen);
    }
    
    public final void paint(Graphics g) {
        this.currentState.paint(g);
    }
    
    /**
     * Never closable, and handleKey consumes no keys.
     */
    public final boolean canClose() {
        return false;
    }
    
    public final void onShow() {
    }
    
    public final boolean handleKey(int key) {
        return false;
    }
    
    public final void update() {
        this.currentState.update();
    }
    
    public final void onHidden() {
    }
    
    /**
     * "mat.normal" and "mat.hidden" share one state, while "mat.freearea" draws the frame. Each
     * switch calls deactivate() on the outgoing state, then activate() on the incoming one.
     */
    public final void initStates() {
        this.states.put("mat.normal", new ScreenState() {
            public final void paint(Graphics g) {
            }
            
            public final void update() {
            }
            
            public final void activate() {
            }
            
            public final void deactivate() {
            }
            
            public final void onEvent(String command) {
                // "mat.freearea" passes all three tests; any command that is unregistered or ends
                // in ".revert" is ignored here.
                if (command.startsWith("mat.free") && !command.endsWith(".revert") && MaterialScreen.this.states.containsKey(command)) {
                    MaterialScreen.this.currentState.deactivate();
                    MaterialScreen.this.currentState = (ScreenState) MaterialScreen.this.states.get(command);
                    // The stored name is what drawFrame and the comeback handler later use to
                    // build their keys.
                    MaterialScreen.this.currentState.name = command;
                    MaterialScreen.this.currentState.activate();
                }
            }
        });
        this.states.put("mat.freearea", new ScreenState() {
            public final void paint(Graphics g) {
                MaterialScreen.this.drawFrame(g);
            }
            
            public final void update() {
            }
            
            public final void activate() {
            }
            
            public final void deactivate() {
            }
            
            public final void onEvent(String command) {
                if (command.equals("mat.comeback")) {
                    MaterialScreen.this.currentState.deactivate();
                    // The key is built from the stored name, for example "mat.freearea.revert".
                    MaterialScreen.this.currentState = (ScreenState) MaterialScreen.this.states.get(this.name + ".revert");
                    MaterialScreen.this.currentState.activate();
                }
            }
        });
        // The same object sits under both keys, so either name behaves the same way.
        this.states.put("mat.hidden", this.states.get("mat.normal"));
        this.registerBaseStates();
    }
    
    public final void drawFrame(Graphics g) {
        // The name stays null until a switch from the normal state sets it, and until then nothing
        // is drawn.
        if (this.currentState.name != null) {
            // substring(8) drops the 8-character "mat.free" prefix, so "mat.freearea" looks up
            // "mat.frame_area".
            ImageElement frame = this.assets.itemByName("mat.frame_" + this.currentState.name.substring(8));
            GraphicsUtil.drawSprite(g, frame, 0);
        }
    }
    
    public final void onEvent(String command) {
        this.currentState.onEvent(command);
    }
    
    public final void paintOverlay(Graphics g, int x, int y) {
    }
    
}
