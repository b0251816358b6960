/*
 * Stand-in for the device API: JSR-75 Event, a calendar entry. The field numbers are JSR-75's.
 */
package javax.microedition.pim;

public interface Event extends PIMItem {
    /** Seconds before START at which the alarm rings (int). */
    int ALARM = 100;
    /** End time in milliseconds (date). */
    int END = 102;
    /** Free text (string). */
    int NOTE = 104;
    /** Start time in milliseconds (date). */
    int START = 106;
    /** Title (string). */
    int SUMMARY = 107;
}
