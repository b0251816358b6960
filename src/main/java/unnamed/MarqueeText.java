package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text in a layout text box. Text wider than the box scrolls left by step pixels per
 * update, rests pause updates at its start position, and comes back in from the right edge. A step
 * of 0 never scrolls.
 */
public final class MarqueeText extends BaseView {
    private NumberedItem metric;
    private StyledFont font;
    private int step;
    private int pause;
    private String text = "";
    private int textWidth;
    private int offset;
    private int wait;

    public MarqueeText(NumberedItem metric, int step, int pause) {
        this.metric = metric;
        this.font = StyledFont.getCached(metric.fontName);
        this.step = step;
        this.pause = pause;
    }

    public final void setText(String text) {
        this.text = (text == null) ? "" : text;
        this.textWidth = this.font.measureText(this.text);
        reset();
    }

    public final void update() {
        if (this.step <= 0 || this.textWidth <= this.metric.width) {
            return;
        }
        if (this.offset == 0 && this.wait > 0) {
            this.wait--;
        } else if (this.offset < 0 && this.offset + this.step >= 0) {
            this.offset = 0;
            this.wait = this.pause;
        } else {
            this.offset += this.step;
            if (this.offset >= this.textWidth) {
                this.offset = -this.metric.width;
            }
        }
    }

    /**
     * Text that fits is drawn with the box's own alignment; scrolling text is left aligned and
     * clipped to the box.
     */
    public final void paint(Graphics g, int x, int y) {
        if (this.offset == 0) {
            TextPainter.drawTextOffset(g, this.text, this.metric, x, y);
            return;
        }
        g.setClip(this.metric.x + x, this.metric.y + y, this.metric.width, this.metric.height);
        g.setFont(this.font.font);
        g.setColor(this.metric.fontColor);
        g.drawString(this.text, this.metric.x + x - this.offset, this.metric.y + y + this.font.baseline,
                Graphics.TOP | Graphics.LEFT);
    }

    public final void reset() {
        this.offset = 0;
        this.wait = this.pause;
    }

    public final int getWidth() {
        return this.metric.width;
    }

    public final int getHeight() {
        return this.metric.height;
    }

    public final int getColumn() {
        return this.metric.x;
    }

    public final int getRow() {
        return this.metric.y;
    }

    public final boolean isSelectable(int key) {
        return false;
    }
}
