/*
 * Ordered list of ReminderItem entries with a movable cursor. The first add puts the cursor at 0,
 * next and previous move it one step within bounds, and the peek methods read a neighbour without
 * moving it. dropPassed removes the leading run of items that have ended and shifts the cursor to
 * match.
 */
package unnamed;

import java.util.Vector;

public final class Playlist extends ParseResult {

    public int order;

    public Vector items = new Vector();

    public long lastUpdated;

    /**
     * The cacheable flag of the task that fetched this list.
     */
    public boolean cacheable;

    /**
     * -1 means nothing was ever added. While it is -1, current, next, previous and both peeks
     * return null.
     */
    private int currentIndex = -1;

    public final ReminderItem itemAt(int index) {
        return (ReminderItem) items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final void add(ReminderItem item) {
        items.addElement(item);

        if (currentIndex == -1) {
            currentIndex = 0;
        }
    }

    public final ReminderItem current() {
        if (items == null || currentIndex <= -1 || currentIndex >= items.size()) {
            return null;
        }

        return itemAt(currentIndex);
    }

    public final ReminderItem next() {
        if (currentIndex == -1) {
            return null;
        }

        // At the last item the cursor stays where it is and null is returned, so the end can be
        // told apart from a move.
        if (currentIndex < size() - 1) {
            currentIndex++;
            return current();
        }

        return null;
    }

        public final ReminderItem previous() {
            if (currentIndex == -1) {
                return null;
            }

            if (currentIndex > 0) {
                currentIndex--;
                return current();
            }

        return null;
    }

    public final ReminderItem peekNext() {
        if (currentIndex == -1) {
            return null;
        }

        if (currentIndex < size() - 1) {
            return itemAt(currentIndex + 1);
        }

        return null;
    }

    public final ReminderItem peekPrevious() {
        if (currentIndex == -1) {
            return null;
        }

        if (currentIndex > 0) {
            return itemAt(currentIndex - 1);
        }

        return null;
    }

    public final void dropPassed() {
        int dropUntil = 0;

        // Only the leading run is counted. The loop stops at the first item whose end time is
        // still ahead, so ended items after it stay in the list.
        for (int i = 0; i < items.size(); i++) {
            ReminderItem item = (ReminderItem) items.elementAt(i);

            if (item.endTime <= TimeUtil.currentSeconds(true)) {
                dropUntil++;
                TimeUtil.currentSeconds(true);
            }
            else {
                break;
            }
        }

        Vector remaining = new Vector();

        if (dropUntil > 0) {
            for (int i = dropUntil; i < items.size(); i++) {
                remaining.addElement(items.elementAt(i));
            }

            // Example: a cursor at 5 with 3 items dropped moves to 2, which is still the same
            // item. A cursor inside the dropped run is clamped to 0.
            currentIndex = currentIndex - dropUntil;

            if (currentIndex < 0) {
                currentIndex = 0;
            }

            items = remaining;

        }
    }
    
    public final boolean isNearEnd() {
        
        // True when the cursor is within the last three positions. With 10 items, that means index
        // 7 or later.
        if (currentIndex >= items.size() - 3) {
            return true;
        }
        else return false;
        
    }
}
