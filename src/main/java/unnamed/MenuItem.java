package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem extends BaseView {
    private NumberedItem item;
    private int mode;
    private ImageElement element;
    private int padding = 5;
    public T9Input textScroller;
    public TextRenderer font;
    private boolean passwordMode = false;

    public int itemWidth;
    public int textWidth;

    public MenuItem(int mode, NumberedItem item, ImageElement bgSprite, TextRenderer font, String initialText) {
        this.mode = mode;
        if (this.mode == 3) {
            this.mode = 1;
            this.passwordMode = true;
        } else if (this.mode == 4) {
            this.mode = 0;
            this.passwordMode = true;
        }
        this.item = item;
        this.element = bgSprite;
        this.itemWidth = bgSprite.width;
        this.textScroller = new T9Input(this, this.mode, this.passwordMode);
        this.font = font;
        if (initialText != null) {
            this.textScroller.setText(initialText);
            new StringBuffer(initialText);
        } else {
            new StringBuffer();
        }
    }

    public final void update() {
        this.textScroller.tick(800);
    }

    public final void paint(Graphics g, int x, int y) {
        GraphicsUtil.drawSpriteClipped(g, this.element, x + this.element.x, y + this.element.y, 0);
        String txt = this.textScroller.getDisplayText();
        if (txt != null && txt.length() > 0) {
            this.drawLabel(g, txt, x + this.element.x + this.padding,
                    y + this.element.y + (this.element.height - this.font.getLineHeight()) / 2,
                    this.textWidth, this.itemWidth);
        }
    }

    public final String getText() {
        return this.textScroller.text;
    }

    // Text wider than the field is clipped and right-aligned so its end stays visible
    private void drawLabel(Graphics g, String txt, int x, int y, int width, int w) {
        if (width > w) {
            g.setClip(x, y, w, this.font.getLineHeight());
            this.font.drawText(g, txt, x + w, y, Graphics.TOP | Graphics.RIGHT);
            g.setClip(0, 0, HandsetConfig.screenWidth, HandsetConfig.screenHeight);
        } else {
            this.font.drawText(g, txt, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void reset() {
        this.textScroller.setText("");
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
        this.textScroller.handleKey(key);
        return true;
    }

    public final void updateTextWidth() {
        this.textWidth = this.font.measureText(this.textScroller.getDisplayText());
    }
}
