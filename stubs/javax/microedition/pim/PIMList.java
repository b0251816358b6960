/*
 * Stand-in for the device API: JSR-75 PIMList, the members the application uses.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    void close() throws PIMException;

    Enumeration items() throws PIMException;
}
