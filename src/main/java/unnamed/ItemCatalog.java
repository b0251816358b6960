/*
 * Keeps two independent collections, image elements and screen models, each stored in insertion
 * order and also indexed by name or title. size and entryAt cover only the screen models.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ItemCatalog {

    public String label;

    private Vector items = new Vector();
    private Hashtable itemsByName = new Hashtable();
    private Vector entries = new Vector();
    private Hashtable entriesByKey = new Hashtable();

    public final void addItem(ImageElement item) {
        this.items.addElement(item);
        // An unnamed item is listed but not indexed. If a name repeats, both items stay in the
        // list while the index points at the later one; addEntry treats titles the same way.
        if (item.name != null)
            this.itemsByName.put(item.name, item);
    }

    public final ImageElement itemByName(String key) {
        return (ImageElement) this.itemsByName.get(key);
    }

    public final void addEntry(ScreenModel e) {
        this.entries.addElement(e);
        if (e.title != null)
            this.entriesByKey.put(e.title, e);
    }

    public final int size() {
        return this.entries.size();
    }

    public final ScreenModel entryAt(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size
        // minus one.
        return (ScreenModel) this.entries.elementAt(index);
    }

    public final ScreenModel entryByKey(String key) {
        return (ScreenModel) this.entriesByKey.get(key);
    }
}
