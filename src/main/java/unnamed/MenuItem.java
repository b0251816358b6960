/*
 * Draws an editable text field on a background sprite and forwards keys to a T9Input, which owns
 * the text. Layout size and position come from the NumberedItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem extends BaseView {
    private NumberedItem item;
    private int mode;
    private ImageElement background;
    private int padding = 5;
    public T9Input input;
    public TextRenderer font;
    private boolean passwordMode = false;

    public int itemWidth;
    public int textWidth;

    public MenuItem(int mode, NumberedItem item, ImageElement bgSprite, TextRenderer font, String initialText) {
        // Mode 3 becomes MODE_PASSWORD with password masking, and mode 4 becomes MODE_NORMAL with
        // password masking. Any other value is passed to T9Input unchanged, without masking.
        this.mode = mode;
        if (this.mode == 3) {
            this.mode = T9Input.MODE_PASSWORD;
            this.passwordMode = true;
        } else if (this.mode == 4) {
            this.mode = T9Input.MODE_NORMAL;
            this.passwordMode = true;
        }
        this.item = item;
        this.background = bgSprite;
        this.itemWidth = bgSprite.width;
        this.input = new T9Input(this, this.mode, this.passwordMode);
        this.font = font;
        if (initialText != null) {
            this.input.setText(initialText);
        }
    }

    public final void update() {
        this.input.tick(800);
    }

    public final void paint(Graphics g, int x, int y) {
        GraphicsUtil.drawSpriteClipped(g, this.background, x + this.background.x, y + this.background.y, 0);
        String txt = this.input.getDisplayText();
        if (txt != null && txt.length() > 0) {
            // The text is centred vertically in the sprite and starts 5 pixels of padding in from
            // its left edge. For example, with a sprite height of 30 and a line height of 14, it
            // starts 8 pixels below the sprite top.
            this.drawLabel(g, txt, x + this.background.x + this.padding,
                    y + this.background.y + (this.background.height - this.font.getLineHeight()) / 2,
                    this.textWidth, this.itemWidth);
        }
    }

    public final String getText() {
        return this.input.text;
    }

    // Text wider than the field is clipped and right-aligned so its end stays visible
    private void drawLabel(Graphics g, String txt, int x, int y, int width, int w) {
        // textWidth changes only in updateTextWidth, so that method must be called after the text
        // changes. Otherwise this test uses a stale width and may pick the wrong alignment.
        if (width > w) {
            g.setClip(x, y, w, this.font.getLineHeight());
            this.font.drawText(g, txt, x + w, y, Graphics.TOP | Graphics.RIGHT);
            // The clip is reset to the whole screen, not to whatever clip was in effect before
            // paint.
            g.setClip(0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
        } else {
            this.font.drawText(g, txt, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void reset() {
        this.input.setText("");
    }

    public final int getWidth() {
        return this.item.width;
    }

    public final int getHeight() {
        return this.item.height;
    }

    public final int getColumn() {
        return this.item.x;
    }

    public final int getRow() {
        return this.item.y;
    }

    public final boolean isSelectable(int key) {
        // Every key is handed to the input, and the method always returns true, whatever the key.
        this.input.handleKey(key);
        return true;
    }

    public final void updateTextWidth() {
        this.textWidth = this.font.measureText(this.input.getDisplayText());
    }
}
