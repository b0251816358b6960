/*
 * Keeps catalog items in insertion order, indexes labelled items by label, and keeps a separate
 * name-to-item table for keyed entries.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Menu {

	public int index;
	private Vector items = new Vector();
	private Hashtable itemsByKey = new Hashtable();
	
	public ImageElement current;
	public String title;
	
	private Hashtable itemsByName = new Hashtable();
	
	public Menu() {
	}

	public final void addItem(ItemCatalog item) {
		this.items.addElement(item);
		if (item.label != null) {
			// Unlabelled items stay in the list but are not indexed, and a repeated label replaces
			// the earlier mapping.
			this.itemsByKey.put(item.label, item);
		}
	}
	
	private ItemCatalog getItem(int index) {
		return (ItemCatalog)this.items.elementAt(index);
	}
	
	/**
	 * With no items added, elementAt(0) throws.
	 */
	public final ItemCatalog getFirstItem() {
		return getItem(0);
	}
	
	public final Keyed getByName(String name) {
		return (Keyed)this.itemsByName.get(name);
	}
	
	public final void putByName(Keyed item) {
		this.itemsByName.put(item.getName(), item);
	}
}
