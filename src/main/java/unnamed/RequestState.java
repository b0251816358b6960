/*
 * Mutable holder for a request's target, arguments and values.
 */
package unnamed;

public final class RequestState {

    public ReminderListener target;

    public Object[] arguments;

    public Object[] values;
}
