package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Status model holding channels, subscriptions (extras, live, vod) and
 * application settings.
 */
public final class SubscriptionsModel extends ParseResult {

	public Vector extras;
	public Vector liveSubscriptions;
	private Vector vodSubscriptions;
	/**
	 * Keyed by channel.id. Hashtable rejects a null id with NullPointerException. With duplicate
	 * ids the vector keeps both channels but the index keeps only the last.
	 */
	private Hashtable channelIndex;
	public Vector channels;
	public Slot appSettings;
	public String updateUrl;
	public String subscriptionsVer;
	public String channelsVer;
	public int updatePriority;
	public int updateTimeout;

	public SubscriptionsModel() {
		this.extras = new Vector();
		this.liveSubscriptions = new Vector();
		this.vodSubscriptions = new Vector();
		this.channelIndex = new Hashtable();
		this.channels = new Vector();

	}

	/**
	 * Adds a subscription to the subscriptions list extras.
	 */
	public final void addExtra(Subscription sub) {
		this.extras.addElement(sub);
	}

	/**
	 * Adds a channel to the vector and hashtable.
	 */
	public final void addChannel(Channel channel) {
		this.channels.addElement(channel);
		this.channelIndex.put(channel.id, channel);
	}

	/**
	 * Adds a subscription to the subscriptions list live.
	 */
	public final void addLive(SubscriptionPackage sub) {
		this.liveSubscriptions.addElement(sub);
	}

	/**
	 * Adds a subscription to the subscriptions list vod.
	 */
	public final void addVod(SubscriptionPackage sub) {
		this.vodSubscriptions.addElement(sub);
	}

	/**
	 * Appends the XML for the given node type to the buffer.
	 */
	public final void writeXml(StringBuffer sb, String nodetype) {
		// The declaration is always written. "getStatusResponse" writes every section inside a
		// root element, while "channelsList", "subscriptionsModel" and "appSettings" write only
		// their own section. Any other value writes the declaration alone.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if(nodetype.equals("getStatusResponse")) {
			sb.append("<getStatusResponse status=\"OK\"> \n");
		}
		if (nodetype.equals("getStatusResponse") || nodetype.equals("channelsList")) {
			if (this.channels != null) {
				// A null version is written as the text "null".
				sb.append("<channelsList ver=\"" + this.channelsVer + "\"> \n");
				for (int i = 0; i < this.channels.size(); ++i) {
					((Channel) this.channels.elementAt(i)).appendXml(sb);
				}
				sb.append("</channelsList> \n");
			}
		}
		if (nodetype.equals("getStatusResponse") || nodetype.equals("subscriptionsModel")) {
			sb.append("<subscriptionsModel ver=\"" + this.subscriptionsVer + "\"> \n");
			if (this.liveSubscriptions != null) {
				sb.append("<live> \n");
				for (int i = 0; i < this.liveSubscriptions.size(); ++i) {
					((SubscriptionPackage) this.liveSubscriptions.elementAt(i)).writeXml(sb);
				}
				sb.append("</live> \n");
			}
			if (this.vodSubscriptions != null) {
				sb.append("<vod> \n");
				for (int i = 0; i < this.vodSubscriptions.size(); ++i) {
					((SubscriptionPackage) this.vodSubscriptions.elementAt(i)).writeXml(sb);
				}
				sb.append("</vod> \n");
			}
			sb.append("</subscriptionsModel> \n");
		}
		// The whole settings part, including streaming, is skipped when appSettings is null.
		if ((nodetype.equals("getStatusResponse") || nodetype.equals("appSettings")) && this.appSettings != null) {
			sb.append("<appSettings> \n");
			if (this.appSettings.content != null) {
				sb.append("<skin ver=\"" + this.appSettings.content.key + "\"> \n");
				String src;
				if ((src = this.appSettings.content.value) != null) {
					sb.append("<src> \n");
					sb.append("<![CDATA[" + src + "]]>");
					sb.append("</src> \n");
				}
				sb.append("</skin> \n");
			}
			sb.append("</appSettings> \n");
			// streaming is written after </appSettings>, as a sibling of it rather than inside it.
			sb.append("<streaming type=\"" + this.appSettings.type + "\"> \n");
			// A start of 0 selects the default channel, with stop as its duration; any other
			// start selects the last channel.
			if (this.appSettings.start == 0) {
				sb.append("<first_channel ch=\"default\" duration=\"" + this.appSettings.stop + "\"> \n");
			} else {
				sb.append("<first_channel ch=\"last\"> \n");
			}
			sb.append("</first_channel> \n");
			sb.append("</streaming> \n");
		}
                
                // The root is closed only for getStatusResponse, matching the opening tag above.
                if(nodetype.equals("getStatusResponse")) {
			sb.append("</getStatusResponse>\n");
		}
	}
}
