/*
 * A Drawable that can be explicitly started and stopped.
 */
package unnamed;

/**
 * Transition interface
 */
public interface Transition extends Drawable {
	public void start();
	public void stop();
}
