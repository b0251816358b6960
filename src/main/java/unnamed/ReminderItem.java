/*
 * Display row for one reminder. It holds the selection state, the start and end times, and text
 * for the list; setStartTime keeps the clock and date text in step with the start time.
 */
package unnamed;

public final class ReminderItem {
    public CalendarReminder reminder;
    public boolean selected = false;
    public String timeText = "";
    public String dateText = "";
    public String title;
    public long startTime;
    public long endTime;
    public String description = "";
    public String note = "";

    public final void setStartTime(long at) {
        startTime = at;
        timeText = TimeUtil.formatClockAt(at);
        dateText = TimeUtil.formatDateAt(at);
    }

    /**
     * Only endTime is stored; no text field changes.
     */
    public final void setEndTime(long at) {
        endTime = at;
        TimeUtil.formatClockAt(at);
    }
}
