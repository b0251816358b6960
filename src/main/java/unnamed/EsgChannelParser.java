/*
 * Turns a getChannelEsgResponse XML body into a Playlist. parse reads the bytes as UTF-8 into an
 * element tree and fills status, error and header data through the inherited ResponseParser
 * helpers. It hands the list element to parseChannelCount, which passes each live child to
 * parseLiveItems, which builds one ReminderItem per item element through parseEsgItem. Any
 * exception is printed and swallowed. A different root or a read failure gives null, and a number
 * that fails to parse later gives a playlist filled only up to that point.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class EsgChannelParser extends ResponseParser {
    public static Playlist parse(byte[] s) {
        Playlist playlist = null;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser xp = XmlParserFactory.createParser();
            xp.setInput(new ByteArrayInputStream(s), "utf-8");
            reader.read(xp);
            XmlElement r = reader.getRoot();
            if (r.elementName.equals("getChannelEsgResponse")) {
                playlist = new Playlist();
                parseStatus(r, playlist);
                for (int i = 0; i < r.childCount(); i++) {
                    Object k = r.childAt(i);
                    if (k instanceof XmlElement) {
                        XmlElement ke = (XmlElement) k;
                        if (ke.elementName.equals("error")) {
                            parseError(ke, playlist);
                        } else if (ke.elementName.equals("header")) {
                            parseNetwork(ke, playlist);
                        } else if (ke.elementName.equals("list")) {
                            parseChannelCount(ke, playlist);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlist;
    }

    private static void parseChannelCount(XmlElement e, Playlist playlist) {
        // The ch attribute is required. A missing or non-numeric value throws
        // NumberFormatException here and stops the rest of the parse, leaving the playlist as
        // built so far.
        playlist.order = Integer.parseInt(e.getAttributeValue("", "ch"));
        for (int i = 0; i < e.childCount(); i++) {
            Object k = e.childAt(i);
            if (k instanceof XmlElement) {
                XmlElement ke = (XmlElement) k;
                if (ke.elementName.equals("live")) {
                    parseLiveItems(ke, playlist);
                }
            }
        }
    }

    private static void parseLiveItems(XmlElement e, Playlist playlist) {
        String next = e.getAttributeValue("", "next");
        // next is optional. An absent or empty attribute leaves lastUpdated as it was.
        if (next != null && next.length() > 0) {
            playlist.lastUpdated = Long.parseLong(next);
        }
        ReminderItem lastItem = null;
        int i = 0;
        while (i < e.childCount()) {
            Object k = e.childAt(i);
            if (k instanceof XmlElement) {
                XmlElement ke = (XmlElement) k;
                if (ke.elementName.equals("item")) {
                    lastItem = parseEsgItem(ke);
                    // Items are appended in document order. Text nodes between item elements are
                    // skipped by the instanceof check.
                    playlist.add(lastItem);
                }
            }
            i++;
        }
    }

    private static ReminderItem parseEsgItem(XmlElement e) {
        ReminderItem esg = new ReminderItem();
        String id = e.getAttributeValue("", "id");
        if (id != null && id.length() > 0) {
            // Attributes map as id to title and starttime and endtime to the two time setters.
            // Each is set only when present and non-empty.
            esg.title = id;
        }
        String startTime = e.getAttributeValue("", "starttime");
        if (startTime != null && startTime.length() > 0) {
            esg.setStartTime(Long.parseLong(startTime));
        }
        String endTime = e.getAttributeValue("", "endtime");
        if (endTime != null && endTime.length() > 0) {
            esg.setEndTime(Long.parseLong(endTime));
        }
        for (int i = 0; i < e.childCount(); i++) {
            Object k = e.childAt(i);
            if (k instanceof XmlElement) {
                XmlElement ke = (XmlElement) k;
                if (ke.elementName.equals("name")) {
                    if (ke.childCount() != 0) {
                        // Only the first child of name is used, so its text becomes the
                        // description. An empty name element leaves description unset. The
                        // description element's text goes to note, not to description.
                        esg.description = ke.childAt(0).toString();
                    }
                } else if (ke.elementName.equals("description") && ke.childCount() != 0) {
                    esg.note = ke.childAt(0).toString();
                }
            }
        }
        return esg;
    }
}
