package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An ordered collection of screen models that can also be looked up
 * by title.
 */
public final class WidgetList {

    private Vector items;
    private Hashtable itemsByName;
    public Vector entries;
    public Menu theme;

    public WidgetList() {
        itemsByName = new Hashtable();
        items = new Vector();
        entries = new Vector();
    }

    /**
     * Every item joins the ordered list, but only titled items can be looked up. A repeated title
     * replaces the earlier lookup entry while both stay in the list.
     */
    public final void addItem(ScreenModel item) {
        items.addElement(item);
        if ( item.title != null ) {
            // if it has a name, add it to our hashtable so that
            // it can be looked up
            itemsByName.put(item.title, item);
        }
    }

    public final ScreenModel getItem(int index) {
        return (ScreenModel)items.elementAt(index);
    }

    /**
     * Returns null for an unknown name; a null name throws from Hashtable.
     */
    public final ScreenModel getItemByName(String name) {
        return (ScreenModel)itemsByName.get(name);
    }

    public final int getSize() {
        return items.size();
    }
}
