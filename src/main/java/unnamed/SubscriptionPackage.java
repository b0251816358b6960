/*
 * Groups subscription options together with the channels they cover, and writes the group out as
 * XML. Options and channels are added first. selectDefault then picks the first option and
 * registers this package with each stored channel through addItem. writeXml writes id, name,
 * channels, options, details and colour, and setColour reads back the colour string that writeXml
 * produces.
 */
package unnamed;

import java.util.Vector;

/**
 * Represents a subscription profile: a set of subscription 
 * options together with the channels they cover.
 */
public final  class SubscriptionPackage
{
    public String name;
    public String id;
    public int colour;
    public ImageTag details;
    public Subscription selectedOption;
    /**
     * Holds raw channel id strings, separate from the channels list. addChannelId appends without
     * checking for duplicates.
     */
    public Vector channelIds = new Vector();

    private Vector channels = new Vector();
    private Vector options = new Vector();

    /**
     * Creates a SubscriptionPackage instance.
     */
    public SubscriptionPackage() { }

    public final void addChannel(Channel channel) {

        // contains compares using equals, so adding the same channel twice keeps only one entry.
        if (!this.channels.contains(channel))
            channels.addElement(channel);

        return;
    }

    /**
     * Needs at least one option: with none, elementAt(0) throws ArrayIndexOutOfBoundsException.
     * Only channels added before this call are bound, and each call calls addItem on every channel
     * again.
     */
    public final void selectDefault() {
        this.selectedOption = (Subscription)this.options.elementAt(0); 
        this.bindChannels();
        return;
    }

    private void bindChannels() {
        for (int i = 0; i < this.channels.size(); i++) {
            Channel channel = (Channel)this.channels.elementAt(i);
            channel.addItem(this);
        }
        return;
    }    
    public final void addChannelId(String id) {
        channelIds.addElement(id);
        return;
    }    
    public final Channel getChannel(int index) {
        return (Channel)channels.elementAt(index);
    }
    public final void addOption(Subscription option) {
        options.addElement(option);
        return;
    }
    public final int optionCount()
    { return options.size(); }
    public final Subscription getOption(int index) {
        return (Subscription)options.elementAt(index);
    }

    public final boolean hasSelectedOption() {
        if (selectedOption != null) return true;
        else return false;
    }
    public final void writeXml(StringBuffer sb) {
        sb.append("<subscription ");
        if (this.id != null)
            sb.append("id=\"" + this.id + "\"");
        sb.append("> \n");
        
        if (this.name != null)
            sb.append("<name><![CDATA[" + 
                 this.name + "]]></" + "name" + "> \n");
        // add channel items
        sb.append("<channels> \n");
        for (int i = 0; i < this.channels.size(); i++) {
            Channel item = (Channel)this.channels.elementAt(i);
            item.appendShortXml(sb);
        }
        sb.append("</channels> \n");
        
        // write options
        sb.append("<options> \n");
        for (int i = 0; i < this.options.size(); i++) {
            Subscription option = (Subscription)this.options.elementAt(i);
            option.writeXml(sb);
        }
        sb.append("</options> \n");
        if (this.details != null)
            this.details.appendXml(sb);
        // toHexString gives lowercase digits with no leading zeros, so colour 0x00FF00 is written
        // as "#ff00".
        sb.append("<bundle_colour val=\"#" + Integer.toHexString(this.colour) 
                  + "\" />\n");
        sb.append("</subscription> \n");
        return;
    }    
    /**
     * Drops the first character, such as the "#" that writeXml writes, and reads the rest as hex:
     * "#FF8800" gives 16746496. A null leaves colour unchanged.
     */
    public final void setColour(String colour) {
        if (colour != null) 
            this.colour = Integer.parseInt(colour.substring(1), 16);
        return;
    }
}
