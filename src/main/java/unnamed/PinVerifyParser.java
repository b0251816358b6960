/*
 * Parses a verifyPin XML reply into a LongParseResult, reading the status, any error element and
 * the expire flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

/**
 * Parses responses for verifyPin.
 */
public final class PinVerifyParser extends ResponseParser {

    /**
     * Returns null when the root is not verifyPinResponse or when parsing throws before the result
     * is created; an exception after that still returns the partly filled result.
     */
    public static LongParseResult parsePinResponse(byte[] data) {
        LongParseResult returnModel = null;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser parser = XmlParserFactory.createParser();
            parser.setInput(new ByteArrayInputStream(data), "utf-8");
            reader.read(parser);
            XmlElement response = reader.getRoot();
            if (response.elementName.equals("verifyPinResponse")) {
                returnModel = new LongParseResult();
                parseStatus(response, returnModel);
                for (int i = 0; i < response.childCount(); ++i) {
                    Object node = response.childAt(i);
                    if (node instanceof XmlElement) {
                        XmlElement el = (XmlElement) node;
                        if (el.elementName.equals("error")) {
                            parseError(el, returnModel);
                        }
                        if (el.elementName.equals("expire")) {
                            String ex;
                            // Text "1" sets expired to true, any other non-empty text sets it to
                            // false, and empty or missing text leaves the field as it was.
                            if (el.childAt(0) != null
                                    && (ex = el.childAt(0).toString()).length() > 0) {
                                ((ParseResult) returnModel).expired = ex.equals("1");
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnModel;
    }
}
