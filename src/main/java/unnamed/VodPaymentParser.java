/*
 * Turns a doVODPaymentResponse XML body into a TitledEntry whose title holds the return URL. parse
 * reads the bytes as UTF-8 and fills status, error and header data through the inherited
 * ResponseParser helpers. It passes each payment element to parseReturnUrl. Any exception is
 * printed and swallowed, so callers get null for a different root or a read failure, or a partly
 * filled entry when a later step throws.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class VodPaymentParser extends ResponseParser {
    public static TitledEntry parse(byte[] s) {
        TitledEntry purchase = null;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser xp = XmlParserFactory.createParser();
            xp.setInput(new ByteArrayInputStream(s), "utf-8");
            reader.read(xp);
            XmlElement r = reader.getRoot();
            if (r.elementName.equals("doVODPaymentResponse")) {
                purchase = new TitledEntry();
                parseStatus(r, purchase);
                for (int i = 0; i < r.childCount(); i++) {
                    Object k = r.childAt(i);
                    if (k instanceof XmlElement) {
                        XmlElement ke = (XmlElement) k;
                        if (ke.elementName.equals("error")) {
                            parseError(ke, purchase);
                        } else if (ke.elementName.equals("header")) {
                            parseNetwork(ke, purchase);
                        } else if (ke.elementName.equals("payment")) {
                            parseReturnUrl(ke, purchase);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return purchase;
    }

    private static void parseReturnUrl(XmlElement e, TitledEntry purchase) {
        String optId = e.getAttributeValue("", "optID");
        if (optId != null) {
            optId.length();
        }
        for (int i = 0; i < e.childCount(); i++) {
            Object k = e.childAt(i);
            if (k instanceof XmlElement) {
                XmlElement ke = (XmlElement) k;
                // Only a return_url with content sets the title, taken from its first child. When
                // several are present, in one payment or across payments, the last one wins. An
                // empty element leaves the title unchanged.
                if (ke.elementName.equals("return_url") && ke.childCount() > 0) {
                    purchase.title = ke.childAt(0).toString();
                }
            }
        }
    }
}
