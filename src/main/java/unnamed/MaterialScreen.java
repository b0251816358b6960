package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MaterialScreen extends BaseScreen {
    public MaterialScreen(ScreenModel model, GameScreen screen) {
        super(model, screen);
    }
    
    public final void paint(Graphics g) {
        this.current.paint(g);
    }
    
    /**
     * Never closable, and onKeyPressed consumes no keys.
     */
    public final boolean canClose() {
        return false;
    }
    
    public final void onShow() {
    }
    
    public final boolean onKeyPressed(int key) {
        return false;
    }
    
    public final void refresh() {
        this.current.show();
    }
    
    public final void onHidden() {
    }
    
    /**
     * "mat.normal" and "mat.hidden" share one state, while "mat.freearea" draws the frame. Each
     * switch calls tick() on the outgoing state, then hide() on the incoming one.
     */
    public final void registerHandlers() {
        this.handlers.put("mat.normal", new ScreenState() {
            public final void paint(Graphics g) {
            }
            
            public final void show() {
            }
            
            public final void hide() {
            }
            
            public final void tick() {
            }
            
            public final void handleCommand(String command) {
                // Accepts any registered "mat.free" key except ".revert" entries. The command is
                // stored as stateName for drawFrame and for the way back.
                if (command.startsWith("mat.free") && !command.endsWith(".revert") && MaterialScreen.this.handlers.containsKey(command)) {
                    MaterialScreen.this.current.tick();
                    MaterialScreen.this.current = (ScreenState) MaterialScreen.this.handlers.get(command);
                    MaterialScreen.this.current.stateName = command;
                    MaterialScreen.this.current.hide();
                }
            }
        });
        this.handlers.put("mat.freearea", new ScreenState() {
            public final void paint(Graphics g) {
                MaterialScreen.this.drawFrame(g);
            }
            
            public final void show() {
            }
            
            public final void hide() {
            }
            
            public final void tick() {
            }
            
            public final void handleCommand(String command) {
                if (command.equals("mat.comeback")) {
                    MaterialScreen.this.current.tick();
                    // Goes to stateName + ".revert", e.g. "mat.freearea.revert". That key must be
                    // registered, or get returns null and hide() fails.
                    MaterialScreen.this.current = (ScreenState) MaterialScreen.this.handlers.get(this.stateName + ".revert");
                    MaterialScreen.this.current.hide();
                }
            }
        });
        // The same object sits under both names, so a stateName set through one is seen through
        // the other.
        this.handlers.put("mat.hidden", this.handlers.get("mat.normal"));
        this.applyHandlers();
    }
    
    public final void drawFrame(Graphics g) {
        if (this.current.stateName != null) {
            // substring(8) drops the "mat.free" prefix, so "mat.freearea" loads "mat.frame_area".
            // A null stateName draws nothing.
            ImageElement frame = this.assets.getImageByName("mat.frame_" + this.current.stateName.substring(8));
            GraphicsUtil.drawSprite(g, frame, 0);
        }
    }
    
    public final void handleCommand(String command) {
        this.current.handleCommand(command);
    }
    
    public final void onPointer(Graphics g, int x, int y) {
    }
    
}
