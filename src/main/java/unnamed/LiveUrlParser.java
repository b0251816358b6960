package unnamed;

/**
 * Parses responses for getLiveUrl.
 */
public final class LiveUrlParser extends ResponseParser {
    /**
     * Parses a getLiveUrlResponse into a TextResponse whose value is the stream URL. Returns null
     * when the root element differs or the XML cannot be read.
     */
    public static TextResponse parse(byte[] s) {
        TextResponse live = new TextResponse();
        XmlElement r = VodUrlParser.readAnswer(s, "getLiveUrlResponse", live);
        if (r == null) {
            return null;
        }
        live.value = VodUrlParser.urlOf(r);
        return live;
    }
}
