/*
 * A plain pair of key and value strings with public fields and no behaviour.
 */
package unnamed;

import java.util.Vector;

public final class KeyValue {
    public String key;
    public String value;

    public KeyValue() {
        new Vector();
    }
}
