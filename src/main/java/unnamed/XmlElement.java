/*
 * Element node of an in-memory XML tree, built from a KXmlParser positioned on a start tag. parse
 * copies that tag's namespace declarations and attributes, lets the inherited XmlNode parse read
 * the content, then consumes the matching end tag. Attributes are kept as three-string arrays of
 * namespace, name and value, with a null namespace stored as "".
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Recursive implementation of a Document Object Model (DOM). Many elements but
 * not all of its properties are defined here.
 */
public final class XmlElement extends XmlNode {

    public String namespace;
    public String elementName;
    public Vector attributes;
    public XmlNode parent;
    public Vector namespaceDecls;

    private String getAttributeNamespace(int index) {
        return ((String[]) this.attributes.elementAt(index))[0];
    }

    private String getAttributeName(int index) {
        return ((String[]) this.attributes.elementAt(index))[1];
    }

    private String getAttributeValue(int index) {
        return ((String[]) this.attributes.elementAt(index))[2];
    }

    /**
     * A null namespace matches the name in any namespace; otherwise the namespace must equal the
     * stored one. The first match in insertion order wins.
     */
    public final String getAttributeValue(String namespace, String name) {
        for (int i = 0; i < this.getAttributeCount(); ++i) {
            if (name.equals(this.getAttributeName(i))) {
                if (namespace == null || namespace.equals(this.getAttributeNamespace(i))) {
                    return this.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    private int getAttributeCount() {
        return (this.attributes == null) ? 0 : this.attributes.size();
    }

    @Override
    public final XmlElement createElement(String namespace, String name) {
        // Creation is passed up the parent chain, so the topmost element, whose parent is null,
        // uses the inherited createElement.
        return (this.parent == null) ? super.createElement(namespace, name) : this.parent.createElement(namespace, name);
    }

    @Override
    public final void parse(KXmlParser parser) throws IOException, XmlPullParserException {
        // Namespace counts are cumulative by depth, so the range from the parent depth's count to
        // this depth's count holds only the declarations made on this tag.
        for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser.getNamespaceCount(parser.getDepth()); ++i) {
            this.addNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
        }
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            this.setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        // For an empty tag such as <a/>, the next token is its end tag, so no content is parsed.
        if (parser.isEmptyElementTag()) {
            parser.nextToken();
        } else {
            parser.nextToken();
            super.parse(parser);
            // An element whose parse read no children gets an empty ignorable-whitespace text
            // entry.
            if (this.childCount() == 0) {
                this.addText(XmlPullParser.IGNORABLE_WHITESPACE, "");
            }
        }
        // The closing tag must match this element's namespace and name, or the parser throws.
        parser.require(XmlPullParser.END_TAG, this.namespace, this.elementName);
        parser.nextToken();
    }

    private void setAttribute(String attNamespace, String attName, String value) {
        if (this.attributes == null) {
            this.attributes = new Vector();
        }
        if (attNamespace == null) {
            attNamespace = "";
        }
        // The search runs from the end. A matching namespace and name pair has its value replaced,
        // or is removed when value is null; otherwise a new entry is appended.
        int n = this.attributes.size() - 1;
        while (n >= 0) {
            String[] att = (String[]) this.attributes.elementAt(n);
            if (att[0].equals(attNamespace) && att[1].equals(attName)) {
                if (value == null) {
                    this.attributes.removeElementAt(n);
                    return;
                }
                att[2] = value;
                return;
            }
            --n;
        }
        this.attributes.addElement(new String[]{attNamespace, attName, value});
    }

    private void addNamespace(String prefix, String value) {
        if (this.namespaceDecls == null) {
            this.namespaceDecls = new Vector();
        }
        this.namespaceDecls.addElement(new String[]{prefix, value});
    }
}
