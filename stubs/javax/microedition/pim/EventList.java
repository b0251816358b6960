/*
 * Stand-in for the device API: JSR-75 EventList (the calendar), the members the application uses.
 */
package javax.microedition.pim;

public interface EventList extends PIMList {
    Event createEvent();

    void removeEvent(Event item) throws PIMException;
}
