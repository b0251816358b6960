package unnamed;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes the XML pull parsers that the response and layout parsers read with.
 */
public final class XmlParserFactory {

    /**
     * Read by FrameSprite: a nonzero value plays frame animations last to first.
     */
    public static int reverseFrames;

    private static final XmlParserFactory factory = new XmlParserFactory();

    private XmlParserFactory() {
    }

    /**
     * Returns the shared factory.
     */
    public static XmlParserFactory getFactory() {
        return factory;
    }

    /**
     * Returns a new parser with namespace processing on, so element namespaces and namespace
     * declarations are reported and unprefixed attributes have the namespace "".
     */
    public static KXmlParser createParser() throws XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        return parser;
    }
}
