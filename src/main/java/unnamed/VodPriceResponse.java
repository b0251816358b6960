package unnamed;

/**
 * A parse result carrying one info element.
 */
public final class VodPriceResponse extends ParseResult
{
	/**
	 * The single info element this result carries. It is null until assigned.
	 */
	public SubscriptionPackage info;
}
