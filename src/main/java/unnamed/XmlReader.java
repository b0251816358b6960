package unnamed;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parsed XML document. Its children are the top-level nodes; the first element is the root.
 */
public final class XmlReader extends XmlNode {

    /**
     * Reads the whole input of the parser, whose input must be set, up to the end of the document.
     */
    public final void read(KXmlParser parser) throws IOException, XmlPullParserException {
        parser.nextToken();
        this.parse(parser);
    }

    /**
     * Returns the first top-level element, or null when there is none. A saved appSettings
     * section carries a second top-level element (streaming); only the first is returned.
     */
    public final XmlElement getRoot() {
        for (int i = 0; i < this.childCount(); i++) {
            if (this.childAt(i) instanceof XmlElement) {
                return (XmlElement) this.childAt(i);
            }
        }
        return null;
    }
}
