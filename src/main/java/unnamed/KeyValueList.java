/*
 * Ordered list of string values, with an optional key index for lookup by name.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class KeyValueList extends ParseResult {

	public String name;
	public String url;
	public String text;
	private Vector values;
	private Vector keys;
	private Hashtable valueByKey;

	public KeyValueList() {
		this.values = new Vector();
		this.keys = new Vector();
		this.valueByKey = new Hashtable();

	}

	/**
	 * Every value is appended; a null key skips the index, and a repeated key overwrites its
	 * hashtable entry but is added to keys again.
	 */
	public final void put(String value, String key) {
		this.values.addElement(value);
		if (key != null) {
			this.keys.addElement(key);
			this.valueByKey.put(key, value);
		}
	}

	public final String valueAt(int i) {
		return this.values.elementAt(i).toString();
	}

	public final int size() {
		return this.values.size();
	}
}
