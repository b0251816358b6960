package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-column list in the dialog's "help_text" box. start moves the selection up and stop moves
 * it down, both without wrapping; the selected row is marked with "> ". getValue gives the id of the
 * selected row, or its text when no ids were given.
 */
public final class ChoiceList extends BaseView implements Transition {
    private NumberedItem metric;
    private StyledFont font;
    private String[] choices;
    private String[] ids;
    private int selected;
    private int first;

    public ChoiceList(ElementRegistry root, String[] choices, String[] ids) {
        this.metric = (NumberedItem) root.lookup("help_text");
        this.font = StyledFont.getCached(this.metric.fontName);
        this.choices = choices;
        this.ids = ids;
    }

    public final String getValue() {
        if (this.choices.length == 0) {
            return null;
        }
        return (this.ids != null) ? this.ids[this.selected] : this.choices[this.selected];
    }

    public final void start() {
        if (this.selected > 0) {
            this.selected--;
            if (this.selected < this.first) {
                this.first = this.selected;
            }
        }
    }

    public final void stop() {
        if (this.selected < this.choices.length - 1) {
            this.selected++;
            if (this.selected >= this.first + visibleRows()) {
                this.first = this.selected - visibleRows() + 1;
            }
        }
    }

    private int visibleRows() {
        int rows = this.metric.height / (this.font.height + 2);
        return (rows > 0) ? rows : 1;
    }

    public final void paint(Graphics g, int x, int y) {
        g.setClip(this.metric.x + x, this.metric.y + y, this.metric.width, this.metric.height);
        for (int i = this.first; i < this.choices.length && i < this.first + visibleRows(); i++) {
            String row = (i == this.selected) ? "> " + this.choices[i] : "  " + this.choices[i];
            TextPainter.drawTextNoClip(g, row, this.metric, x, y + (i - this.first) * (this.font.height + 2));
        }
    }

    public final void update() {
    }

    public final void reset() {
        this.selected = 0;
        this.first = 0;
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
