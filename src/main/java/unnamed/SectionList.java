/*
 * A named, ordered list of ViewItems; getItem uses positions from 0 to size()-1.
 */
package unnamed;

import java.util.Vector;

public final class SectionList {
    public String name;
    private Vector items = new Vector();

    public final void addItem(ViewItem item) {
        items.addElement(item);
    }

    public final ViewItem getItem(int index) {
        return (ViewItem) items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }
}
