/*
 * Reads key=value text lines into a Hashtable, skipping null lines and lines that start with #.
 * Splitter splits each line on =, and only the first two parts are used, as key and value.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class Config {
  private Hashtable properties;

  /**
   * In this static form, a line with no = part is dropped rather than stored.
   */
  public static Hashtable parse(InputStream is)
    throws IOException
  {
    Hashtable props = new Hashtable();
    String[] lines = ResourceReader.readLines(is);
    for (int i = 0; i < lines.length; i++) {
      String line;
      if (((line = lines[i]) != null) &&
        (!line.startsWith("#"))) { String[] pair;
        if ((pair = Splitter.split(line, "=")).length > 1) {
          props.put(pair[0], pair[1]);
        }
      }
    }
    return props;
  }

  public Config()
  {
    this.properties = new Hashtable();
  }

  public Config(InputStream is) throws IOException {
    this();
    load(is);
  }

  private void load(InputStream is) throws IOException {
    String[] lines = ResourceReader.readLines(is);
    for (int i = 0; i < lines.length; i++) {
      String line;
      if (((line = lines[i]) != null) &&
        (!line.startsWith("#"))) { String[] pair;
        // Unlike parse, a line without = is kept as a key with an empty value.
        if ((pair = Splitter.split(line, "=")).length > 1)
          setProperty(pair[0], pair[1]);
        else if (pair.length == 1) {
          setProperty(pair[0], "");
        }
      }
    }
  }

  /**
   * Returns null for a key that is not present.
   */
  public final String getProperty(String key)
  {
    if (this.properties.containsKey(key)) {
      return (String)this.properties.get(key);
    }
    return null;
  }

  private void setProperty(String key, String val) {
    this.properties.put(key, val);
  }
}
