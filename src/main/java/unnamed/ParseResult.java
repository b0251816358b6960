package unnamed;

/**
 * Status fields shared by all parse results. flags starts at zero.
 */
public abstract class ParseResult {
	public int errorCode;
	public RequestState source;
	public boolean ok;
	public boolean cached;
	public String label;
	public int flags = 0;
	public int statusCode;
	public int networkCode;
	public long serverTime;
}
