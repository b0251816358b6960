/*
 * Wraps a MIDP Font with per-handset adjustments to the baseline and line height. forAttributes
 * turns face, style and size codes into a three-letter ID. getCached turns that ID back into MIDP
 * constants, builds the font with HandsetConfig values and memoizes it by ID. drawText applies the
 * baseline shift when drawing.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Simple hardcoded font implementation based on MIDP fonts.
 */
public final class StyledFont extends TextRenderer {
    public Font font = null;
    /**
     * Pixels added to y on every drawText call.
     */
    public int baseline = 0;
    /**
     * The handset value when it is positive, otherwise the MIDP font height minus one; a font 16
     * pixels high gives 15.
     */
    public int height;
    
    private StyledFont(final Font font, final int yOffset, final int height) {
        this.font = font;
        this.baseline = yOffset;

        if (height > 0) {
            this.height = height;
        } else
            this.height = font.getHeight() - 1;
    }

    /**
     * Keyed by the three-letter ID; entries are never removed, so each ID builds its font once.
     */
    private static final Hashtable cache = new Hashtable();

    public static StyledFont forAttributes(final int font, final int style, final int size) {
		String fontID = "";
		String styleID = "";
		String sizeID = "";

        switch (font) {
            case 0:
                fontID = "S";
                break;
            case 32:
                fontID = "M";
                break;
            default:
                fontID = "P";
        }

		switch (style) {
			case 1:
				styleID = fontID + "B";
				break;
			case 2:
				styleID = fontID + "I";
				break;
			default:
				styleID = fontID + "P";
				break;
		}
		
		switch (size) {
			case 0:
				sizeID = styleID + "M"; // javax.microedition.lcdui.Font.SIZE_MEDIUM;
				break;
			case 16:
				sizeID = styleID + "L"; // javax.microedition.lcdui.Font.SIZE_LARGE;
				break;
			default:
				sizeID = styleID + "S"; // javax.microedition.lcdui.Font.SIZE_SMALL;
				break;
		}        
		
        return getCached(sizeID);
	} 

    /**
     * The ID needs at least three characters or substring throws. Unknown letters fall back to
     * proportional, plain and small. M means monospace in the first position and medium in the
     * third.
     */
    public static StyledFont getCached(String fontID) {
        StyledFont font = (StyledFont) cache.get(fontID);
        
        if (font == null) {
            int face = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
            int style = javax.microedition.lcdui.Font.STYLE_PLAIN;
            int size = javax.microedition.lcdui.Font.SIZE_SMALL;

            // Split fontID in pieces and retrieve proper font
		
			if (fontID.substring(0, 1).equals("M")) { // Monospace
				face = javax.microedition.lcdui.Font.FACE_MONOSPACE;
			} else if (fontID.substring(0, 1).equals("S")) { // System
				face = javax.microedition.lcdui.Font.FACE_SYSTEM;
			}
			
			if (fontID.substring(1, 2).equals("B")) { // Bold
				style = javax.microedition.lcdui.Font.STYLE_BOLD;
			} else if (fontID.substring(1, 2).equals("I")) { // Italic
				style = javax.microedition.lcdui.Font.STYLE_ITALIC;
			}
			
			if (fontID.substring(2, 3).equals("M")) { // Medium
				size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
			} else if (fontID.substring(2, 3).equals("L")) { // Large
				size = javax.microedition.lcdui.Font.SIZE_LARGE;
			}

			// Retrieve MIDP font
            Font f = Font.getFont(face, style, size);
            
            // Create font and cache it
            font = new StyledFont(f, HandsetConfig.getYOffset(fontID), HandsetConfig.getHeight(fontID));
            cache.put(fontID, font);
        }

        return font;        
    }

	public final int getLineHeight() {
		return height;
	}

	public final int measureText(final String text) {
		return font.stringWidth(text);
	}

	public final void drawText(final Graphics g, final String text, final int x, final int y, final int textAlign) {
		g.setFont(font);
		// Example: a y of 10 with a baseline of 2 draws at 12.
		g.drawString(text, x, y + baseline, textAlign);
	}
}
