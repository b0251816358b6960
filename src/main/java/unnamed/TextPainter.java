package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPainter {

    public static void drawText(Graphics graphics, String text, NumberedItem metric) {

        drawTextOffset(graphics, text, metric, 0, 0);
    }

    /**
     * The clip is set to the metric box moved by the offset, and it stays set after return. With
     * alignment 5 the x moves to the box centre: x 10 and width 100 anchor the text at 60; with
     * alignment 2 to the box's right edge, at 110.
     */
    public static void drawTextOffset(Graphics graphics, String text, NumberedItem metric,
            int offsetX, int offsetY) {

        StyledFont font = StyledFont.getCached(metric.fontName);

        graphics.setClip(metric.x + offsetX,
                metric.y + offsetY,
                metric.width,
                metric.height);

        graphics.setFont(font.font);
        graphics.setColor(metric.fontColor);

        int textY = metric.y + font.baseline + offsetY;

        int textX = offsetX;

        if (metric.align == 5) {
            textX += metric.width / 2;
        } else if (metric.align == 2) {
            textX += metric.width;
        }

        graphics.drawString(text, metric.x + textX, textY, anchorOf(metric));
    }

    /**
     * Sets no clip, so the caller owns it. There is no centring shift either, so centred text is
     * centred on metric.x + offsetX.
     */
    public static void drawTextNoClip(Graphics graphics, String text, NumberedItem metric,
            int offsetX, int offsetY) {

        StyledFont font = StyledFont.getCached(metric.fontName);

        graphics.setFont(font.font);
        graphics.setColor(metric.fontColor);

        int textY = metric.y + font.baseline + offsetY;

        graphics.drawString(text, metric.x + offsetX, textY, anchorOf(metric));
    }

    /**
     * Alignment codes are 1 left, 2 right and 5 centre, all top-anchored. Any other code gives
     * anchor 0, which MIDP treats as TOP | LEFT.
     */
    private static int anchorOf(NumberedItem metric) {
        switch (metric.align) {
            case 1:
                return Graphics.LEFT | Graphics.TOP;
            case 2:
                return Graphics.RIGHT | Graphics.TOP;
            case 5:
                return Graphics.HCENTER | Graphics.TOP;
            default:
                return 0;
        }
    }
}
