/*
 * A scrolling selection list drawn in the dialog layout's "help_text" box, with that box's font,
 * size and position. selected is the chosen row and first the top visible row; start and stop keep
 * selected inside the window of visibleRows rows that begins at first, and paint draws only that
 * window.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-column list in the dialog's "help_text" box. start moves the selection up and stop moves
 * it down, both without wrapping; the selected row is marked with "> ". getValue gives the id of the
 * selected row, or its text when no ids were given.
 */
public final class ChoiceList extends BaseView implements Transition {
    private NumberedItem box;
    private StyledFont font;
    private String[] choices;
    private String[] ids;
    private int selected;
    private int first;

    /**
     * The element registered as "help_text" must be a NumberedItem, or the cast throws.
     */
    public ChoiceList(ElementRegistry root, String[] choices, String[] ids) {
        this.box = (NumberedItem) root.lookup("help_text");
        this.font = StyledFont.getCached(this.box.fontName);
        this.choices = choices;
        this.ids = ids;
    }

    public final String getValue() {
        if (this.choices.length == 0) {
            return null;
        }
        // When ids is given it needs at least as many entries as choices.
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
                // Scrolls so the selection becomes the last visible row: with 3 visible rows,
                // moving from row 2 to row 3 sets first to 3 - 3 + 1 = 1.
                this.first = this.selected - visibleRows() + 1;
            }
        }
    }

    private int visibleRows() {
        // Each row takes the font height plus 2 pixels: a 40 pixel box with an 11 pixel font fits
        // 40 / 13 = 3 rows, and a box lower than one row still shows 1.
        int rows = this.box.height / (this.font.height + 2);
        return (rows > 0) ? rows : 1;
    }

    public final void paint(Graphics g, int x, int y) {
        g.setClip(this.box.x + x, this.box.y + y, this.box.width, this.box.height);
        for (int i = this.first; i < this.choices.length && i < this.first + visibleRows(); i++) {
            String row = (i == this.selected) ? "> " + this.choices[i] : "  " + this.choices[i];
            TextPainter.drawTextNoClip(g, row, this.box, x, y + (i - this.first) * (this.font.height + 2));
        }
    }

    public final void update() {
    }

    public final void reset() {
        this.selected = 0;
        this.first = 0;
    }

    public final int getWidth() {
        return this.box.width;
    }

    public final int getHeight() {
        return this.box.height;
    }

    public final int getColumn() {
        return this.box.x;
    }

    public final int getRow() {
        return this.box.y;
    }

    public final boolean isSelectable(int key) {
        return false;
    }
}
