/*
 * Looks up UI strings that are loaded once, at class initialization, from /stringtable.properties.
 */
package unnamed;

import java.util.Hashtable;

public final class StringTable {

    private static Hashtable strings = null;

    static {
        // A failed load is only printed, and strings stays null.
        try {
            strings = Config.parse(ResourceReader.openResource("/stringtable.properties"));
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * A missing key returns the key wrapped in @# markers: the key title gives @#title@#.
     */
    public static String lookup(String key) {
        Object value;

        if ((value = strings.get(key)) == null) {
            return new StringBuffer().append("@#").append(key).append("@#").toString();
        }

        return value.toString();
    }
}
