/*
 * Stand-in for the device API: JSR-75 PIM, which MicroEmulator does not have. It offers one
 * calendar (EVENT_LIST) kept in memory for the JVM run: an event joins it on commit() and leaves it
 * on removeEvent(). Tests read it the way the application does:
 * PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY).items().
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIM {
    public static final int EVENT_LIST = 2;
    public static final int READ_ONLY = 1;
    private static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final int CONTACT_LIST = 1;
    private static final int TODO_LIST = 3;

    private static final PIM instance = new PIM();

    /** The committed events of the calendar. */
    private final Vector calendar = new Vector();

    protected PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (mode != READ_ONLY && mode != WRITE_ONLY && mode != READ_WRITE) {
            throw new IllegalArgumentException("mode " + mode);
        }
        if (pimListType == CONTACT_LIST || pimListType == TODO_LIST) {
            throw new PIMException("the stand-in offers only the event list");
        }
        if (pimListType != EVENT_LIST) {
            throw new IllegalArgumentException("list type " + pimListType);
        }
        return new CalendarList(mode);
    }

    /** One opened view of the calendar, with the mode it was opened in. */
    private final class CalendarList implements EventList {
        private final int mode;
        private boolean closed;

        CalendarList(int mode) {
            this.mode = mode;
        }

        public Event createEvent() {
            return new CalendarEvent(this);
        }

        public Enumeration items() throws PIMException {
            checkOpen();
            if (mode == WRITE_ONLY) {
                throw new SecurityException("list is write-only");
            }
            synchronized (calendar) {
                Vector copy = new Vector();
                for (int i = 0; i < calendar.size(); i++) {
                    copy.addElement(calendar.elementAt(i));
                }
                return copy.elements();
            }
        }

        public void removeEvent(Event item) throws PIMException {
            if (item == null) {
                throw new NullPointerException();
            }
            checkOpen();
            checkWritable();
            synchronized (calendar) {
                if (!calendar.removeElement(item)) {
                    throw new PIMException("event is not in the list");
                }
            }
        }

        public void close() throws PIMException {
            checkOpen();
            closed = true;
        }

        void commit(CalendarEvent item) throws PIMException {
            checkOpen();
            checkWritable();
            synchronized (calendar) {
                if (!calendar.contains(item)) {
                    calendar.addElement(item);
                }
            }
        }

        private void checkOpen() throws PIMException {
            if (closed) {
                throw new PIMException("list is closed");
            }
        }

        private void checkWritable() {
            if (mode == READ_ONLY) {
                throw new SecurityException("list is read-only");
            }
        }
    }

    /** An event: the values of each field, in the order they were added. */
    private static final class CalendarEvent implements Event {
        private final CalendarList list;
        private final Hashtable fields = new Hashtable();

        CalendarEvent(CalendarList list) {
            this.list = list;
        }

        /**
         * The attributes argument of each add method is ignored, and any field number is accepted
         * with any value type. In JSR-75, an unsupported field throws UnsupportedFieldException,
         * and a field whose data type differs throws IllegalArgumentException.
         */
        public void addString(int field, int attributes, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            add(field, value);
        }

        public void addDate(int field, int attributes, long value) {
            add(field, new Long(value));
        }

        public void addInt(int field, int attributes, int value) {
            add(field, new Integer(value));
        }

        public String getString(int field, int index) {
            return (String) get(field, index);
        }

        /**
         * If the field holds strings or ints, the cast throws ClassCastException in this stub.
         * JSR-75 throws IllegalArgumentException when the field's data type is not a date, and
         * getString behaves the same way for non-string fields.
         */
        public long getDate(int field, int index) {
            return ((Long) get(field, index)).longValue();
        }

        public void commit() throws PIMException {
            list.commit(this);
        }

        private synchronized void add(int field, Object value) {
            Vector values = (Vector) fields.get(new Integer(field));
            if (values == null) {
                values = new Vector();
                fields.put(new Integer(field), values);
            }
            values.addElement(value);
        }

        /** A missing field or index throws IndexOutOfBoundsException, as JSR-75 says. */
        private synchronized Object get(int field, int index) {
            Vector values = (Vector) fields.get(new Integer(field));
            if (values == null || index < 0 || index >= values.size()) {
                throw new IndexOutOfBoundsException("field " + field + " index " + index);
            }
            return values.elementAt(index);
        }
    }
}
