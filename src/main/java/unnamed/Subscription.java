package unnamed;

/**
 * Represents a subscription: identifier, price, currency and duration.
 */
public final class Subscription
{
	/** the subscription identifier.*/
	public String id;
	
	/** the subscription price. */
	public String price;
	
	/** the subscription currency.*/
	public String currency;
	
	/** the subscription duration.*/
	public String duration;
	
	/** Appends this subscription as a sub XML element. */
	public void writeXml(StringBuffer buf) { 
		
		// Values are appended unescaped. id and price are left out when null, but curr and
		// duration are always written, as "null" when unset.
		buf.append("<sub "); 
		
		if ( id != null )
			buf.append("id=\"").append(id).append("\" "); 
		
		if ( price != null )
			buf.append("price=\"").append(price).append("\" "); 
		
		buf.append("curr=\"").append(currency).append("\" "); 
		buf.append("duration=\"").append(duration).append("\" "); 
		
		buf.append("> \n"); 
		buf.append("</sub> \n"); 
    } 

	
}
