/*
 * Slide-in popup menu drawn from top, middle and bottom sprites, anchored to the lower right
 * corner of the screen. It is driven by four named states: hidden, showing, normal and hiding.
 * show starts the slide-in from hidden, showing hands over to normal once fully out, keys act only
 * in normal, and hide slides the panel back and removes it from its host. paintAt reads the sprite
 * sizes, so initContent must run before painting, and setItems supplies the entries and resets the
 * selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuPanel extends BaseScreen {
    private ImageElement topOn;
    private ImageElement topOff;
    private ImageElement itemOn;
    private ImageElement itemOff;
    private ImageElement bottomOn;
    private ImageElement bottomOff;
    private NumberedItem topText;
    private NumberedItem itemText;
    /**
     * Entry 0 is drawn with the top sprite, the last entry with the bottom sprite and every other
     * entry with the item sprite.
     */
    private NamedRef[] items;
    /**
     * Total pixel height computed by layoutMenu. Subtracting it from screenHeight places the menu
     * flush with the bottom edge.
     */
    private int menuHeight;
    /**
     * Width of the top sprite. It is the distance both slide animations travel.
     */
    private int topWidth;
    /**
     * Index into items. moveUp and moveDown keep it within 0 to items.length - 1.
     */
    private int selected;

    public MenuPanel(ScreenModel model, GameScreen host) {
        super(model, host);
    }

    public final void paint(Graphics g) {
        this.currentState.paint(g);
    }

    public final boolean show() {
        // Only a hidden panel can be shown. A call in any other state returns false and changes
        // nothing.
        if (this.currentState == states.get("mat.hidden")) {
            this.host.fadeActive = true;
            this.currentState = getState("mat.showing");
            this.currentState.activate();
            return true;
        }
        return false;
    }

    public final void hide() {
        // Hide is ignored unless the menu is fully shown, so a hide during the slide-in or
        // slide-out does nothing.
        if (this.currentState == getState("mat.normal")) {
            this.currentState.deactivate();
            this.currentState = getState("mat.hiding");
            this.currentState.activate();
        }
    }

    public final boolean handleKey(int key) {
        // Keys act only in the normal state. Every key, acted on or not, is reported as consumed.
        if (getState("mat.normal") == this.currentState) {
            if (key == HandsetConfig.KEY_SOFT_LEFT) {
                hide();
            } else if (key == HandsetConfig.KEY_FIRE) {
                // FIRE invokes the selected entry's target with its path when it has a target,
                // then hides in either case.
                if (this.items[this.selected].target != null) {
                    this.items[this.selected].target.invoke(this.items[this.selected].path);
                }
                hide();
            } else if (key == HandsetConfig.KEY_UP) {
                moveUp();
            } else if (key == HandsetConfig.KEY_DOWN) {
                moveDown();
            }
            return true;
        }
        return true;
    }

    public final void update() {
        this.currentState.update();
    }

    public final void initContent() {
        ElementRegistry r = this.model.root;
        this.topOn = (ImageElement) r.lookup("mat.menu.top_on");
        this.topOff = (ImageElement) r.lookup("mat.menu.top_off");
        this.itemOn = (ImageElement) r.lookup("mat.menu.item_on");
        this.itemOff = (ImageElement) r.lookup("mat.menu.item_off");
        this.bottomOn = (ImageElement) r.lookup("mat.menu.bottom_on");
        this.bottomOff = (ImageElement) r.lookup("mat.menu.bottom_off");
        this.topText = (NumberedItem) r.lookup("mat.menu.top_text");
        this.itemText = (NumberedItem) r.lookup("mat.menu.item_text");
        // Cached so the slide states can read it through getTopWidth.
        this.topWidth = this.topOn.width;
        this.imagesLoaded = true;
    }

    public final void initStates() {
        this.states.put("mat.normal", new ScreenState() {
            private final MenuPanel panel;

            {
                this.panel = MenuPanel.this;
            }

            public final void paint(Graphics g) {
                this.panel.paintMenu(g);
            }

            public final void update() {
            }

            public final void activate() {
            }

            public final void deactivate() {
            }

            public final void onEvent(String m) {
            }
        });
        // Slide-in: offset starts at 5 and grows by 30 per update until it reaches topWidth, then
        // normal takes over. With topWidth 100, offsets run 5, 35, 65, 95, then 125 is clamped to
        // 100.
        this.states.put("mat.showing", new TransitionState(null) {
            private int offset;
            private final MenuPanel panel;

            {
                this.panel = MenuPanel.this;
            }

            public final void paint(Graphics g) {
                // x is screenWidth minus offset, so the panel enters from the right edge with only
                // offset pixels of it on screen.
                this.panel.paintAt(g, HandsetConfig.screenWidth - this.offset,
                        HandsetConfig.screenHeight - MenuPanel.getMenuHeight(this.panel));
            }

            public final void update() {
                this.offset += 30;
                if (this.offset > MenuPanel.getTopWidth(this.panel)) {
                    this.offset = MenuPanel.getTopWidth(this.panel);
                    // deactivate replaces currentState with normal and activates it, so this
                    // object stops receiving updates after this call.
                    deactivate();
                }
            }

            public final void activate() {
                this.offset = 5;
            }

            public final void onEvent(String m) {
            }

            public final void deactivate() {
                MenuPanel.setShowingState(this.panel, MenuPanel.findState(this.panel, "mat.normal"));
                MenuPanel.currentState(this.panel).activate();
            }
        });
        // Slide-out mirrors the slide-in at 40 per update. From topWidth 100, offsets run 60, 20,
        // then -20 is clamped to 0 and the panel goes to hidden.
        this.states.put("mat.hiding", new TransitionState(null) {
            private int offset;
            private final MenuPanel panel;

            {
                this.panel = MenuPanel.this;
            }

            public final void paint(Graphics g) {
                this.panel.paintAt(g, HandsetConfig.screenWidth - this.offset,
                        HandsetConfig.screenHeight - MenuPanel.getMenuHeight(this.panel));
            }

            public final void update() {
                this.offset -= 40;
                if (this.offset < 0) {
                    this.offset = 0;
                    deactivate();
                }
            }

            public final void activate() {
                this.offset = MenuPanel.getTopWidth(this.panel);
            }

            public final void onEvent(String m) {
            }

            public final void deactivate() {
                MenuPanel.setHiddenState(this.panel, MenuPanel.findStateByName(this.panel, "mat.hidden"));
                MenuPanel.activeState(this.panel).activate();
                // The panel takes itself off the host's screen list once hidden.
                MenuPanel.getHost(this.panel).removeScreen(this.panel);
            }
        });
        registerBaseStates();
    }

    public final void paintMenu(Graphics g) {
        paintAt(g, HandsetConfig.screenWidth - this.topWidth, HandsetConfig.screenHeight - this.menuHeight);
    }

    /**
     * The top sprite sits at y and middle entry k at y + topOn.height + k * item height, with the
     * bottom sprite after the last middle entry. With four items, a 20-high top and 16-high items
     * at y 0, the rows are at 0, 20, 36 and 52. Labels use the text elements' heights, so those
     * must match the sprite heights for labels to sit on their rows.
     */
    public final void paintAt(Graphics g, int x, int y) {
        if (this.items != null && this.items.length > 0) {
            // Selection 0 lights the top sprite, selection n-1 lights the bottom sprite, and any
            // other index lights the matching middle row.
            if (this.selected == 0) {
                GraphicsUtil.drawSpriteClipped(g, this.topOn, x, y, 0);
            } else {
                GraphicsUtil.drawSpriteClipped(g, this.topOff, x, y, 0);
            }
            TextPainter.drawTextOffset(g, this.items[0].name, this.topText, x, y);
            int i = 0;
            while (i < this.items.length - 2) {
                if (this.selected == i + 1) {
                    GraphicsUtil.drawSpriteClipped(g, this.itemOn, x, (this.itemOn.height * i) + (this.topOn.height + y), 0);
                } else {
                    GraphicsUtil.drawSpriteClipped(g, this.itemOff, x, (this.itemOff.height * i) + (this.topOn.height + y), 0);
                }
                TextPainter.drawTextOffset(g, this.items[i + 1].name, this.itemText, x, (this.itemText.height * i) + (this.topText.height + y));
                i++;
            }
            if (this.selected == this.items.length - 1) {
                GraphicsUtil.drawSpriteClipped(g, this.bottomOn, x, (this.itemOn.height * (this.items.length - 2)) + (this.topOn.height + y), 0);
            } else {
                GraphicsUtil.drawSpriteClipped(g, this.bottomOff, x, (this.itemOff.height * (this.items.length - 2)) + (this.topOn.height + y), 0);
            }
            TextPainter.drawTextOffset(g, this.items[this.items.length - 1].name, this.itemText, x, (this.itemText.height * (this.items.length - 2)) + (this.topText.height + y));
        }
    }

    private void layoutMenu() {
        // A null or empty list gives height 0, and paintAt then draws nothing.
        if (this.items == null || this.items.length == 0) {
            this.menuHeight = 0;
        } else {
            ElementRegistry r = this.model.root;
            // Height is top + (n-1) item heights + 4, so the bottom row is counted at item height.
            // With top 20, item 16 and four entries: 20 + 48 + 4 = 72.
            this.menuHeight = ((ImageElement) r.lookup("mat.menu.top_on")).height + ((this.items.length - 1) * ((ImageElement) r.lookup("mat.menu.item_on")).height);
            this.menuHeight += 4;
        }
        // Every new item list resets the selection to the first entry.
        this.selected = 0;
    }

    private void moveUp() {
        if (this.selected > 0) {
            this.selected--;
        }
    }

    private void moveDown() {
        // Stops at the last entry. Neither direction wraps around.
        if (this.selected < this.items.length - 1) {
            this.selected++;
        }
    }

    public final void setItems(NamedRef[] items) {
        this.items = items;
        layoutMenu();
    }

    /**
     * These static accessors let the anonymous state classes read and set the panel's fields. Each
     * setter assigns currentState and returns the new state, and both finders call getState.
     */
    public static int getMenuHeight(MenuPanel menu) {
        return menu.menuHeight;
    }

    public static int getTopWidth(MenuPanel menu) {
        return menu.topWidth;
    }

    public static ScreenState setShowingState(MenuPanel menu, ScreenState s) {
        menu.currentState = s;
        return s;
    }

    public static ScreenState findState(MenuPanel menu, String name) {
        return menu.getState(name);
    }

    public static ScreenState currentState(MenuPanel menu) {
        return menu.currentState;
    }

    public static ScreenState setHiddenState(MenuPanel menu, ScreenState s) {
        menu.currentState = s;
        return s;
    }

    public static ScreenState findStateByName(MenuPanel menu, String name) {
        return menu.getState(name);
    }

    public static ScreenState activeState(MenuPanel menu) {
        return menu.currentState;
    }

    public static GameScreen getHost(MenuPanel menu) {
        return menu.host;
    }
}
