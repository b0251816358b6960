/*
 * Parses a getVODPriceResponse XML payload into a VodPriceResponse. The bytes are read as UTF-8
 * into an element tree, and the root's status is copied. The root's direct element children then
 * fill in the error, header and subscription data. The subscription's channel ids and priced
 * options come from nested elements. Exceptions are swallowed, so the caller gets null or whatever
 * was filled before the failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class VodPriceParser extends ResponseParser {
    
    private VodPriceParser() {
    }

    /**
     * Returns null for a different root name or a failure before the root is matched. A failure
     * after that returns the partly filled response.
     */
    public static VodPriceResponse parseVodPrice(byte[] payload) {
        VodPriceResponse channelEntry = null;

        try {
            XmlReader xmlReader = new XmlReader();
            KXmlParser parser;

            (parser = XmlParserFactory.createParser()).setInput(new ByteArrayInputStream(payload),
                    "utf-8");

            xmlReader.read(parser);

            XmlElement responseRoot;

            // A null root throws inside the try, and the method returns null.
            if ((responseRoot = xmlReader.getRoot()).elementName.equals("getVODPriceResponse")) {
                channelEntry = new VodPriceResponse();
                parseStatus(responseRoot, channelEntry);

                for (int i = 0; i < responseRoot.childCount(); i++) {
                    Object child;
                    XmlElement element;

                    // Children that are not XmlElement instances are skipped.
                    if ((child = responseRoot.childAt(i)) instanceof XmlElement) {

                        if ((element = (XmlElement) child).elementName.equals("error")) {
                            parseError(element, channelEntry);

                        } else if (element.elementName.equals("header")) {
                            parseNetwork(element, channelEntry);

                        } else if (element.elementName.equals("subscription")) {
                            // If several subscription elements appear, the last one wins.
                            channelEntry.info = parseSubscription(element);

                        } else if (element.elementName.equals("return_url")
                                && element.childCount() > 0) {
                            element.childAt(0).toString();
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return channelEntry;
    }

    /**
     * Builds one priced option from the id, price, curr and duration attributes. An absent or
     * empty attribute leaves that field at its default.
     */
    private static Subscription parsePrice(XmlElement element) {
        Subscription subscription = new Subscription();

        String attrValue;

        if ((attrValue = element.getAttributeValue("", "id")) != null
                && attrValue.length() > 0) {
            subscription.id = attrValue;
        }

        if ((attrValue = element.getAttributeValue("", "price")) != null
                && attrValue.length() > 0) {
            subscription.price = attrValue;
        }

        if ((attrValue = element.getAttributeValue("", "curr")) != null
                && attrValue.length() > 0) {
            subscription.currency = attrValue.toString();
        }

        if ((attrValue = element.getAttributeValue("", "duration")) != null
                && attrValue.length() > 0) {
            subscription.duration = attrValue;
        }

        if ((attrValue = element.getAttributeValue("", "expire")) != null
                && attrValue.length() > 0) {
            // A non-numeric expire value throws NumberFormatException. That ends the walk in
            // parseVodPrice's catch, with whatever was filled so far.
            Long.parseLong(attrValue);
        }

        return subscription;
    }

    /**
     * Reads the package id and name attributes. It then takes channel ids from ch elements under
     * channels and priced options from sub elements under options.
     */
    private static SubscriptionPackage parseSubscription(XmlElement element) {
        SubscriptionPackage subscription = new SubscriptionPackage();

        String attrValue;

        if ((attrValue = element.getAttributeValue("", "id")) != null
                && attrValue.length() > 0) {
            subscription.id = attrValue;
        }

        if ((attrValue = element.getAttributeValue("", "name")) != null
                && attrValue.length() > 0) {
            subscription.name = attrValue;
        }

        for (int i = 0; i < element.childCount(); i++) {
            Object childObject;
            XmlElement child;

            if ((childObject = element.childAt(i)) instanceof XmlElement) {

                if ((child = (XmlElement) childObject).elementName.equals("channels")) {

                    for (int j = 0; j < child.childCount(); j++) {
                        Object channelObject;
                        XmlElement channel;

                        // A channel entry is kept only if it is an element named ch with a
                        // non-empty id.
                        if ((channelObject = child.childAt(j)) instanceof XmlElement
                                && (channel = (XmlElement) channelObject).elementName.equals("ch")
                                && (attrValue = channel.getAttributeValue("", "id")) != null
                                && attrValue.length() > 0) {
                            subscription.addChannelId(attrValue);
                        }
                    }

                } else if (child.elementName.equals("options")) {

                    for (int j = 0; j < child.childCount(); j++) {
                        Object optionObject;
                        XmlElement option;

                        if ((optionObject = child.childAt(j)) instanceof XmlElement
                                && (option = (XmlElement) optionObject).elementName.equals("sub")) {
                            subscription.addOption(parsePrice(option));
                        }
                    }
                }
            }
        }

        return subscription;
    }
}
