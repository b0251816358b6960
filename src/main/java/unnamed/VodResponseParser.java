/*
 * Turns the bytes of a getChannelVodResponse XML reply into a Playlist. A parser from the shared
 * factory builds an element tree, and the root's status, error, header and list children are read
 * through the inherited helpers and the private methods. These walk list, then vod, then item
 * elements and append one ReminderItem per item. Any exception is printed and ends parsing, and
 * whatever playlist exists by then is returned.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class VodResponseParser extends ResponseParser
{
  public static Playlist parseVodResponse(byte[] data)
  {
    // Stays null when the root has another name or when parsing fails before the root is checked.
    Playlist playlist = null;
    try
    {
      XmlReader reader = new XmlReader();
      KXmlParser parser;
      (parser = parserFactory.createParser()).setInput(new ByteArrayInputStream(data), "utf-8");
      reader.read(parser);
      XmlElement root;
      if ((root = reader.getRoot()).elementName.equals("getChannelVodResponse")) {
        playlist = new Playlist();
        parseStatus(root, playlist);

        for (int i = 0; i < root.childCount(); i++) {
          Object obj;
          if ((obj = root.childAt(i)) instanceof XmlElement) { XmlElement child;
            if ((child = (XmlElement)obj).elementName.equals("error"))
              parseError(child, playlist);
            else if (child.elementName.equals("header"))
              parseNetwork(child, playlist);
            else if (child.elementName.equals("list"))
              parseChannel(child, playlist);
          }
        } } } catch (Exception e) {
      // A failure after the playlist has been created returns it partly filled, not null.
      e.printStackTrace();
    }

    return playlist;
  }

  private static void parseChannel(XmlElement elem, Playlist playlist) {
    String value = elem.getAttributeValue("", "ch");
    // The ch attribute is required: a missing or non-numeric value throws NumberFormatException,
    // which parseVodResponse catches. With several list elements, the last one's value stays in
    // order.
    playlist.order = Integer.parseInt(value);

    for (int i = 0; i < elem.childCount(); i++) {
      Object obj;
      XmlElement child;
      if (((obj = elem.childAt(i)) instanceof XmlElement) && (
        (child = (XmlElement)obj).elementName.equals("vod")))
        parseVodList(child, playlist);
    }
  }

  private static void parseVodList(XmlElement elem, Playlist playlist)
  {
    String value;

    if (((value = elem.getAttributeValue("", "next")) != null) &&
      (value.length() > 0)) {
      // A later vod element that has a next attribute overwrites an earlier value.
      playlist.lastUpdated = Long.parseLong(value);
    }

    // Items from every vod element are appended to the same playlist in document order.
    for (int i = 0; i < elem.childCount(); i++) {
      Object obj;
      XmlElement child;
      if (((obj = elem.childAt(i)) instanceof XmlElement) &&
        ((child = (XmlElement)obj).elementName.equals("item")))
        playlist.add(parseItem(child));
    }
  }

  /**
   * The id attribute becomes title, the child name becomes description and the child description
   * becomes note; absent or empty values leave the item's defaults.
   */
  private static ReminderItem parseItem(XmlElement elem)
  {
    ReminderItem item = new ReminderItem();
    String value;
    if ((value = elem.getAttributeValue("", "id")) != null) {
      if (value.length() > 0) {
        item.title = value;
      }
    }

    if ((value = elem.getAttributeValue("", "starttime")) != null) {
      if (value.length() > 0) {
        item.setStartTime(Long.parseLong(value));
      }
    }

    if ((value = elem.getAttributeValue("", "endtime")) != null) {
      if (value.length() > 0) {
        item.setEndTime(Long.parseLong(value));
      }
    }
    for (int i = 0; i < elem.childCount(); i++) {
      Object obj;
      if ((obj = elem.childAt(i)) instanceof XmlElement) { XmlElement child;
        if ((child = (XmlElement)obj).elementName.equals("name")) {
          if (child.childCount() != 0)
            item.description = child.childAt(0).toString();
        }
        else if ((child.elementName.equals("description")) &&
          (child.childCount() != 0)) {
          item.note = child.childAt(0).toString();
        }
      }
    }
    return item;
  }
}
