/*
 * Renders one channel, optionally with one playlist entry, as the card that BrickListScreen's
 * scroller shows. The constructor fixes which marquee lines exist, their text and the card bounds,
 * all from layout elements in the owner's model. update advances whichever lines were created, and
 * paint draws background, logo, text lines, an action hint and a now-showing badge, each shifted
 * by the offsets it is given. The action hint tests the first three cases of
 * BrickListScreen.activateSelected in the same order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChannelBrick implements Drawable {

    /**
     * Bounds copied from the brick_bg element at construction; getColumn and getRow return its x
     * and y.
     */
    private int            width;
    private int            height;
    private int            column;
    private int            row;

    public MarqueeText     titleText;
    public MarqueeText     dateText;
    public MarqueeText     desc1Text;
    public MarqueeText     desc2Text;
    /**
     * Public so BrickListScreen can read the channel back from currentBrick when nothing is
     * selected.
     */
    public Channel    channel;
    public ReminderItem reminder;

    /**
     * Gives paint and the constructor the model's element registry for every layout lookup.
     */
    private final BrickListScreen owner;


    public ChannelBrick(final BrickListScreen owner, final Channel channel, final ReminderItem reminder){

        this.owner = owner;
        this.channel = channel;
        this.reminder = reminder;

        // A live channel gets a date line only when the entry has dateText. Without one it uses
        // the VOD title element but keeps the keyNum prefix. A VOD title shows the name alone.
        if (channel.isLive()){
            if (reminder != null && reminder.dateText != null){
                final NumberedItem titleElement = (NumberedItem) owner.model.root.lookup("brick_live_title");
                this.titleText = new MarqueeText(titleElement, 3, 2);
                this.titleText.setText(channel.keyNum + " " + channel.name);
                final NumberedItem dateElement = (NumberedItem) owner.model.root.lookup("brick_live_date");
                // A missing brick_live_date element leaves dateText null; update and paint skip
                // every null line.
                if (dateElement != null){
                    this.dateText = new MarqueeText(dateElement, 3, 2);
                    this.dateText.setText(reminder.dateText);
                }
            } else{
                final NumberedItem titleElement = (NumberedItem) owner.model.root.lookup("brick_vod_title");
                this.titleText = new MarqueeText(titleElement, 3, 2);
                this.titleText.setText(channel.keyNum + " " + channel.name);
            }
        } else{
            final NumberedItem titleElement = (NumberedItem) owner.model.root.lookup("brick_vod_title");
            this.titleText = new MarqueeText(titleElement, 3, 2);
            this.titleText.setText(channel.name);

        }

        // With no entry, desc1Text stays null and desc2 shows the channel description. With an
        // entry, desc1 shows its description, prefixed by timeText on live channels, and desc2
        // shows its note.
        if (reminder == null){
            final NumberedItem desc2Element = (NumberedItem) owner.model.root.lookup("brick_desc2");
            this.desc2Text = new MarqueeText(desc2Element, 3, 2);
            this.desc2Text.setText(channel.description);
        } else{
            final NumberedItem desc1Element = (NumberedItem) owner.model.root.lookup("brick_desc1");
            this.desc1Text = new MarqueeText(desc1Element, 3, 2);
            if (channel.isLive()){
                this.desc1Text.setText(reminder.timeText + " " + reminder.description);
            } else{
                this.desc1Text.setText(reminder.description);
            }

            final NumberedItem desc2Element = (NumberedItem) owner.model.root.lookup("brick_desc2");
            this.desc2Text = new MarqueeText(desc2Element, 3, 2);
            this.desc2Text.setText(reminder.note);
        }

        //bounds come from the brick background element
        final ImageElement bg = (ImageElement) owner.model.root.lookup("brick_bg");
        this.column = bg.x;
        this.row = bg.y;
        this.width = bg.width;
        this.height = bg.height;
    }


    /**
     * dateText and desc1Text can be null depending on the constructor's case, so each line is
     * checked before it is advanced.
     */
    public final void update(){
        if (this.titleText != null){
            this.titleText.update();
        }
        if (this.dateText != null){
            this.dateText.update();
        }
        if (this.desc1Text != null){
            this.desc1Text.update();
        }
        if (this.desc2Text != null){
            this.desc2Text.update();
        }
    }


    public final void reset(){
    }

    public final int getWidth(){
        return this.width;
    }

    public final int getHeight(){
        return this.height;
    }

    public final int getColumn(){
        return this.column;
    }

    public final int getRow(){
        return this.row;
    }

    public final boolean isSelectable(final int keyevent){
        return true;
    }

    public final void paint(final Graphics g, final int layx, final int laby){
        // The constructor already dereferences channel, so this only returns early if the public
        // field is set to null later.
        if (this.channel == null){
            return;
        }

        ElementRegistry root = this.owner.model.root;

        ImageElement background = (ImageElement) root.lookup("brick_bg");
        // Each sprite is drawn at its own layout position plus layx and laby, so the caller moves
        // the whole card by changing those two offsets.
        GraphicsUtil.drawSpriteClipped(g, background, background.x + layx, background.y + laby, Graphics.TOP | Graphics.LEFT);

        ImageElement channelSprite = (ImageElement) root.lookup("brick_channel_img");

        Image image = null;
        // Image cache key example: logoId "42" gives "CH_IMG42". A null or empty logoId, or
        // a null image, falls back to the channel sprite.
        if (this.channel.logoId != null && !this.channel.logoId.equals("")){
            final ImageCache cache = ImageCache.getInstance();
            final String key = "CH_IMG" + this.channel.logoId;
            image = cache.getImage(key, true);
        }
        if (image == null){
            GraphicsUtil.drawSpriteClipped(g, channelSprite, channelSprite.x + layx, channelSprite.y + laby, Graphics.TOP | Graphics.LEFT);
        } else{
            GraphicsUtil.drawImageClipped(g, image, channelSprite.x + layx, channelSprite.y + laby, Graphics.TOP | Graphics.LEFT);
        }

        if (this.titleText != null){
            this.titleText.paint(g, layx, laby);
        }
        if (this.dateText != null){
            this.dateText.paint(g, layx, laby);
        }
        if (this.desc1Text != null){
            this.desc1Text.paint(g, layx, laby);
        }
        if (this.desc2Text != null){
            this.desc2Text.paint(g, layx, laby);
        }

        //when no action applies, the channel image sprite is drawn again
        ImageElement actionType = channelSprite;

        // The alert case tests this brick's own entry for a future start, but picks set or remove
        // from the reminder field of the playlist's current entry.
        if (this.channel.isLive() && this.reminder != null && this.reminder.startTime > TimeUtil.currentSeconds(true)){
            if (this.channel.playlist.current().reminder == null){
                actionType = (ImageElement) root.lookup("brick_action_ok_to_set_alert");
            } else{
                actionType = (ImageElement) root.lookup("brick_action_ok_to_remove_alert");
            }
        }
        else if (this.channel.isLive() && this.channel == ChannelManager.getActiveChannel()){
            actionType = (ImageElement) root.lookup("brick_action_ok_to_fullscreen");
        } else if (this.channel.isVod() && this.reminder != null && this.reminder == ChannelManager.getActiveSession()){
            actionType = (ImageElement) root.lookup("brick_action_ok_to_fullscreen");
        } else if (this.channel.hasPlayable == true || this.channel.isVod()){
            actionType = (ImageElement) root.lookup("brick_action_ok_to_select");
        } else if (this.channel.isLive() && this.channel.hasPlayable == false){
            actionType = (ImageElement) root.lookup("brick_action_ok_to_buy");
        }
        // The null check skips drawing when the lookup yields no element.
        if (actionType != null){
            GraphicsUtil.drawSpriteClipped(g, actionType, actionType.x + layx, actionType.y + laby, Graphics.TOP | Graphics.LEFT);
        }

        // && binds tighter than ||: a live channel matches when it is the active channel, a VOD
        // channel when its playlist's current entry, not this brick's reminder, is the active
        // session.
        if (this.channel.isLive() && this.channel == ChannelManager.getActiveChannel() || this.channel.isVod() && this.channel.playlist != null && this.channel.playlist.current() == ChannelManager.getActiveSession()){
            final ImageElement nowShowing = (ImageElement) root.lookup("brick_action_nowshowing");
            GraphicsUtil.drawSpriteClipped(g, nowShowing, nowShowing.x + layx, nowShowing.y + laby, Graphics.TOP | Graphics.LEFT);
        }
    }
}
