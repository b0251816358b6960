package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

/**
 * Parses responses for getVODUrl.
 */
public final class VodUrlParser extends ResponseParser {
    /**
     * Parses a getVODUrlResponse into a TextParseResult whose text is the stream URL. Returns null
     * when the root element differs. Any exception is printed and swallowed. If it happens after
     * the result is created, the partly filled result is returned.
     */
    public static TextParseResult parse(byte[] s) {
        TextParseResult vod = null;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser xp = XmlParserFactory.createParser();
            xp.setInput(new ByteArrayInputStream(s), "utf-8");
            reader.read(xp);
            XmlElement r = reader.getRoot();
            if (r.elementName.equals("getVODUrlResponse")) {
                vod = new TextParseResult();
                parseStatus(r, vod);
                for (int i = 0; i < r.childCount(); i++) {
                    Object k = r.childAt(i);
                    if (k instanceof XmlElement) {
                        XmlElement ke = (XmlElement) k;
                        if (ke.elementName.equals("error")) {
                            parseError(ke, vod);
                        } else if (ke.elementName.equals("header")) {
                            parseNetwork(ke, vod);
                        } else if (ke.elementName.equals("url") && ke.childCount() > 0) {
                            vod.text = ke.childAt(0).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vod;
    }
}
