/*
 * A buy dialog screen run by named states. It starts in "mat.label", which draws a label image
 * until it times out. show() moves from the label state to the showing state, and hide() moves
 * from the normal state to the hiding state, and each broadcasts an event through host.
 * initContent() must run before setChannel(), setOffer() or painting, because it builds the
 * scrollable body and the two-button menu. In the normal state, keys move between the OK and
 * cancel buttons and then either hide the screen or dispatch a command that carries this screen's
 * name and the chosen channel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BuyScreen extends BaseScreen
{
	private SelectionList menu;
	private ScrollableText body;
	private Channel channel;
	
	public BuyScreen(ScreenModel model, GameScreen game)
	{
		super(model, game);
	}
	
	public void paint(Graphics g)
	{		
		currentState.paint(g);
	}

	public boolean show()
	{
		// Only the label state reacts; in any other state nothing changes and false tells the
		// caller so.
		if (currentState == getState("mat.label"))
		{
			currentState = getState("mat.showing");
			currentState.activate();
			host.broadcast("mat.freeeast");
			return true;
		}
		return false;
	}
	
	public void hide()
	{		
		// Only the normal state can hide, and calls from any other state are ignored. The hiding
		// state is activated before the broadcast, so "mat.comeback" listeners already find this
		// screen hiding.
		if (currentState == getState("mat.normal"))
		{
			currentState.deactivate();
			currentState = getState("mat.hiding");
			currentState.activate();
			host.broadcast("mat.comeback");
			host.onTimer();
		}
	}

	public boolean handleKey(int key)
	{
		if (getState("mat.label") == currentState)
		{
			if (key == HandsetConfig.KEY_RIGHT)
			{
				host.pushScreen(this);
				return true;
			}
			if (key == HandsetConfig.KEY_SOFT_RIGHT)
			{
				host.showAll();
				return true;
			}
			if (key == HandsetConfig.KEY_SOFT_LEFT)
			{
				// Soft-left is consumed in the label state but does nothing.
				return true;
			}
		}
		else if (getState("mat.normal") == currentState)
		{
			// Left and right change the selection but do not return true, so they reach the final
			// return false.
			if (key == HandsetConfig.KEY_LEFT)
			{
				menu.selectPrevious();
			}
			else if (key == HandsetConfig.KEY_RIGHT)
			{
				menu.selectNext();
			}
			else if (key == HandsetConfig.KEY_FIRE)
			{
				// Index 1 is the cancel button because initContent adds OK first (index 0) and
				// cancel second (index 1).
				int sel = menu.selectedIndex;
				
				// cancel
				if (sel == 1)
					hide();
				else
				{
					// Any index other than 1 sends the command with the channel from setChannel();
					// if setChannel() was never called, the array holds null.
					CommandEntry result = new CommandEntry(
							getName(), null, 16, new Channel[] {channel});
					host.dispatchCommand(result);
				}
				return true;
			}
			else if (key == HandsetConfig.KEY_SOFT_RIGHT)
			{
				hide();
				return true;
			}
		}
		
		return false;
	}

	public void update()
	{
		currentState.update();
	}
	
	public void initContent()
	{
		initialized = true;
		
		// body must exist before setChannel() or setOffer(), since both write into it.
		body = new ScrollableText(
				(NumberedItem)model.root.lookup("text"));
		body.setText("Ciccio ciccio");
		
		ImageElement okOn = (ImageElement)model.root.lookup("mat.button.ok_sell_on");
		ImageElement okOff = (ImageElement)model.root.lookup("mat.button.ok_sell_off");
		ToggleIcon okButton = new ToggleIcon(
				1, new ImageElement[] {okOn, okOff}, null);
		
		// cancel
		ImageElement cancelOn = (ImageElement)model.root.lookup("mat.button.cancel_sell_on");
		ImageElement cancelOff = (ImageElement)model.root.lookup("mat.button.cancel_sell_off");
		ToggleIcon cancelButton = new ToggleIcon(
				2, new ImageElement[] {cancelOn, cancelOff}, null);
		
		// The order of addItem fixes the indices that handleKey tests: OK is 0 and cancel is 1.
		menu = new SelectionList();
		menu.addItem(okButton);
		menu.addItem(cancelButton);
	}
	
	public void initStates()
	{
		clearStates();
		
		// display current page
		states.put("mat.normal", new ScreenState() {

			public void paint(Graphics g)
			{
				paintContent(g);
			}
			
			public void update()
			{
				menu.updateItems();
			}
			
			public void activate() { }
			
			public void deactivate() { }
			
			public void onEvent(String id) { }

		});
		
		// show the label until it times out
		states.put("mat.label", new ScreenState() {

			private int elapsed = 0;
			
			public void paint(Graphics g)
			{
				// draw the label
				ImageElement label = model.getSection("mat.label");
				GraphicsUtil.drawSpriteClipped(g, label, label.width, label.height, Graphics.TOP | Graphics.LEFT);
			}
			
			public void update()
			{
				// elapsed grows by one frame interval per update. For example, with an interval of
				// 50 and a timeout of 3000, the label leaves on the 61st update, when elapsed
				// reaches 3050. While focused, it never times out.
				elapsed += GameScreen.frameInterval;
				if (!focused && elapsed > timeout)
					deactivate();
			}
			
			public void activate()
			{
				// Resetting elapsed restarts the timeout each time the label state is entered.
				elapsed = 0;
			}
			
			public void deactivate()
			{
				currentState = getState("mat.hiding.label");
				currentState.activate();
			}
			
			public void onEvent(String id)
			{
				// The revert happens only when this screen's name starts with "mat.free". It
				// switches to the state stored under that name plus ".revert".
				if (id.equals("mat.comeback") && name.startsWith("mat.free"))
				{
					currentState = (ScreenState)states.get(name + ".revert");	
					currentState.activate();
				}
			}

		});

		
	}
	
	public void paintContent(Graphics g)
	{
			// frame
			ImageElement frame = model.getSection("mat.frame");
			GraphicsUtil.drawSprite(g, frame, Graphics.TOP | Graphics.LEFT);
	
			// header
			ImageElement content = model.getSection("mat.content");
			if (content.image != null)
			{
				GraphicsUtil.drawSpriteAt(g, content, frame.width, frame.height);
			}
			// current top
			int cx = frame.width + content.width;
			int cy = frame.height + content.height;
			
			// draw header
			NumberedItem header = (NumberedItem)model.root.lookup("title");
			
			TextPainter.drawTextOffset(g, "Buy", header, cx, cy);

			// paint the body
			body.paint(g, cx, cy);
			
			menu.drawItems(g, cx, cy);
	}
	
	public void setChannel(Channel ch)
	{
		channel = ch;
		// A null selling text becomes an empty string, so this call never hands null to the body.
		body.setText(ch.sellingText == null ? "" : ch.sellingText);
	}

	/**
	 * Replaces the body text with the channel's full offer.
	 */
	public void setOffer(String text)
	{
		body.setText(text);
	}

	public void paintOverlay(Graphics g, int duration, int progress)
	{
		// nothing here yet
	}
}
