/*
 * Empty abstract base that binds views to the Drawable contract.
 */
package unnamed;

public abstract class BaseView implements Drawable {
}
