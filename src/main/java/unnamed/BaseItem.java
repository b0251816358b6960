/*
 * Base for animations that keeps the ViewItem passed to its constructor and hands it back from
 * getSpec.
 */
package unnamed;

public abstract class BaseItem
  implements Animation
{
  public ViewItem model;

  public BaseItem(ViewItem item)
  {
    this.model = item;
  }

  public final ViewItem getSpec() {
    return this.model;
  }
}
