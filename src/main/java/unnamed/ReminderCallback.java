package unnamed;

/**
 * Told how a CalendarReminder save, delete or load ended. Calls arrive on the reminder queue's
 * thread.
 */
public interface ReminderCallback {
    public void onSaved(CalendarReminder reminder);

    public void onSaveFailed();

    public void onDeleted(CalendarReminder reminder);

    public void onDeleteFailed();

    /**
     * reminders is null when the calendar holds none.
     */
    public void onLoaded(CalendarReminder[] reminders);
}
