/*
 * Stand-in for the device API: JSR-75 PIMException, thrown by the stand-in PIM calendar when a
 * list is closed, not offered or does not hold the item.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
