/*
 * Contract for a stepped animation that exposes its spec, duration and progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Animation {
	public void update();
	public void paint(final Graphics g);
	public boolean advance();
	
	public ViewItem getSpec();
	public int getDuration();
	public int getProgress();
}
