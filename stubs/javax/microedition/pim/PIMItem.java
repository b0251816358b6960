/*
 * Stand-in for the device API: JSR-75 PIMItem, the members the application uses. Values are kept
 * per field in the order they were added; index 0 is the first.
 */
package javax.microedition.pim;

public interface PIMItem {
    void addString(int field, int attributes, String value);

    void addDate(int field, int attributes, long value);

    void addInt(int field, int attributes, int value);

    String getString(int field, int index);

    long getDate(int field, int index);

    void commit() throws PIMException;
}
