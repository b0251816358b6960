/*
 * Shows a list of channels one at a time as a brick (a ChannelBrick drawn through a
 * SlideTransition) and turns key presses into selection moves, slide animations and commands
 * dispatched to the host. items, selectedIndex, currentBrick, adjacentBrick and scroller are
 * shared state: setItems, show, refreshBrick and the arrow keys rebuild the bricks and a fresh
 * scroller, which the normal state's update and drawArrows then advance and paint. paint, update
 * and handleKey all delegate by currentState, a ScreenState looked up by name. show, hide and
 * returnToNormal move between those states and broadcast named events through the host.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BrickListScreen extends BaseScreen {

    /**
     * Channels in display order. UP/DOWN and drawArrows check it for null, but getSelectedItem and
     * the select and peek methods call items.size() directly, so they need setItems to have stored
     * a vector first.
     */
    private Vector items;

    //-1 when nothing is selected
    private int             selectedIndex     = -1;

    /**
     * Brick for the channel being shown; when selectedIndex is -1 the keys take the channel from
     * this brick instead of from items.
     */
    private ChannelBrick currentBrick;
    /**
     * Brick slid in during a channel or entry animation, or null when the scroller only holds a
     * still brick.
     */
    private ChannelBrick adjacentBrick;

    /**
     * Replaced, never reused, whenever a brick is rebuilt, so any slide in progress is dropped at
     * that point.
     */
    private SlideTransition scroller;

    /**
     * Vector.indexOf compares with equals, so a channel not in items sets selectedIndex to -1; the
     * bricks are not rebuilt here.
     */
    public final void selectItem(final Channel channel){
        selectedIndex = this.items.indexOf(channel);
    }

    /**
     * Acts on the selected channel and its playlist's current entry by trying the cases in order,
     * so a live entry whose startTime is still ahead dispatches command 17 even when that channel
     * is already playing. Nothing happens when no channel is selected, or for a VOD channel with
     * no current entry.
     */
    public final void activateSelected(){
        final Channel selected = getSelectedItem();
        if (selected == null)
            return;
        ReminderItem reminder = null;
        if (selected.playlist != null){
            reminder = (ReminderItem) selected.playlist.current();
        }

        if (selected.isLive() && reminder != null && reminder.startTime > TimeUtil.currentSeconds(true)){
            //set alert
            final CommandEntry eve = new CommandEntry(getName(), null, 17, new Object[]{selected, reminder});
            this.host.dispatchCommand(eve);
        } else if (selected.isLive() && selected == ChannelManager.getActiveChannel()){
            returnToNormal();
        } else if (selected.isVod() && reminder != null && reminder == ChannelManager.getActiveSession()){
            returnToNormal();
        } else if (selected.isLive()){
            if (selected.hasPlayable == false){
                //buy
                final CommandEntry eve = new CommandEntry(getName(), null, 2, new Channel[]{selected});
                this.host.dispatchCommand(eve);
            } else{
                //play
                final CommandEntry eve = new CommandEntry(getName(), null, 6, new Channel[]{selected});
                this.host.dispatchCommand(eve);
            }
        } else{//vod case
            if (reminder == null){
                return;
            }

            if (selected.hasPlayable == false){
                //buy
                final CommandEntry eve = new CommandEntry(getName(), null, 3, new Object[]{selected, reminder});
                this.host.dispatchCommand(eve);
            } else{
                //play
                final CommandEntry eve = new CommandEntry(getName(), null, 7, new Object[]{selected, reminder});
                this.host.dispatchCommand(eve);
            }
        }
    }

    public BrickListScreen(final ScreenModel model, final GameScreen root){
        super(model, root);
    }

    public final void paint(final Graphics g){
        this.currentState.paint(g);
    }

    /**
     * The brick is rebuilt only when channel is the very object currently selected; any other channel
     * is ignored. The scroller speed is not set here.
     */
    public final void refreshBrick(final Channel channel){
        if (channel == getSelectedItem()){
            ReminderItem next = null;
            if (channel.playlist != null){
                final Object objc = channel.playlist.current();
                if (objc != null){
                    next = (ReminderItem) objc;
                }
            }
            // adjacentBrick is cleared and the new scroller holds only the rebuilt brick, so the
            // screen shows the new data without a slide.
            this.currentBrick = new ChannelBrick(this, channel, next);
            this.adjacentBrick = null;
            this.scroller = new SlideTransition();
            this.scroller.setCurrent(this.currentBrick);
        }
    }

    public final boolean show(){
        // Only the label or hidden state can start showing; from any other state nothing changes
        // and false is returned.
        if (this.currentState == getState("mat.label") || this.currentState == getState("mat.hidden")){
            this.currentState = getState("mat.showing");
            this.currentState.activate();
            this.host.broadcast("mat.freesouth");

            ReminderItem next = null;

            final Channel selected;
            // The brick opens on the playing channel when there is one, otherwise on the first
            // item.
            if (ChannelManager.getActiveChannel() != null){
                selected = ChannelManager.getActiveChannel();
                // If the active channel is not in items, selectedIndex becomes -1 while the brick
                // still shows that channel; the keys then step on from the brick's channel.
                this.selectedIndex = this.items.indexOf(selected);
                if (selected.playlist != null){
                    final Object objc = selected.playlist.current();
                    if (objc != null){
                        next = (ReminderItem) objc;
                        // Whenever a brick is built for a playlist entry, here and in handleKey,
                        // that entry's pending entry under the channel name is removed through
                        // ChannelManager.
                        ChannelManager.removePendingEntry(next, selected.name);
                    }

                }
                this.currentBrick = new ChannelBrick(this, selected, next);

                this.adjacentBrick = null;
                this.scroller = new SlideTransition();
                this.scroller.setCurrent(this.currentBrick);
            } else{
                // Falls back to index 0; getSelectedItem returns null here when items is empty.
                this.selectedIndex = 0;
                selected = getSelectedItem();

                if (selected.playlist != null){
                    final Object objc = selected.playlist.current();
                    if (objc != null){
                        next = (ReminderItem) objc;
                        ChannelManager.removePendingEntry(next, selected.name);
                    }

                }

                this.currentBrick = new ChannelBrick(this, selected, next);

                this.adjacentBrick = null;
                this.scroller = new SlideTransition();
                this.scroller.setCurrent(this.currentBrick);
            }

            return true;
        }

        return false;
    }

    /**
     * Only leaves the normal state; unlike returnToNormal it broadcasts mat.comeback and also runs
     * the host's onTimer once.
     */
    public final void hide(){
        if (this.currentState == getState("mat.normal")){
            this.currentState.deactivate();
            this.currentState = getState("mat.hiding");
            this.currentState.activate();

            this.host.broadcast("mat.comeback");
            this.host.onTimer();
        }
    }

    /**
     * Returns true when the key is consumed. In the normal state every key is consumed, even
     * unhandled ones; the label state consumes only DOWN, FIRE and the two soft keys; the four
     * transitional states consume all keys; any other state returns false.
     */
    public final boolean handleKey(final int keycode){
        ReminderItem next = null;
        ReminderItem previous = null;
        if (getState("mat.normal") == this.currentState){
            if (keycode == HandsetConfig.KEY_SOFT_RIGHT){
                hide();
            } else if (keycode == HandsetConfig.KEY_SOFT_LEFT){
                this.host.navigator.openMenu();
            } else if (keycode == HandsetConfig.KEY_UP){
                // Needs two or more channels so the neighbour differs from the current one; with
                // fewer the key is consumed and nothing moves.
                if (this.items != null && this.items.size() >= 2){
                    Channel selected = (this.selectedIndex == -1) ? this.currentBrick.channel : getSelectedItem();
                    if (selected.playlist != null){
                        final Object objc = selected.playlist.current();
                        if (objc != null){
                            next = (ReminderItem) objc;
                            ChannelManager.removePendingEntry(next, selected.name);
                        }
                    }

                    // The neighbour is peeked before selectPrevious runs, so both use the old
                    // index and agree. Example: 3 items at index 0 peek items[2] and then select
                    // index 2; from -1 both also land on the last item.
                    Channel otherChannel = peekPreviousItem();
                    if (otherChannel.playlist != null){
                        final Object objc = otherChannel.playlist.current();
                        if (objc != null){
                            previous = (ReminderItem) objc;
                            ChannelManager.removePendingEntry(previous, otherChannel.name);
                        }
                    }

                    this.currentBrick = new ChannelBrick(this, selected, next);
                    this.adjacentBrick = new ChannelBrick(this, otherChannel, previous);
                    this.scroller = new SlideTransition();
                    // Channel slides use speed 20, entry slides 40 and setItems 30; show and
                    // refreshBrick leave the scroller's own default.
                    this.scroller.speed = 20;
                    //direction 0: towards the previous channel
                    this.scroller.start(this.currentBrick, this.adjacentBrick, 0);
                    selectPrevious();
                    final MatApp navigator = (MatApp) this.host.navigator;
                    // The cast requires host.navigator to be a MatApp; refresh runs after the
                    // index has already moved to the new channel.
                    navigator.refresh();
                }
            } else if (keycode == HandsetConfig.KEY_DOWN){
                if (this.items != null && this.items.size() >= 2){
                    Channel selected = (this.selectedIndex == -1) ? this.currentBrick.channel : getSelectedItem();
                    if (selected.playlist != null){
                        final Object objc = selected.playlist.current();
                        if (objc != null){
                            next = (ReminderItem) objc;
                            ChannelManager.removePendingEntry(next, selected.name);
                        }
                    }

                    // Mirror of UP: peekNextItem and selectNext both wrap from the last index to
                    // 0, and from -1 both land on item 0.
                    Channel otherChannel = peekNextItem();
                    if (otherChannel.playlist != null){
                        final Object objc = otherChannel.playlist.current();
                        if (objc != null){
                            previous = (ReminderItem) objc;
                            ChannelManager.removePendingEntry(previous, otherChannel.name);
                        }
                    }

                    this.currentBrick = new ChannelBrick(this, selected, next);
                    this.adjacentBrick = new ChannelBrick(this, otherChannel, previous);
                    this.scroller = new SlideTransition();
                    this.scroller.speed = 20;
                    //direction 1: towards the next channel
                    this.scroller.start(this.currentBrick, this.adjacentBrick, 1);
                    selectNext();
                    final MatApp navigator = (MatApp) this.host.navigator;
                    navigator.refresh();
                }
            } else if (keycode == HandsetConfig.KEY_LEFT){
                // LEFT and RIGHT work with any channel count and step through the selected
                // channel's playlist instead of the channel list.
                Channel selected = (this.selectedIndex == -1) ? this.currentBrick.channel : getSelectedItem();
                if (selected.playlist != null){
                    final Object objc = selected.playlist.current();
                    if (objc != null){
                        next = (ReminderItem) objc;
                        ChannelManager.removePendingEntry(next, selected.name);
                    }
                }

                if (selected.playlist != null){
                    // peekPrevious only tests that an earlier entry exists; the entry put on the
                    // adjacent brick comes from previous().
                    final Object objc = selected.playlist.peekPrevious();
                    if (objc != null){
                        previous = (ReminderItem) selected.playlist.previous();
                        ChannelManager.removePendingEntry(previous, selected.name);
                    }
                }

                // With no earlier entry nothing is rebuilt and the key is still consumed, so the
                // brick and scroller stay as they were.
                if (previous == null){
                    return true;
                }
                this.currentBrick = new ChannelBrick(this, selected, next);
                // Both bricks show the same channel; only the entry differs, the old current one
                // on currentBrick and the stepped-to one here.
                this.adjacentBrick = new ChannelBrick(this, selected, previous);
                this.scroller = new SlideTransition();
                this.scroller.speed = 40;
                //direction 2: towards the previous playlist entry
                this.scroller.start(this.currentBrick, this.adjacentBrick, 2);
            } else if (keycode == HandsetConfig.KEY_RIGHT){
                Channel selected = (this.selectedIndex == -1) ? this.currentBrick.channel : getSelectedItem();
                if (selected.playlist != null){
                    final Object objc = selected.playlist.current();
                    if (objc != null){
                        next = (ReminderItem) objc;
                        ChannelManager.removePendingEntry(next, selected.name);
                    }
                }

                if (selected.playlist != null){
                    // peekNext only tests for a later entry; the one shown comes from next() and
                    // is kept in the variable named previous.
                    final Object objc = selected.playlist.peekNext();
                    if (objc != null){
                        previous = (ReminderItem) selected.playlist.next();
                        ChannelManager.removePendingEntry(previous, selected.name);
                    }
                }
                if (previous == null){
                    return true;
                }
                this.currentBrick = new ChannelBrick(this, selected, next);
                this.adjacentBrick = new ChannelBrick(this, selected, previous);
                this.scroller = new SlideTransition();
                this.scroller.speed = 40;
                //direction 3: towards the next playlist entry
                this.scroller.start(this.currentBrick, this.adjacentBrick, 3);
                //near the end of the playlist, request more entries once
                if (selected.playlist != null && selected.playlist.isNearEnd() && selected.playlist.lastUpdated > 0 && selected.visible){
                    final RequestState state = new RequestState();

                    String[] values = null;

                    if (selected.isLive()){
                        values = new String[3];
                        values[0] = selected.id;
                        // Worked example: guideLength 1000 and guideStart 3600 give the values "4600"
                        // and "1000".
                        values[1] = Long.toString(selected.guideStart + selected.guideLength);
                        values[2] = Long.toString(selected.guideLength);
                    } else{
                        values = new String[3];
                        values[0] = selected.id;
                        // For VOD the values are the id, the playlist's current size and the
                        // number 10.
                        values[1] = Long.toString(selected.playlist.size());
                        values[2] = Integer.toString(10);
                    }
                    state.values = values;

                    state.arguments = new Object[]{selected};
                    // Clearing visible is what blocks a repeat, since the condition above requires
                    // it to be true; this path never sets it back.
                    selected.visible = false;
                    // The RequestState is the only payload element of command 12, and its
                    // arguments carry the channel the request is for.
                    final CommandEntry event1 = new CommandEntry(getName(), null, 12, new Object[]{state});
                    this.host.dispatchCommand(event1);
                }
            } else if (keycode == HandsetConfig.KEY_FIRE){
                activateSelected();
            } else if (keycode == HandsetConfig.KEY_CANCEL){
                // Dispatches command 18 with a null payload through requestStop.
                requestStop();
            }
            return true;
        } else if (getState("mat.label") == this.currentState){

            // In the label state, FIRE and SOFT_RIGHT both call showAll.
            if (keycode == HandsetConfig.KEY_DOWN){
                // DOWN in the label state pushes this same screen onto the host.
                this.host.pushScreen(this);
                return true;
            } else if (keycode == HandsetConfig.KEY_FIRE){
                this.host.showAll();
                return true;
            } else if (keycode == HandsetConfig.KEY_SOFT_LEFT){
                this.host.navigator.openMenu();
                return true;
            } else if (keycode == HandsetConfig.KEY_SOFT_RIGHT){
                this.host.showAll();
                return true;
            }
        } else if (getState("mat.showing") == this.currentState || getState("mat.hiding") == this.currentState || getState("mat.hiding.label") == this.currentState || getState("mat.label.showing") == this.currentState){
            return true;
        }
        return false;
    }

    public final void update(){
        this.currentState.update();
    }

    public final void markDirty(){
        this.wasDrawn = true;
    }

    public final void initStates(){
        clearStates();
        // Only the normal and label states are put here; the normal state draws through drawArrows
        // and advances the scroller on each update.
        this.states.put("mat.normal", new ScreenState() {
            public final void paint(final Graphics g){
                drawArrows(g);
            }

            public final void update(){

                // scroller must already exist, and it is created by setItems, show or
                // refreshBrick.
                BrickListScreen.this.scroller.update();

            }

            public final void onEvent(final String event){

            }
        });
        this.states.put("mat.label", new ScreenState() {
            // Counts up by GameScreen.frameInterval per update and is reset by activate, so the
            // timeout counts from the last activation.
            private int elapsed = 0;

            public final void paint(final Graphics g){
                final ImageElement widgetbg = BrickListScreen.this.model.getSection("mat.label");
                GraphicsUtil.drawSpriteClipped(g, widgetbg, widgetbg.x, widgetbg.y, Graphics.TOP | Graphics.LEFT);
            }

            public final void update(){
                this.elapsed += GameScreen.frameInterval;
                // While focused the timeout never fires. Example: with frameInterval 50 and
                // timeout 3000, an unfocused screen switches on the 61st update after activation,
                // when elapsed reaches 3050.
                if (!BrickListScreen.this.focused){
                    if (this.elapsed > BrickListScreen.this.timeout){
                        deactivate();
                    }
                }
            }

            public final void activate(){
                this.elapsed = 0;
            }

            public final void deactivate(){
                // deactivate moves the screen on rather than cleaning up: it installs and
                // activates mat.hiding.label.
                BrickListScreen.this.currentState = getState("mat.hiding.label");
                BrickListScreen.this.currentState.activate();
            }

            public final void onEvent(final String event){
                // Reacts only to mat.comeback and only when this state's name starts with
                // mat.free, switching to the state stored under that name plus .revert.
                if (event.equals("mat.comeback") && this.name.startsWith("mat.free")){
                    BrickListScreen.this.currentState = (ScreenState) BrickListScreen.this.states.get(this.name + ".revert");
                    BrickListScreen.this.currentState.activate();

                }
            }
        });
    }

    /**
     * Draws the frame, then the scroller's brick at the frame origin, then arrows placed relative
     * to the frame. Side arrows need the selected channel's playlist to hold more than one entry:
     * left when an earlier entry exists, right when a later one exists, else the off right arrow
     * once lastUpdated is positive. Up and down arrows appear together with two or more channels;
     * with selectedIndex -1 no side arrows are drawn.
     */
    public final void drawArrows(final Graphics g){

        final Channel channel = getSelectedItem();
        Playlist playlist = null;
        if (channel != null){
            playlist = channel.playlist;
        }

        final ImageElement frame = this.model.getSection("mat.frame");
        GraphicsUtil.drawSpriteClipped(g, frame, frame.x, frame.y, Graphics.TOP | Graphics.LEFT);

        drawBrick(g, this.model.getSection("mat.frame").x, this.model.getSection("mat.frame").y);

        final ElementRegistry root = this.model.root;
        if (playlist != null){
            if (playlist.items != null && playlist.size() > 1){
                if (playlist.peekPrevious() != null){
                    final ImageElement arrow_sx = (ImageElement) root.lookup("arrow_sx_on");
                    GraphicsUtil.drawSpriteClipped(g, arrow_sx, frame.x + arrow_sx.x, frame.y + arrow_sx.y, Graphics.TOP | Graphics.LEFT);
                }
                if (playlist.peekNext() != null){
                    final ImageElement arrow_dx = (ImageElement) root.lookup("arrow_dx_on");
                    GraphicsUtil.drawSpriteClipped(g, arrow_dx, frame.x + arrow_dx.x, frame.y + arrow_dx.y, Graphics.TOP | Graphics.LEFT);
                } else if (playlist.lastUpdated > 0){
                    final ImageElement arrow_dx = (ImageElement) root.lookup("arrow_dx_off");
                    GraphicsUtil.drawSpriteClipped(g, arrow_dx, frame.x + arrow_dx.x, frame.y + arrow_dx.y, Graphics.TOP | Graphics.LEFT);
                }

            }
        }
        if ((this.items != null) && this.items.size() > 1){
            final ImageElement arrow_up = (ImageElement) root.lookup("arrow_up_on");
            GraphicsUtil.drawSpriteClipped(g, arrow_up, frame.x + arrow_up.x, frame.y + arrow_up.y, Graphics.TOP | Graphics.LEFT);

            ImageElement arrow_dw = (ImageElement) root.lookup("arrow_dw_on");
            GraphicsUtil.drawSpriteClipped(g, arrow_dw, frame.x + arrow_dw.x, frame.y + arrow_dw.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawBrick(final Graphics g, final int x, final int y){
        this.scroller.paint(g, x, y);
    }

    /**
     * A null or empty vector is stored but leaves selectedIndex, the bricks and the scroller as
     * they were; otherwise the first channel is selected and shown without an entry.
     */
    public final void setItems(final Vector channels){
        this.items = channels;
        if (channels == null || channels.size() <= 0){

        } else{
            this.selectedIndex = 0;
            this.currentBrick = new ChannelBrick(this, getSelectedItem(), null);
            this.adjacentBrick = null;
            this.scroller = new SlideTransition();
            this.scroller.speed = 30;
            this.scroller.setCurrent(this.currentBrick);
        }
    }

    /**
     * Returns null for -1 and for any index past the end, which can happen after setItems stores a
     * shorter vector.
     */
    public final Channel getSelectedItem(){
        if (this.selectedIndex > -1 && this.selectedIndex < this.items.size()){
            return (Channel) this.items.elementAt(this.selectedIndex);
        }
        return null;

    }

    /**
     * Wraps to 0 from the last index. Example: 3 items, index 2 goes to 0, index -1 goes to 0,
     * index 1 goes to 2.
     */
    private Channel selectNext(){
        if (this.selectedIndex < this.items.size() - 1){
            this.selectedIndex++;
        } else{
            this.selectedIndex = 0;
        }
        return getSelectedItem();
    }

    /**
     * Wraps the other way: index 0 or -1 goes to size - 1. Example: 3 items, index 0 goes to 2.
     */
    private Channel selectPrevious(){
        if (this.selectedIndex > 0){
            this.selectedIndex--;
        } else{
            this.selectedIndex = this.items.size() - 1;
        }
        return getSelectedItem();
    }

    /**
     * Same wrap as selectNext without moving the index; elementAt throws on an empty vector, which
     * the two-item check in handleKey rules out.
     */
    public final Channel peekNextItem(){
        if (this.selectedIndex < this.items.size() - 1){
            return (Channel) this.items.elementAt(this.selectedIndex + 1);
        }
        return (Channel) this.items.elementAt(0);
    }

    public final Channel peekPreviousItem(){
        if (this.selectedIndex > 0){
            return (Channel) this.items.elementAt(this.selectedIndex - 1);
        }
        return (Channel) this.items.elementAt(this.items.size() - 1);
    }

    /**
     * Leaves the normal state like hide but broadcasts mat.fullscreen and skips onTimer;
     * activateSelected calls it when the chosen channel or entry is already playing.
     */
    private void returnToNormal(){
        if (this.currentState == getState("mat.normal")){
            this.currentState.deactivate();
            this.currentState = getState("mat.hiding");
            this.currentState.activate();
            this.host.broadcast("mat.fullscreen");
        }

    }

    private void requestStop(){
        final CommandEntry event1 = new CommandEntry(getName(), null, 18, null);
        this.host.dispatchCommand(event1);
    }
}
