/*
 * Keeps registered items in arrival order and indexes those with a name; a repeated name replaces
 * the earlier entry in the index only.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ElementRegistry {
    private Vector elements = new Vector();
    private Hashtable elementsByKey = new Hashtable();

    public final void register(Item element) {
        elements.addElement(element);
        if (element.name != null) {
            elementsByKey.put(element.name, element);
        }
    }

    public final Item lookup(String name) {
        return (Item) elementsByKey.get(name);
    }
}
