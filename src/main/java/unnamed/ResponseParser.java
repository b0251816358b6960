/*
 * Shared helpers that read the common parts of XML replies into a ParseResult: the status
 * attribute, the network header children and an error element. One XmlParserFactory is fetched
 * when the class loads and is exposed to subclasses for creating parsers.
 */
package unnamed;

public class ResponseParser
{
  public static XmlParserFactory parserFactory = null;

  /**
   * getFactory does not fail; and as createParser is static, a call through parserFactory would
   * not throw even if it were null.
   */
  static
  {
    try {
      parserFactory = XmlParserFactory.getFactory();
    } catch (Exception exc) {
    }
  }

  /**
   * status OK gives statusCode 1, and a missing or empty status gives 0; any other non-empty value
   * leaves statusCode as it was.
   */
  public static void parseStatus(XmlElement root, ParseResult pr) {
    String status;
    if (((status = root.getAttributeValue("", "status")) != null) && (status.length() > 0)) {
      if (status.equals("OK"))
        pr.statusCode = 1;
    }
    else
      pr.statusCode = 0;
  }

  public static void parseNetwork(XmlElement elem, ParseResult pr)
  {
    for (int i = 0; i < elem.childCount(); i++) {
      Object obj;
      if ((obj = elem.childAt(i)) instanceof XmlElement) { XmlElement child;
        if ((child = (XmlElement)obj).elementName.equals("bearer")) { String value;
          if ((child.childAt(0) != null) && ((value = child.childAt(0).toString()).length() > 0)) {
            // Only "2G" gives networkCode 1. Every other non-empty value gives 0.
            if (value.equals("2G")) pr.networkCode = 1; else
              pr.networkCode = 0;
          }
        }
        else if (child.elementName.equals("roaming")) { String value;
          if ((child.childAt(0) != null) && ((value = child.childAt(0).toString()).length() > 0)) {
            // Only the text 1 counts as roaming; any other non-empty text sets roaming to false.
            pr.roaming = value.equals("1");
          }
        }
        else if (child.elementName.equals("server_time")) { String value;
          if ((child.childAt(0) != null) && ((value = child.childAt(0).toString()).length() > 0)) {
            // Stores server time minus local seconds as the offset; a server value of 1000 with a
            // local reading of 990 gives an offset of 10.
            TimeUtil.setTimeOffset(Long.parseLong(value) - TimeUtil.currentSeconds(false));
          }
        }
        else if (child.elementName.equals("client_id"))
        {
          if (child.childAt(0) != null) child.childAt(0).toString();
        }
        else if ((child.elementName.equals("cache")) && (child.childAt(0) != null))
        {
          // Unlike the other fields, cache text is parsed without an empty check, so empty or
          // non-numeric text throws NumberFormatException to the caller.
          pr.expiry = Long.parseLong(child.childAt(0).toString());
        }
      }
    }
  }

  public static void parseError(XmlElement root, ParseResult pr)
  {
    String tmp;
    if ((tmp = root.getAttributeValue("", "code")) != null) {
      // Both INVALID_PIN and PIN_NOT_VALID set errorCode to 1.
      if ((tmp.length() > 0) &&
        (tmp.equals("INVALID_PIN"))) pr.errorCode = 1; else
        if (tmp.equals("PIN_NOT_VALID")) pr.errorCode = 1;
    }

    if ((tmp = root.getAttributeValue("", "retry")) != null) {
      if (tmp.length() > 0) {
        // A non-numeric retry attribute throws NumberFormatException to the caller.
        pr.retryAfter = Integer.parseInt(tmp);
      }
    }
    for (int i = 0; i < root.childCount(); i++) {
      Object obj;
      XmlElement elem;
      // When there are several description elements, the last one sets label.
      if ((obj = root.childAt(i)) instanceof XmlElement)
        if ((elem = (XmlElement)obj).elementName.equals("description"))
          pr.label = elem.childAt(0).toString();
    }
  }
}
