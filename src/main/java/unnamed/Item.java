/*
 * Abstract keyed item holding a name, size, position, z value and alignment.
 */
package unnamed;

public abstract class Item implements Keyed {
	public String name;
	public int width;
	public int height;
	public int x;
	public int y;
	public int z;
	public int align;
	
	public final String getName() {
		return this.name;
	}
}
