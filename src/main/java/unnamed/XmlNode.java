package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A node of the DOM: an ordered list of children, each a String (text) or an XmlElement.
 */
public class XmlNode {

    private Vector children = new Vector();

    public final int childCount() {
        return this.children.size();
    }

    /**
     * Returns null when index is out of range, so an element without content has no child 0.
     */
    public final Object childAt(int index) {
        if (index < 0 || index >= this.children.size()) {
            return null;
        }
        return this.children.elementAt(index);
    }

    /**
     * Returns the first element child with that name, or null. A null namespace matches any.
     */
    public final XmlElement getChild(String namespace, String name) {
        for (int i = 0; i < this.children.size(); i++) {
            Object child = this.children.elementAt(i);
            if (child instanceof XmlElement) {
                XmlElement element = (XmlElement) child;
                if (name.equals(element.elementName)
                        && (namespace == null || namespace.equals(element.namespace))) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Makes a new element for a start tag. XmlElement hands this to its parent, so the whole tree
     * is built by the node at its top.
     */
    public XmlElement createElement(String namespace, String name) {
        XmlElement element = new XmlElement();
        element.namespace = (namespace == null) ? "" : namespace;
        element.elementName = name;
        return element;
    }

    /**
     * Reads child nodes from the current event until the end tag of the enclosing element or the
     * end of the document, and leaves the parser on that event. Text, CDATA and entity references
     * become text; comments, processing instructions, the doctype and ignorable whitespace are
     * skipped.
     */
    public void parse(KXmlParser parser) throws IOException, XmlPullParserException {
        while (true) {
            int type = parser.getEventType();
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (type == XmlPullParser.START_TAG) {
                XmlElement child = this.createElement(parser.getNamespace(), parser.getName());
                child.parent = this;
                this.children.addElement(child);
                child.parse(parser);
            } else {
                if ((type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT
                        || type == XmlPullParser.ENTITY_REF) && parser.getText() != null) {
                    this.addText(type, parser.getText());
                }
                parser.nextToken();
            }
        }
    }

    /**
     * Adds a text child of the given type. Text, CDATA and entity text are joined to a text child
     * just before them, so a run of them reads as one string; any other type, such as the empty
     * ignorable whitespace of an element written with separate end tag, is added on its own.
     */
    public final void addText(int type, String text) {
        int last = this.children.size() - 1;
        if ((type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT
                || type == XmlPullParser.ENTITY_REF)
                && last >= 0 && this.children.elementAt(last) instanceof String) {
            this.children.setElementAt((String) this.children.elementAt(last) + text, last);
        } else {
            this.children.addElement(text);
        }
    }
}
