/*
 * Plays a list of Animations one after another, forwarding paint, duration and progress to
 * whichever one is current. update resets to the first item and updates every item. advance moves
 * on to the next item and updates it when the current one reports that it has finished.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimationSequence extends BaseItem
{
  private Vector items = new Vector();
  private int index;
  public Animation current;
  private boolean looping;

  public AnimationSequence(ViewItem item)
  {
    super(item);
  }

  public final void add(Animation item)
  {
    this.items.addElement(item);
  }

  /**
   * Returns false only when the last item finishes and looping is off. With two items, once the
   * second finishes, index becomes 2, which equals size, so false is returned and current stays on
   * the last item.
   */
  public final boolean advance() {
    if (!this.current.advance()) {
      this.index += 1;
      if (this.index == this.items.size()) {
        if (this.looping) {
          update();
          return true;
        }
        return false;
      }
      this.current = itemAt(this.index);
      this.current.update();
    }
    return true;
  }

  public final void paint(Graphics g)
  {
    this.current.paint(g);
  }

  /**
   * Must run before paint or advance, since current starts null. An empty list throws here.
   */
  public final void update() {
    this.index = 0;
    this.current = itemAt(this.index);
    for (int i = 0; i < this.items.size(); i++)
      itemAt(i).update();
  }

  private Animation itemAt(int i)
  {
    return (Animation)this.items.elementAt(i);
  }

  public final int getDuration() {
    return this.current.getDuration();
  }

  public final int getProgress() {
    return this.current.getProgress();
  }
}
