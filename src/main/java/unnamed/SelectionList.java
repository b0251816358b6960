package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * This class manages a set of toggle icons which 
 * you can use to let users select values out of any.
 */
public final class SelectionList
{
    private Vector items = new Vector();
    public int selectedIndex = 0;

    /**
     * Draws the toggle icons.
     * (currently handles only horizontal).
     * 
     * @param g
     * @param x
     * @param y
     */
    public final void drawItems(Graphics g, int x, int y) {
        // Icons are laid out left to right with a 1-pixel gap. Widths 10 and 12 at x=5 paint at 5
        // and 16.
        int startX = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ToggleIcon item = (ToggleIcon)items.elementAt(i);
            item.paint(g, x + startX, y);
            
            startX += item.getWidth() + 1;
        }
        return;
    }

    /**
     * Updates every toggle icon.
     */
    public final void updateItems() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ToggleIcon item = (ToggleIcon)items.elementAt(i);
            item.update();
        }
        return;
    }    
    
    /**
     * Adds a toggle icon item and selects the first one.
     * 
     * @param icon
     */
    public final void addItem(ToggleIcon icon) {
        // Every add resets the selection to index 0 and marks the first icon selected.
        items.addElement(icon);
        selectedIndex = 0;        
        ((ToggleIcon)items.elementAt(0)).selected = true;
        return;
    }
    
    /**
     * Retrieves the selected toggleicon.
     * 
     * @return selected toggle icon.
     */
    public final ToggleIcon getSelectedItem() {
        // Throws when the list is empty, including after clearItems has set the index to -1.
        return (ToggleIcon)items.elementAt(this.selectedIndex);
    }

    /**
     * Clears all toggle-able items.
     */
    public final void clearItems() {
        items.removeAllElements();
        // -1 means nothing is selected until the next addItem resets it to 0.
        selectedIndex = -1;
        return;
    }    
    
    /**
     * Selects the toggle icon after the selected one.
     */
    public final void selectNext() {
        // No wrap-around: the selection stops at the last item, and a list of one or none is left
        // unchanged.
        if (items.size() > 1) {
            if (selectedIndex < (items.size()-1)) {
                ((ToggleIcon)items.elementAt(selectedIndex)).selected = false;
                ((ToggleIcon)items.elementAt(++selectedIndex)).selected = true;
            }
        }
        return;
    }
    
    /**
     * Selects the item at the left of the
     * currently selected one.
     */
    public final void selectPrevious() {
        if (items.size() > 1) {
            // Stops at the first item without wrapping.
            if (selectedIndex > 0) {
                ToggleIcon item = (ToggleIcon)items.elementAt(selectedIndex);
                item.selected = false;
                item = (ToggleIcon)items.elementAt(--selectedIndex);
                item.selected = true;
            }
        }
        return;
    }
    
}
