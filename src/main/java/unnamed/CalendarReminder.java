/*
 * Mirrors a reminder to the device's PIM event list through JSR 75, storing the location in the
 * event's NOTE field. Save, delete and load each wrap their work in a task put on one shared
 * static TaskQueue, so the tasks run one after another on its worker thread in the order queued,
 * and the ReminderCallback is called from that thread. Times are kept in seconds and multiplied or
 * divided by 1000 where they meet PIM dates in milliseconds. A reminder counts as saved after a
 * successful save or after loadAll creates it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

public final class CalendarReminder {
    /**
     * Building the queue starts its worker thread and sleeps the initializing thread for 800 ms.
     * The worker also sleeps about a second before taking each task.
     */
    private static TaskQueue taskQueue = new TaskQueue(0);

    /**
     * Used by loadAll, which fills the fields in through the static setters.
     */
    public CalendarReminder() {}

    /**
     * startTime and endTime are in seconds, matching the PIM dates divided by 1000.
     */
    public CalendarReminder(String summary, String location, long startTime, long endTime) {
        this.summary = summary;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
    }
    
    public String summary;
    public long startTime;
    public String location;
    public Object tag;
    private long endTime;
    /**
     * Set by completeSave and loadAll. While true, save() throws.
     */
    private boolean saved;

    /**
     * All four fields must match. Any exception, such as a missing field or a null string from the
     * event, counts as no match. Dates lose their sub-second part first, so an END of 90500 ms
     * matches an endTime of 90.
     */
    private boolean matchesEvent(Event event) {
        try {
            if(!event.getString(Event.SUMMARY, 0).equals(summary)) return false;
            if(!event.getString(Event.NOTE, 0).equals(location)) return false;
            if(event.getDate(Event.START, 0) / 1000 != startTime) return false;
            if(event.getDate(Event.END, 0) / 1000 != endTime) return false;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns at once; the listener hears the outcome later, on the queue's thread.
     */
    public final void save(ReminderCallback listener) {
        saveInBackground(this, listener);
    }

    /**
     * Unlike save, there is no saved check here.
     */
    public final void delete(ReminderCallback listener) {
        deleteInBackground(this, listener);
    }

    private static void saveInBackground(final CalendarReminder cal, final ReminderCallback listener) {
        // This check runs on the caller's thread before anything is queued, so the exception
        // reaches the caller and not the listener. loadAll and a completed save mark a reminder as
        // saved.
        if (cal.saved) throw new RuntimeException("This reminder is already saved on the calendar!");
        taskQueue.enqueue(
            new StepListener() {
                private CalendarReminder ownerReminder = cal;
                private ReminderCallback ownerCallback = listener;

                @Override
                public void cancel() {

                }

                @Override
                public void run() {
                    EventList calendar = null;
                    try {
                        PIM pim = PIM.getInstance();
                        // The list is opened anew inside each task and closed before the callback
                        // runs, so no list stays open between tasks.
                        calendar = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
                        Event ev = calendar.createEvent();
                        ev.addString(Event.SUMMARY, 0, getSummary(ownerReminder));
                        ev.addString(Event.NOTE, 0, getLocation(ownerReminder));
                        // Seconds are turned back into the milliseconds that PIM dates use.
                        ev.addDate(Event.START, 0, getStartTime(ownerReminder) * 1000);
                        ev.addDate(Event.END, 0, getEndTime(ownerReminder) * 1000);
                        // A PIM ALARM value is seconds before the start, so the alarm fires five
                        // minutes early.
                        ev.addInt(Event.ALARM, 0, 300);
                        ev.commit();
                        calendar.close();
                        completeSave(ownerReminder, ownerCallback);
                    } catch (Exception e) {
                        // The list may still be open when commit fails, so it is closed quietly
                        // before the failure is reported.
                        closeList(calendar);
                        failSave(ownerReminder, ownerCallback, e);
                    }
                }
            }
        );
    }

    private static void deleteInBackground(final CalendarReminder cal, final ReminderCallback listener) {
        taskQueue.enqueue(
            new StepListener() {
                private CalendarReminder ownerReminder = cal;
                private ReminderCallback ownerCallback = listener;

                @Override
                public void cancel() {
                }

                @Override
                public void run() {
                    EventList calendar = null;
                    try {
                        PIM pim = PIM.getInstance();
                        calendar = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
                        Enumeration ee = calendar.items();

                        while (ee.hasMoreElements()) {
                            Event e = (Event) ee.nextElement();
                            // Only the first matching event is removed; identical duplicates stay
                            // in the calendar.
                            if (matchesEvent(ownerReminder, e)) {
                                calendar.removeEvent(e);
                                break;
                            }
                        }
                        calendar.close();
                        // Success is reported even when no event matched and nothing was removed.
                        completeDelete(ownerReminder, ownerCallback);
                    } catch (Exception e) {
                        closeList(calendar);
                        failDelete(ownerReminder, ownerCallback, e);
                    }
                }
            }
        );
    }

    /**
     * The listener gets null, not an empty array, when no event could be read. An event that lacks
     * any of the four fields is skipped on its own, and if opening or walking the list throws, the
     * listener is not called at all.
     */
    public static void loadAll(final ReminderCallback listener) {
        taskQueue.enqueue(
            new StepListener() {

                private ReminderCallback ownerCallback = listener;

                @Override
                public void cancel() {
                }

                @Override
                public void run() {
                    EventList calendar = null;
                    try {
                        PIM pim = PIM.getInstance();
                        // Opened read-only, since loading only reads events.
                        calendar = (EventList) pim.openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
                        Enumeration ee = calendar.items();
                        Vector reminders = new Vector();
                        while (ee.hasMoreElements()) {
                            Event e = (Event) ee.nextElement();
                            try {
                                CalendarReminder reminder = new CalendarReminder();
                                setSummary(reminder, e.getString(Event.SUMMARY, 0));
                                setLocation(reminder, e.getString(Event.NOTE, 0));
                                setStartTime(reminder, e.getDate(Event.START, 0) / 1000);
                                setEndTime(reminder, e.getDate(Event.END, 0) / 1000);
                                // Marked saved because these entries already exist in the
                                // calendar, so calling save on them throws.
                                setSaved(reminder, true);
                                reminders.addElement(reminder);
                            } catch (Exception ex) {
                                // failed to import this event for some reason
                            }
                        }
                        if (reminders.size() == 0) {
                            calendar.close();
                            loadComplete(null, ownerCallback);
                            return;
                        }
                        // Copies the Vector into a typed array for the callback.
                        CalendarReminder[] array = new CalendarReminder[reminders.size()];
                        reminders.copyInto(array);
                        calendar.close();
                        loadComplete(array, ownerCallback);
                    } catch (Exception e) {
                        // we somehow failed to read the event list
                        closeList(calendar);
                    }
                }
            }
        );
    }

    /**
     * Closes the list a failed save, delete or load left open. A list that was never opened, or
     * is closed already, is passed over.
     */
    private static void closeList(EventList calendar) {
        try {
            if (calendar != null) calendar.close();
        } catch (Exception e) {
        }
    }

    private static void notifySaved(CalendarReminder cal, ReminderCallback listener) {
        listener.onSaved(cal);
    }

    /**
     * The error is not passed on; the listener only learns that the save failed.
     */
    private static void notifySaveFailed(CalendarReminder cal, ReminderCallback listener, Exception error) {
        listener.onSaveFailed();
    }

    private static void notifyDeleted(CalendarReminder cal, ReminderCallback listener) {
        listener.onDeleted(cal);
    }

    private static void notifyDeleteFailed(CalendarReminder cal, ReminderCallback listener, Exception error) {
        listener.onDeleteFailed();
    }

    private static void notifyLoaded(CalendarReminder[] reminders, ReminderCallback listener) {
        listener.onLoaded(reminders);
    }

    /**
     * These static accessors and setters let the anonymous task classes read and write a
     * reminder's fields, including the private endTime and saved.
     */
    public static String getSummary(CalendarReminder reminder) {
        return reminder.summary;
    }

    public static String getLocation(CalendarReminder reminder) {
        return reminder.location;
    }

    public static long getStartTime(CalendarReminder reminder) {
        return reminder.startTime;
    }

    public static long getEndTime(CalendarReminder reminder) {
        return reminder.endTime;
    }

    /**
     * saved is set before the listener runs, so the listener already sees the reminder as saved.
     */
    public static void completeSave(CalendarReminder reminder, ReminderCallback callback) {
        setSaved(reminder, true);
        notifySaved(reminder, callback);
    }

    public static void failSave(CalendarReminder reminder, ReminderCallback callback, Exception error) {
        notifySaveFailed(reminder, callback, error);
    }

    public static boolean matchesEvent(CalendarReminder reminder, Event event) {
        return reminder.matchesEvent(event);
    }

    /**
     * The saved flag is left as it is, so save() on this object still throws after a delete.
     */
    public static void completeDelete(CalendarReminder reminder, ReminderCallback callback) {
        notifyDeleted(reminder, callback);
    }

    public static void failDelete(CalendarReminder reminder, ReminderCallback callback, Exception error) {
        notifyDeleteFailed(reminder, callback, error);
    }

    /**
     * Each setter returns the value it just assigned.
     */
    public static String setSummary(CalendarReminder reminder, String summary) {
        return reminder.summary = summary;
    }

    public static String setLocation(CalendarReminder reminder, String location) {
        return reminder.location = location;
    }

    public static long setStartTime(CalendarReminder reminder, long startTime) {
        return reminder.startTime = startTime;
    }

    public static long setEndTime(CalendarReminder reminder, long endTime) {
        return reminder.endTime = endTime;
    }

    public static boolean setSaved(CalendarReminder reminder, boolean saved) {
        return reminder.saved = saved;
    }

    public static void loadComplete(CalendarReminder[] reminders, ReminderCallback callback) {
        notifyLoaded(reminders, callback);
    }
}
