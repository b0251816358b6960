/*
 * Read-only text panel that word-wraps a string to the metric box and shows a window of the
 * resulting lines. setText splits the text on '|', wraps each piece by measured width and sizes
 * the window. paint draws the window clipped to the box, plus optional arrows. start scrolls up
 * one line and stop scrolls down one line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollableText extends BaseView implements Transition {

    private String[] lines;

    private int originX;

    private int originY;

    private int visibleCount;

    private NumberedItem metric;

    private ImageElement upArrow;

    private ImageElement downArrow;

    private StyledFont font;

    private int lineHeight;

    /**
     * Index of the first visible line. start and stop keep it between 0 and lines.length minus
     * visibleCount.
     */
    private int scrollOffset;

    public ScrollableText(NumberedItem metric) {
        this(metric, null, null);
    }

    public ScrollableText(NumberedItem metric, ImageElement upSprite, ImageElement downSprite) {
        this.metric = metric;
        this.font = StyledFont.getCached(metric.fontName);

        this.upArrow = upSprite;
        this.downArrow = downSprite;

        // Each line adds two pixels of spacing to the font height.
        this.lineHeight = font.height + 2;

        reset();
    }

    public final void update() {
    }

    /**
     * lines stays null until setText runs, so setText must come before paint draws arrows and
     * before stop is called.
     */
    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        graphics.setClip(metric.x + offsetX, metric.y + offsetY, metric.width, metric.height);

        int lineY;

        for (int i = 0; i < visibleCount; i++) {
            // Rows are spaced by font height plus 2, the same amount as lineHeight.
            lineY = originY + offsetY + (i * (font.height + 2));

            TextPainter.drawTextNoClip(graphics, lines[scrollOffset + i], metric, originX
                    + offsetX, lineY);
        }

        // Arrows are drawn only when both sprites were given. The up arrow shows while lines are
        // hidden above, and the down arrow while lines remain below.
        if (downArrow != null && upArrow != null) {

            if (scrollOffset > 0) {
                GraphicsUtil.drawSpriteClipped(graphics, upArrow, offsetX + upArrow.x, offsetY
                        + upArrow.y, 0);
            }

            if (scrollOffset + visibleCount < lines.length) {
                GraphicsUtil.drawSpriteClipped(graphics, downArrow, offsetX + downArrow.x,
                        offsetY + downArrow.y, 0);
            }
        }
    }

    public final void reset() {
    }

    public final void setText(String text) {
        Vector fragments = new Vector();
        // A '|' forces a line break. Empty pieces between repeated bars are skipped, because
        // Tokenizer merges runs of delimiters.
        Tokenizer fragmentizer = new Tokenizer(text, "|");

        while (fragmentizer.hasMoreTokens()) {
            fragments.addElement(fragmentizer.nextToken());
        }

        Vector lineVector = new Vector();

        for (int i = 0; i < fragments.size(); i++) {
            String fragment = fragments.elementAt(i).toString();
            StringBuffer wrappedLine = new StringBuffer();
            Tokenizer wordTokenizer = new Tokenizer(fragment, " ");

            while (wordTokenizer.hasMoreTokens()) {
                String nextWord = wordTokenizer.nextToken();

                // A new line starts when adding the word would exceed the box width minus 4. The
                // measured string leaves out the joining space. A single word wider than that
                // still gets a line of its own and is never split.
                if (wrappedLine.length() > 0 && font.measureText(wrappedLine.toString() + nextWord) > metric.width - 4) {
                    lineVector.addElement(wrappedLine.toString());
                    wrappedLine = new StringBuffer();
                }

                if (wrappedLine.length() == 0) {
                    wrappedLine.append(nextWord);
                } else {
                    wrappedLine.append(" " + nextWord);
                }
            }

            if (wrappedLine.length() > 0) {
                lineVector.addElement(wrappedLine.toString());
            }
        }

        lines = new String[lineVector.size()];
        lineVector.copyInto(lines);

        // The window is the box height divided by lineHeight plus 2, capped at the line count.
        // Example: height 60 and font height 11 give 60 / 15 = 4 lines.
        visibleCount = metric.height / (lineHeight + 2);

        if (visibleCount > lines.length) {
            visibleCount = lines.length;
        }

        reset();
    }

    public final int getWidth() {
        return metric.width;
    }

    public final int getHeight() {
        return metric.height;
    }

    public final int getColumn() {
        return 0;
    }

    public final int getRow() {
        return 0;
    }

    /**
     * Scrolls up one line and stops at the top.
     */
    public final void start() {
        if (scrollOffset > 0) {
            scrollOffset--;
        }
    }

    /**
     * Scrolls down one line and stops once the last line is visible.
     */
    public final void stop() {
        if (scrollOffset + visibleCount < lines.length) {
            scrollOffset++;
        }
    }

    public final boolean isSelectable(int pos) {
        return false;
    }
}
