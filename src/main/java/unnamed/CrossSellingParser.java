/*
 * Turns a cross-selling XML response into a KeyValueList. The bytes are read as UTF-8 into an
 * element tree. Only a root named getCrossSellingInfoResponse yields a result: its status is
 * filled in first, then each error, header or body child goes to its helper, in document order.
 * Any exception is printed and the result built so far is returned. Callers therefore get null for
 * a wrong root or an early failure, and may get a partly filled list after a late one.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class CrossSellingParser extends ResponseParser {
	public static KeyValueList parse(final byte[] bytes) {
		// Parse server XML
        XmlReader reader = null;
        KeyValueList result = null;

        try {
        	reader = new XmlReader();

            KXmlParser parser = XmlParserFactory.createParser();
            parser.setInput(new ByteArrayInputStream(bytes), "utf-8");
            reader.read(parser);

            XmlElement root = reader.getRoot();

            if (root.elementName.equals("getCrossSellingInfoResponse")) {
                result = new KeyValueList();

                parseStatus(root, result);

                for (int i = 0; i < root.childCount(); i++) {
                	Object child = root.childAt(i);

                    if (child instanceof XmlElement) {
                        XmlElement part = (XmlElement) child;

                        if (part.elementName.equals("error")) {
                        	parseError(part, result);
                        } else if (part.elementName.equals("header")) {
                            parseNetwork(part, result);
                        } else if (part.elementName.equals("body")) {
                            parseBody(part, result);
                        }
                    }
                }
            }
        } catch (final Exception e) {
        	e.printStackTrace();
        }

        return result;
	}
    
    /**
     * Reads the first child of each known body element. A link becomes url, text becomes name and
     * terms becomes text, and a repeated tag of these three overwrites the earlier value. Other
     * element names are skipped.
     */
    private static void parseBody(XmlElement body, KeyValueList result) {
        for (int i = 0; i < body.childCount(); i++) {
            Object o = body.childAt(i);

            if (o instanceof XmlElement) {
            	XmlElement elem = (XmlElement) o;

                if (elem.elementName.equals("link")) {
                    result.url = elem.childAt(0).toString();
                } else if (elem.elementName.equals("line")) {                    
                    String id = elem.getAttributeValue("", "id");

                    // Each line element adds its text content as the key and its id attribute as
                    // the value.
                    result.put(elem.childAt(0).toString(), id);
                } else if (elem.elementName.equals("text")) {
                    result.name = elem.childAt(0).toString();
                } else if (elem.elementName.equals("terms")) {
                    result.text = elem.childAt(0).toString();
                	
                }
            }
        }
    }
}
