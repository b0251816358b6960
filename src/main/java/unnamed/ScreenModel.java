/*
 * Holds a screen's size, version, depth, title and string properties, plus three ordered lists:
 * items, image sections and links. Each element also goes into a name index when its name is not
 * null, so unnamed items are reached only by position and unnamed sections or links not at all. On
 * a repeated name, the index keeps the last element while the list keeps both. Lookups of unknown
 * names return null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ScreenModel {
    public ElementRegistry root;
    public int width, height, version, depth;
    public String title;

    private Hashtable properties = new Hashtable(); /* strings */
    private Vector sections = new Vector();
    private Hashtable sectionsByName = new Hashtable();
    private Vector items = new Vector();
    private Hashtable itemsByName = new Hashtable();
    private Vector links = new Vector();
    private Hashtable linksByName = new Hashtable();

    public void addItem(ViewItem item) {
        items.addElement(item);
        if(item.label != null) itemsByName.put(item.label, item);
    }

    public ViewItem getItem(int index) {
        return (ViewItem)items.elementAt(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public void addSection(ImageElement frame) {
        sections.addElement(frame);
        if(frame.src != null) sectionsByName.put(frame.src, frame);
    }

    public ImageElement getSection(String name) {
        return (ImageElement)sectionsByName.get(name);
    }

    /**
     * Hashtable rejects null keys and values, so a null name or value throws NullPointerException.
     */
    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return (String)properties.get(name);
    }

    public void addLink(SectionList link) {
        links.addElement(link);
        if(link.name != null) linksByName.put(link.name, link);
    }

    public SectionList getLink(String linkName) {
        return (SectionList)linksByName.get(linkName);
    }

    /**
     * Only links that had a name appear here, in the Hashtable's own order, not the order they
     * were added.
     */
    public Enumeration getLinkNames() {
        return linksByName.keys();
    }
}
