/*
 * Parses a doSubscriptionPayment XML reply into a PairResponse. parseStatus reads the root, then
 * each child element named error, header or payment is handed to its reader in document order.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

/**
 * Parses responses for doSubscriptionPayment.
 */

public final class SubscriptionPaymentParser extends ResponseParser {

	/**
	 * Null comes back if the root element has another name or the parse fails before the result
	 * exists; a failure later returns whatever fields were set by then.
	 */
	public static PairResponse parsePayment(byte[] data) {
		PairResponse returnModel = null;
		try {
			XmlReader reader = new XmlReader();
			KXmlParser parser = XmlParserFactory.createParser();
			parser.setInput(new ByteArrayInputStream(data), "utf-8");
			reader.read(parser);
			XmlElement response = reader.getRoot();
			if (response.elementName.equals("doSubscriptionPaymentResponse")) {
				returnModel = new PairResponse();
				parseStatus(response, returnModel);
				for (int i = 0; i < response.childCount(); ++i) {
					Object node = response.childAt(i);
					if (node instanceof XmlElement) {
						XmlElement el = (XmlElement) node;
						if (el.elementName.equals("error")) {
							parseError(el, returnModel);
						}
						if (el.elementName.equals("header")) {
							parseNetwork(el, returnModel);
						}
						if(el.elementName.equals("payment")) {
							readPaymentFields(el, returnModel);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnModel;
	}

	private static void readPaymentFields(XmlElement el, PairResponse pair) {
		// The empty namespace matches only attributes stored without a namespace, since XmlElement
		// keeps a missing namespace as "".
		String subID = el.getAttributeValue("", "subID");
                
		// A missing or empty subID leaves code unchanged.
		if(subID != null) {
			if(subID.length() > 0) {
				pair.code = subID;
			}
		}
		String optID = el.getAttributeValue("", "optID");
		if(optID != null) {
			optID.length();
		}
		String chID = el.getAttributeValue("", "chID");
		if(chID != null) {
			chID.length();
		}
		String expire = el.getAttributeValue("", "expire");
		if(expire != null) {
			if(expire.length() > 0) {
				Long.parseLong(expire);
			}
		}
		for (int j = 0; j < el.childCount(); ++j) {
			Object node = el.childAt(j);
			if (node instanceof XmlElement) {
				XmlElement el2 = (XmlElement) node;
				// The first child of each return_url element becomes message, so a later
				// return_url overwrites an earlier one; a return_url with no children is skipped.
				if (el2.elementName.equals("return_url")) {
					if (el2.childCount() > 0) {
						Object node2 = el2.childAt(0);
						pair.message = node2.toString();
					}
				}
			}
		}
	}
}
