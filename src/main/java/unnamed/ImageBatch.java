package unnamed;

import java.util.Vector;

/**
 * A list of image URLs for ImageCache to fetch one after another. The listener hears once, after
 * the last URL was taken.
 */
public final class ImageBatch {
    public Vector urls = new Vector();
    public MatApp listener;

    public ImageBatch(Vector names, MatApp listener) {
        for (int i = 0; i < names.size(); i++) {
            this.urls.addElement(names.elementAt(i));
        }
        this.listener = listener;
    }
}
