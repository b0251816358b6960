/*
 * Callback that decides whether a cell at a given row and column matches a text.
 */
package unnamed;

public abstract interface Matcher
{
  public abstract boolean matches(Cell cell, int row, int column, String text);
}
