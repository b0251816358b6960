package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

/**
 * Parses responses for getLiveUrl.
 */
public final class LiveUrlParser extends ResponseParser {
    /**
     * Parses a getLiveUrlResponse into a TextResponse whose value is the stream URL. Returns null
     * when the root element differs. Any exception is printed and swallowed. If it happens after
     * the response is created, the partly filled response is returned.
     */
    public static TextResponse parse(byte[] s) {
        TextResponse live = null;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser xp = XmlParserFactory.createParser();
            xp.setInput(new ByteArrayInputStream(s), "utf-8");
            reader.read(xp);
            XmlElement r = reader.getRoot();
            if (r.elementName.equals("getLiveUrlResponse")) {
                live = new TextResponse();
                parseStatus(r, live);
                for (int i = 0; i < r.childCount(); i++) {
                    Object k = r.childAt(i);
                    if (k instanceof XmlElement) {
                        XmlElement ke = (XmlElement) k;
                        if (ke.elementName.equals("error")) {
                            parseError(ke, live);
                        } else if (ke.elementName.equals("header")) {
                            parseNetwork(ke, live);
                        } else if (ke.elementName.equals("url") && ke.childCount() > 0) {
                            live.value = ke.childAt(0).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return live;
    }
}
