/*
 * Holds one channel's data (type, identity, adult rating, images, subscription packages and
 * playlist) and writes it out as XML. Images are kept in adding order in a vector and also indexed
 * by name and by id. Packages are added without duplicates, and the hasPlayable flag records
 * whether any added package has a selected option. appendPlaylist extends the held playlist, which
 * must already be set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Channel {


	

	/**
	 * These values match the numbers that isLive and isVod compare channelType against.
	 */
	public static int TYPE_LIVE = 0;
	public static int TYPE_VOD  = 1;
	
	/**
	 * Drives isLive, isVod and the XML type attribute; any value other than 0 is written as "vod".
	 */
	public int     channelType;
	public String  id;
	public String  name;
	public String  description;
	public String  logoId;
	public int     keyNum;
	public boolean roaming;
	public boolean isDefault;
	/**
	 * Only ever ORed to true by addItem, and nothing in this class sets it back to false.
	 */
	public boolean hasPlayable;
	private String bearer;
	/**
	 * Keeps every added image in order for appendXml, repeats included; the two tables index them,
	 * and a later image with the same name or id replaces the earlier one in lookups.
	 */
	private Vector images;
	private Hashtable imagesById;
	private Hashtable imagesByName;
	
	public String    sourceUrl;
	public int       type;
	/**
	 * Values 1 to 3 are tested by isAdultLevel1 to isAdultLevel3; the default 0 matches none of
	 * them.
	 */
	public int       adultType    = 0;
	public int       ageCeiling;
	public long      guideLength;
	public long      guideStart;
	public boolean   locked       = false;
	

	public String    sellingText;
	public String    sellingLink;
	public boolean   visible      = true;

	public Vector    items;
	public Playlist  playlist; 
    
	public Channel() {
		type = TYPE_LIVE;
	
		images = new Vector();
		imagesById   = new Hashtable();
		imagesByName = new Hashtable();
		
		items 	 = new Vector(); 
	}
	
	public final void  addItem( SubscriptionPackage item ){ 
			// Deduplicates through contains, so equal packages are stored once, but hasPlayable is
			// still updated for a repeat.
			if( !items.contains( item ) ) 
				items.addElement ( item ); 
			
			hasPlayable |= item.hasSelectedOption(); 
	}
	
	public final void  addImage( ImageTag img ) {
	    images.addElement( img );
		if( img.name != null ) imagesByName.put( img.name, img );
		if( img.id   != null ) imagesById.put( img.id, img );
	
	}
	
	public final ImageTag getImageByName( String name ) {
		return (ImageTag) imagesByName.get( name );
	}
	

	
	public final boolean isLive() {
		return channelType == 0;
	}

	public final boolean isVod() {
		return channelType == 1;
	}
	

	public final boolean isAdultLevel1() {
		return adultType == 1;
	}
	
	public final boolean isAdultLevel2() {
		return adultType == 2;
	}
	
	public final boolean isAdultLevel3() {
		return adultType == 3;
	}

	
	
	
	public final void appendPlaylist( Playlist next )
	{
		// s is the index of the first item in next to copy, so a repeat of the held last title is
		// dropped: held "News", next "News","Sport" appends only "Sport".
		int s = 0;
		ReminderItem li = playlist.itemAt( playlist.size() - 1 );
			
		// skip the first new item when it repeats the last one already held
		if( next.size() > 0 && li != null && li.title.equals( next.itemAt(0).title ) )
			s = 1;

		for( int i = s; i < next.size(); i++ )
			playlist.add( next.itemAt( i ) );		
	}


	/**
	 * Writes the full form: attributes, the name and description as CDATA or as empty elements, a
	 * selling block only when both link and text are set, the adult element in every case, and
	 * then each image in order.
	 */
	public final void  appendXml( StringBuffer xml ) 
	{
		String TAG = "ch";
		xml.append( "<" + TAG + " " );
		if( id != null )	   xml.append( "id=\""       + id + "\" " );
		if( isDefault )        xml.append( "default=\"1\" " );
		                       xml.append( "keynum=\""   + keyNum + "\" " ); 

		if( channelType == 0 ) xml.append( "type=\"live\" ");
		else                   xml.append( "type=\"vod\" ");
		
		                            xml.append("roaming=\"" + roaming + "\" ");
		if( bearer != null ) 	    xml.append( "bearer=\""  + bearer + "\" ");
		                       xml.append( "> \n" );
		
		if( name != null )        	xml.append( "<name><![CDATA["        + name       + "]]></" + "name" + "> \n" ); 
		else 					    xml.append( "<name/> \n");
		
		if( description != null ) 	xml.append( "<description><![CDATA[" + description + "]]></" + "description" + "> \n" ); 
		else 						xml.append( "<description/> \n");

		
		if( sellingLink != null && sellingText != null )  {
									xml.append( "<selling> \n");
									xml.append( "<link><![CDATA[" + sellingLink + "]]></" + "link" + "> \n" );
									xml.append( "<text><![CDATA[" + sellingText + "]]></" + "text" + "> \n" );								
									xml.append( "</selling> \n");	
			
		}

		// adult 
		xml.append( "<adult " );
		xml.append( "type=\"" + adultType + "\" " );	
		xml.append( "ageCeiling=\"" + ageCeiling + "\" " );
	
		xml.append( "/> \n" );
		
		
		
		for( int i = 0; i < images.size(); i++ )
		{
			ImageTag img = (ImageTag) images.elementAt( i );
			img.appendXml( xml );
			
		}

	
		xml.append( "</" + TAG + "> \n" );
	}


	/**
	 * Writes only the id; a null id comes out as the text "null", because of string concatenation.
	 */
	public final void  appendShortXml( StringBuffer xml ) 
	{
		String TAG = "ch";
		xml.append( "<" + TAG + " " );
		xml.append( "id=\""   + id + "\" " );
		xml.append( "/> \n" );
	}
	

	/**
	 * Returns the first package in adding order that has a selected option, or null when none
	 * does.
	 */
	public final SubscriptionPackage findPlayable() {
		for( int i = 0; i < items.size(); i++ )
		{
			SubscriptionPackage si = (SubscriptionPackage) items.elementAt( i );
			if     ( si.hasSelectedOption() ) return si;
		}
		return null;
	}


	
}
