/*
 * An Item holding a decoded image and its source string.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageElement extends Item {
    public Image image;
    public String src;
}
