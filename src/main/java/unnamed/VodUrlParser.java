package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

/**
 * Parses responses for getVODUrl, and reads the stream-URL answers that LiveUrlParser shares.
 */
public final class VodUrlParser extends ResponseParser {
    /**
     * Parses a getVODUrlResponse into a TextParseResult whose text is the stream URL. Returns null
     * when the root element differs or the XML cannot be read.
     */
    public static TextParseResult parse(byte[] s) {
        TextParseResult vod = new TextParseResult();
        XmlElement r = readAnswer(s, "getVODUrlResponse", vod);
        if (r == null) {
            return null;
        }
        vod.text = urlOf(r);
        return vod;
    }

    /**
     * Returns the answer's root element when it is named root, with its status, error and header
     * read into result. Returns null when the root differs; any exception is printed and also
     * gives null.
     */
    static XmlElement readAnswer(byte[] s, String root, ParseResult result) {
        try {
            XmlReader reader = new XmlReader();
            KXmlParser xp = XmlParserFactory.createParser();
            xp.setInput(new ByteArrayInputStream(s), "utf-8");
            reader.read(xp);
            XmlElement r = reader.getRoot();
            if (!r.elementName.equals(root)) {
                return null;
            }
            parseStatus(r, result);
            for (int i = 0; i < r.childCount(); i++) {
                Object k = r.childAt(i);
                if (k instanceof XmlElement) {
                    XmlElement ke = (XmlElement) k;
                    if (ke.elementName.equals("error")) {
                        parseError(ke, result);
                    } else if (ke.elementName.equals("header")) {
                        parseNetwork(ke, result);
                    }
                }
            }
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of the answer's url element, or null when it has none.
     */
    static String urlOf(XmlElement root) {
        XmlElement url = root.getChild(null, "url");
        return (url != null && url.childCount() > 0) ? url.childAt(0).toString() : null;
    }
}
