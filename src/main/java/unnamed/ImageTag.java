/*
 * Image reference holding a name, an id and a URL, written out as an XML image element.
 */
package unnamed;

public final class ImageTag {
	public String name = "";
	public String id = "";
	public String url = "";
	
	
	public final void appendXml( StringBuffer sb )
	{
		sb.append("<image ");
		// Only name and id are written; url stays out of the XML, and a null field is left off.
		if( name != null ) sb.append( "name=\"" + name + "\" " );
		if( id   != null ) sb.append( "id=\""   + id + "\" " );
		sb.append("/>\n");

	}
}
