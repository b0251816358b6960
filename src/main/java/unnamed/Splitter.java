package unnamed;

import java.util.Vector;

/**
 * Splits strings on a delimiter string.
 */
public final class Splitter {

    private Splitter() {
    }

    /**
     * Returns the non-empty pieces between occurrences of delimiter, in order. Empty pieces are
     * dropped, so "a==b" gives {"a", "b"}, "a=" gives {"a"} and "" gives an empty array.
     */
    public static String[] split(String s, String delimiter) {
        Vector pieces = new Vector();
        int start = 0;
        int index;
        while ((index = s.indexOf(delimiter, start)) != -1) {
            if (index > start) {
                pieces.addElement(s.substring(start, index));
            }
            start = index + delimiter.length();
        }
        if (start < s.length()) {
            pieces.addElement(s.substring(start));
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
