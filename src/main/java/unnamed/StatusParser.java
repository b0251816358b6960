/*
 * Turns a getStatusResponse XML payload into a SubscriptionsModel. The byte-array parseStatus
 * builds an element tree with XmlReader and a kXML parser. It then sends each top-level child, by
 * element name, to a helper that fills the one shared model: error, header, autoupdate,
 * subscription model, offers, channel list or app settings. The helpers walk their children, skip
 * non-element nodes, and mostly ignore missing or empty attributes, so model defaults stay. An
 * exception anywhere ends parsing, and whatever model exists so far is returned.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class StatusParser extends ResponseParser{
	
	private StatusParser() {

	}



	
	/**
	 * Returns null when the root is not getStatusResponse or when parsing fails before the model
	 * is created; otherwise it returns the model, which may be only partly filled.
	 */
	public static SubscriptionsModel parseStatus(byte[] data){
		SubscriptionsModel status = null;
		
		try{
		
			XmlReader xr = new XmlReader();
			KXmlParser parser = XmlParserFactory.createParser();
			// The bytes are always decoded as UTF-8.
			parser.setInput(new ByteArrayInputStream(data), "utf-8");
			xr.read(parser);
			XmlElement root = xr.getRoot();
			// If the reader produces no root, the NullPointerException from this line is caught
			// and null is returned.
			if(root.elementName.equals("getStatusResponse")){
				
				status = new SubscriptionsModel();
				// The root element is passed to the two-argument parseStatus overload before its
				// children are scanned.
				parseStatus(root,status);
				// Children are handled in document order, so a repeated element name is processed
				// again and acts on the same model.
				for(int i = 0; i < root.childCount();i++){
					// Text and other non-element children are skipped.
					if((root.childAt(i)) instanceof XmlElement){
						XmlElement current=(XmlElement)root.childAt(i);
						if(current.elementName.equals("error")){
							parseError(current,status);
							
						}else if(current.elementName.equals("header"))
							parseNetwork(current,status);
						else if(current.elementName.equals("autoupdate"))
							parseAutoUpdate(current, status);
						else if(current.elementName.equals("subscriptionsModel")){
							parseSubscriptionsModel(current, status);
						}
						else if(current.elementName.equals("subscriptions"))
						parseSubscriptions(current,status);
						else if(current.elementName.equals("channelsList"))
							parseChannels(current,status);
						else if(current.elementName.equals("appSettings"))
							parseStreaming(current, status);
					}
				}
				
			}
			
		}
		catch (Exception e) {
			// malformed response: return what was parsed so far
		}
		
		return status;
		
	}
	
	/**
	 * The text of url goes to updateUrl and the text of priority to updatePriority. The timeout
	 * attribute is read only from a priority element that has content.
	 */
	private static void parseAutoUpdate(XmlElement auto,SubscriptionsModel status ){
		// Only url and priority children are read; any other child is ignored.
		Object auItem = null;
		for(int j=0; j < auto.childCount(); j++){
			if((auItem = auto.childAt(j)) instanceof XmlElement){
				XmlElement current = (XmlElement)auItem;
				String buf = null;
				if(current.elementName.equals("url")){
					
					// The url element's first child, converted to a string, becomes the URL; empty
					// text leaves updateUrl unchanged.
					if(current.childAt(0)!=null && (buf = current.childAt(0).toString()).length()>0)
					status.updateUrl = buf;
				}else if(current.elementName.equals("priority") && current.childAt(0)!=null){
					if((buf = current.childAt(0).toString()).length()>0){
					// Non-numeric priority text throws NumberFormatException, which abandons the
					// rest of the response in parseStatus.
					status.updatePriority = Integer.parseInt(buf);
					}
					// The timeout is read whenever the priority element has a first child, even if
					// its text was empty, and non-numeric values throw like the priority does.
					if( (buf =current.getAttributeValue("", "timeout"))!=null && buf.length()>0)
						status.updateTimeout = Integer.parseInt(buf);
						
						
				}
				}
			}
		
		}
	/**
	 * Each sub child becomes one offer through parseOffer and is added with addExtra in document
	 * order; other children are ignored.
	 */
	private static void parseSubscriptions(XmlElement subs,SubscriptionsModel status ){
		Object subItem = null;
		for(int j=0; j < subs.childCount(); j++){
			if((subItem = subs.childAt(j)) instanceof XmlElement && (( XmlElement)subItem).elementName.equals("sub")){

				status.addExtra(parseOffer((XmlElement)subItem));
			}
			
		}
	}
	/**
	 * ver is assigned even when absent, which sets subscriptionsVer to null. Subscription children
	 * of live and vod go to their matching lists, and anything else is ignored.
	 */
	public static void parseSubscriptionsModel(XmlElement sub,SubscriptionsModel status ){
		status.subscriptionsVer=sub.getAttributeValue("", "ver");
		
		for(int i=0; i < sub.childCount();i++){
			Object cItem;
			if((cItem = sub.childAt(i))instanceof XmlElement){
			
				XmlElement cur = (XmlElement)cItem;
				if(cur.elementName.equals("live")){
					for (int k = 0; k < cur.childCount(); k++) {
						Object kItem;
						if((kItem = cur.childAt(k))instanceof XmlElement && ((XmlElement)kItem).elementName.equals("subscription")){
							status.addLive(parseSubscription((XmlElement)kItem));
						}
						
					}
				}else if(cur.elementName.equals("vod")){
					for (int k = 0; k < cur.childCount(); k++) {
						Object kItem;
						if((kItem = cur.childAt(k))instanceof XmlElement && ((XmlElement)kItem).elementName.equals("subscription")){
							status.addVod(parseSubscription((XmlElement)kItem));
						}
						
					
					}
				}
			}
		}
		
	}
	/**
	 * Copies id, price, curr and duration only when present and non-empty, so missing attributes
	 * keep the Subscription defaults.
	 */
	private static Subscription parseOffer(XmlElement offer){
		Subscription sub = new Subscription();
		
		String opt = null;
		if( (opt = offer.getAttributeValue("", "id"))!=null && opt.length()>0)
			sub.id=opt;
		if( (opt = offer.getAttributeValue("", "price"))!=null && opt.length()>0)
			sub.price=opt;
		if( (opt = offer.getAttributeValue("", "curr"))!=null && opt.length()>0)
			sub.currency=opt.toString();
		if( (opt = offer.getAttributeValue("", "duration"))!=null && opt.length()>0)
			sub.duration=opt;
		// expire is only validated, it is not stored
		if( (opt = offer.getAttributeValue("", "expire"))!=null && opt.length()>0)
			Long.parseLong(opt);
		return sub;
	}


	/**
	 * Builds a package from its id and name attributes and from its channels, options, image and
	 * bundle_colour children, ignoring other children.
	 */
	private static SubscriptionPackage parseSubscription(XmlElement sub){
		String s = null;
		SubscriptionPackage sub2=new SubscriptionPackage();
		if( (s = sub.getAttributeValue("", "id"))!=null  && s.length()>0){
			sub2.id=s;
		}
		if( (s = sub.getAttributeValue("", "name"))!=null  && s.length()>0)
			sub2.name=s;

		for(int i=0; i < sub.childCount();i++){
			Object outElem;
			if((outElem = sub.childAt(i)) instanceof XmlElement){
				XmlElement elem = (XmlElement) outElem;
				if(elem.elementName.equals("channels")){

					for (int k = 0; k < elem.childCount(); k++) {
						Object ch;
						if( (ch = elem.childAt(k)) instanceof XmlElement && ((XmlElement)ch).elementName.equals("ch")){
							// ch entries whose id is missing or empty are dropped and not added as
							// channel ids.
							if( (s = ((XmlElement)ch).getAttributeValue("", "id"))!=null && s.length()>0)
								sub2.addChannelId(s);
						}
						
					}
				}
				else if(elem.elementName.equals("options")){
					for (int k = 0; k < elem.childCount(); k++) {
						Object sb;
						if( (sb = elem.childAt(k)) instanceof XmlElement && ((XmlElement)sb).elementName.equals("sub")){
							// Option entries use the same sub format as top-level offers, so they
							// are parsed by parseOffer.
							Subscription dummy = parseOffer((XmlElement)sb);
							sub2.addOption(dummy);
						}
						
					}
				
					
				}
				else if(elem.elementName.equals("image")){
					// Each image child overwrites details, so with several image elements the last
					// one wins.
					sub2.details=parseImage(elem);

					
				}
				else if(elem.elementName.equals("bundle_colour")){
					//<bundle_colour val="0" />
					sub2.setColour(elem.getAttributeValue(null,"val"));

					
				}
			}
		}
		return sub2;
	}

	
	/**
	 * channelsVer is assigned even when absent. Each ch child is appended as a Channel in document
	 * order.
	 */
	public static void parseChannels(XmlElement channelList, SubscriptionsModel data){
		Object chItem = null;
		data.channelsVer=channelList.getAttributeValue("", "ver");
		for(int j=0; j < channelList.childCount(); j++){
			if((chItem = channelList.childAt(j)) instanceof XmlElement && (( XmlElement)chItem).elementName.equals("ch")){

				data.addChannel(parseChannel((XmlElement)chItem));
			}
			
		}
	}

	
	/**
	 * Reads the scalar attributes first, then name, description, image, selling and adult
	 * children; unknown children and advertising are skipped.
	 */
	private static Channel parseChannel(XmlElement chElem){
		Channel channel = new Channel();
		String chTmp = null;
		if( (chTmp = chElem.getAttributeValue("", "id"))!=null && chTmp.length()>0)
			channel.id=chTmp;
		// default becomes true only for the exact value 1, and any other non-empty value sets it
		// to false.
		if( (chTmp = chElem.getAttributeValue("", "default"))!=null && chTmp.length()>0)
			channel.isDefault = chTmp.equals("1") ? true : false;
		if( (chTmp = chElem.getAttributeValue("", "keynum"))!=null && chTmp.length()>0)
			channel.keyNum=Integer.parseInt(chTmp);
		// live maps to 0 and vod to 1; any other type leaves channelType unchanged.
		if( (chTmp = chElem.getAttributeValue("", "type"))!=null && chTmp.length()>0){
			if(chTmp.equals("live"))
				channel.channelType=0;
			else if(chTmp.equals("vod"))
				channel.channelType=1;

		}
		// This code only ever sets roaming to true, so a value other than 1 leaves the existing
		// value.
		if( (chTmp = chElem.getAttributeValue("", "roaming"))!=null && chTmp.length()>0)
			if(chTmp.equals("1"))
				channel.roaming = true;
		
		
			
		// For repeated name or description elements, the last one with a first child wins.
		for(int i=0; i < chElem.childCount();i++){
			Object outElem;
			if((outElem = chElem.childAt(i)) instanceof XmlElement){
				XmlElement elem = (XmlElement) outElem;
				if(elem.elementName.equals("description")){
					if(elem.childAt(0)!=null)	
					channel.description=elem.childAt(0).toString();
				}
				else if(elem.elementName.equals("name")){
					if(elem.childAt(0)!=null)
					channel.name=elem.childAt(0).toString();
				}
				else if(elem.elementName.equals("image")){
					// Images accumulate, so a channel keeps every image child in order.
					channel.addImage(parseImage(elem));
					
				}
				else if(elem.elementName.equals("selling")){
					
					// The selling link and text are written straight onto the channel.
					parseSelling(elem,channel);
				}
				else if(elem.elementName.equals("advertising")){
					// advertising is ignored
				}
				else if(elem.elementName.equals("adult")){
					// The adult type and age ceiling are copied from this element's attributes.
					parseAdultRating(elem,channel);
				}
				
			}
			
		}
		
		
		return channel;
	}
	
	/**
	 * Only the first child of each link or text element is used, and a later element of the same
	 * name overwrites an earlier one.
	 */
	private static void parseSelling(XmlElement selling,Channel ch){
		for(int i=0; i < selling.childCount();i++){
			Object outElem;
			if((outElem = selling.childAt(i)) instanceof XmlElement){
				XmlElement elem = (XmlElement) outElem;
				if(elem.elementName.equals("link") && elem.childCount() >0)
					ch.sellingLink=elem.childAt(0).toString();
				else if(elem.elementName.equals("text") && elem.childCount() >0)
					ch.sellingText=elem.childAt(0).toString();
			}
		}
	}

	/**
	 * Each attribute is parsed only when present and non-empty; non-numeric values throw
	 * NumberFormatException up to the top-level catch.
	 */
	private static void parseAdultRating(XmlElement adult, Channel channel){
		String value;
		if( (value=adult.getAttributeValue("", "type"))!=null && value.length()>0 )
			channel.adultType = Integer.parseInt(value);
		if( (value = adult.getAttributeValue("", "ageCeiling"))!=null && value.length()>0 )
			channel.ageCeiling = Integer.parseInt(value);
	}
	/**
	 * id and name are copied as returned, so a missing attribute stores null. url takes the first
	 * child of the last url element that has content.
	 */
	private static ImageTag parseImage(XmlElement img){
		ImageTag image = new ImageTag();
		image.id=img.getAttributeValue("", "id");
		image.name=img.getAttributeValue("", "name");
		
		for(int i = 0; i < img.childCount();i++){
			if(img.childAt(i) instanceof XmlElement){
				XmlElement url = (XmlElement) img.childAt(i);
				if(url.elementName.equals("url") && url.childCount() >0){
					image.url=url.childAt(0).toString();
				}
			}
			
		}
		return image;	
	}

	/**
	 * Always creates a fresh Slot and assigns it to appSettings, so an empty appSettings element
	 * still replaces any earlier settings. The ver attribute goes into text.
	 */
	public static void parseStreaming(XmlElement streaming,SubscriptionsModel status) {
		Slot result = new Slot();
		String buf = null;
		
		if( (buf = streaming.getAttributeValue("", "ver"))!=null && buf.length()>0)
			result.text=buf;
		
		for(int i=0; i < streaming.childCount(); i++){
			Object curItem = null;
			if((curItem=streaming.childAt(i)) instanceof XmlElement){
				XmlElement current = (XmlElement)curItem;
				
				if(current.elementName.equals("streaming")){
					if((buf=current.getAttributeValue("", "type"))!=null && buf.length()>0){
						// Type names map to type 0, 1 and 2; an unknown type keeps the default.
						if(buf.equals("FCS"))
							result.type = 0;
						else if(buf.equals("DYNAMIC"))
							result.type = 1;
						else if(buf.equals("STATIC"))
							result.type = 2;
					}
					// Only first_channel and url children of streaming are examined.
					for(int k =0; k <  current.childCount(); k++){
						Object item;
						if((item =  current.childAt(k)) instanceof XmlElement){
							XmlElement elem = (XmlElement)item;
							if(elem.elementName.equals("first_channel")){
								// Only the first child of first_channel is examined. Its ch value
								// default gives start 0, and last gives 1.
								if(elem.childCount() >0 && elem.childAt(0) instanceof XmlElement &&  ((XmlElement)elem.childAt(0)).getAttributeValue("", "ch")!=null){
									buf = ((XmlElement)elem.childAt(0)).getAttributeValue("", "ch");
									if(buf.equals("default"))
										result.start = 0;
									else if(buf.equals("last"))
										result.start = 1;
								}
								
							}else if(elem.elementName.equals("url") && elem.childCount() >0 ){
								buf = elem.childAt(0).toString();
							}
							
						}
						
					}
				
				}else if(current.elementName.equals("skin")){
					// A later skin element replaces the content from an earlier one.
					result.content = parseSkin(current);
				}
				
			}
		}
		// Assigned after every child is processed, so an exception part way through leaves
		// appSettings unchanged.
		status.appSettings=result;
	}
	/**
	 * ver becomes the key, and the first child of the last src element with content becomes the
	 * value.
	 */
	private static KeyValue parseSkin(XmlElement skinEl ){
		KeyValue skin = new KeyValue();
		String buf = null;
		if((buf=skinEl.getAttributeValue("", "ver"))!=null && buf.length()>0)
			skin.key=buf;
		for(int i=0; i < skinEl.childCount();i++){
			Object elementI = null;
			if((elementI = skinEl.childAt(i)) instanceof XmlElement){
				XmlElement src = (XmlElement)elementI;
				if((src.elementName.equals("src"))){
					
					if(src.childCount() > 0)
						skin.value=src.childAt(0).toString();
				}
			}
		}
		return skin;
	}
}
