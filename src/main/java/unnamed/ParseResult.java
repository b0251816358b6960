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
	public boolean roaming;
	/** Absolute expiry from the <cache> header, in server epoch seconds (TimeUtil.currentSeconds(true) units); 0 = not cached. */
	public long expiry;
	public int retryAfter;
	public boolean expired;
}
