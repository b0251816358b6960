/*
 * A plain holder of a type, a KeyValue, start and stop values and a text.
 */
package unnamed;

public final class Slot
{
  public int type;
  public KeyValue content;
  public int start;
  public int stop;
  public String text;
}
