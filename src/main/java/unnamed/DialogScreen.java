/*
 * Implements one reusable popup dialog. Each show method resets its fields, chooses a mode, frame,
 * text areas, content widget and buttons, then pushes the dialog onto the host as a popup.
 * Drawing, key handling and per-frame updates all go through currentState, a ScreenState looked up
 * by name: the showing animation, then mat.normal, then the hiding animation, then mat.hidden or
 * mat.label. In mat.normal the fire key passes the selected button, and for list and text modes
 * the entered value, to a Matcher whose boolean reply decides whether the host goes back.
 * initContent must run before any show method, because clearState empties the button bar it
 * creates.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DialogScreen
    extends BaseScreen
    implements Cell {

    // dialog kind: 1 help, 2 confirm, 3 options or list, 6 text input,
    // 7 info, 8 image
    private int mode;

    /**
     * Heading drawn at the title_text item; null means no title, as in image dialogs.
     */
    private String title;
    private ScrollableText topText;
    private ScrollableText bottomText;
    /**
     * Main widget, which depends on the show method: a ScrollableText, a MenuItem for text entry,
     * a ChoiceList or a MarqueeText. handleKey and fireResult test its runtime type.
     */
    private Drawable content;
    /**
     * Created once by initContent and afterwards only cleared, so the same bar is reused by every
     * show call; the left and right keys move its selection.
     */
    private SelectionList buttonBar;
    /**
     * Background sprite whose x and y offset every other element drawn in paintFrame.
     */
    private ImageElement frame;
    /**
     * Receives the fire, close-key and timeout callbacks, with resultId as the caller's tag.
     * clearState leaves both unchanged, so each show method assigns them itself.
     */
    private Matcher resultListener;
    private int resultId;
    public Object[] extras;

    /**
     * Milliseconds left before a help dialog times out; clearState sets it to -1.
     */
    private int countdown;
    /**
     * Whether mat.normal counts the countdown down; only showHelp sets it true.
     */
    private boolean active;

    public DialogScreen(ScreenModel screenModel, GameScreen parent) {
        super(screenModel, parent);
    }

    /**
     * Delegates to the current state, so what is drawn depends on whether the dialog is animating,
     * shown or hidden.
     */
    public final void paint(Graphics g) {
        currentState.paint(g);
    }

    /**
     * If the current state is one of the animation states, its deactivate itself switches to
     * mat.normal, or for hiding may remove the screen, before the assignment below replaces
     * currentState. mat.showing is whichever showing animation selectFrame last aliased.
     */
    public final boolean show() {
        if (mode == 5 || mode == 8) {
            // these dialogs skip the showing animation
            currentState.deactivate();
            currentState = getState("mat.normal");
            currentState.activate();
        } else {
            currentState.deactivate();
            currentState = getState("mat.showing");
            currentState.activate();
        }
        return true;
    }

    /**
     * Acts only while normal or showing, so a second hide during the hiding animation, or after
     * hiding, is ignored. Modes 5 and 8 go straight to mat.hidden, whose activate removes the
     * dialog from the host.
     */
    public final void hide() {
        if (currentState == getState("mat.normal")
            || currentState == getState("mat.showing")) {
            if (mode == 5 || mode == 8) {
                currentState.deactivate();
                currentState = getState("mat.hidden");
                currentState.activate();
            } else {
                currentState.deactivate();
                currentState = getState("mat.hiding");
                currentState.activate();
            }
        }
    }

    /**
     * Keys are handled only in mat.normal and are swallowed while animating. True is returned in
     * both branches, so the dialog consumes every key.
     */
    public final boolean handleKey(int code) {
        if (getState("mat.normal") == currentState) {
            if (code == HandsetConfig.KEY_FIRE) {
                fireResult();
            } else if (code == HandsetConfig.KEY_UP) {
                // Up and down only start or stop content that is a Transition; other content
                // ignores them.
                if (content != null && content instanceof Transition) {
                    ((Transition)content).start();
                }
            } else if (code == HandsetConfig.KEY_DOWN) {
                if (content != null && content instanceof Transition) {
                    ((Transition)content).stop();
                }
            } else if (code == HandsetConfig.KEY_LEFT) {
                // Left and right move the button highlight that fireResult later reads.
                buttonBar.selectPrevious();
            } else if (code == HandsetConfig.KEY_RIGHT) {
                buttonBar.selectNext();
            } else if (code == HandsetConfig.KEY_CLOSE && mode == 1) {
                // a help dialog is closed if the listener accepts it
                if (resultListener.matches(this, resultId, 100, null)) {
                    // The close key reaches this branch only in help mode. The listener gets 100
                    // here, unlike the -1 sent on timeout. In other modes the close key falls
                    // through to the next branch and, for text input, is forwarded to the
                    // MenuItem.
                    host.goBack();
                }
            } else if (content instanceof MenuItem) {
                // forward the key to the menu item; it may be a pressed
                // char that could be added to the text field
                content.isSelectable(code);
            }
            return true;
        } else {
            return true;
        }
    }

    public final void update() {
        currentState.update();
    }

    /**
     * Must run before any show method, because clearState calls clearItems on this bar.
     */
    public final void initContent() {
        buttonBar = new SelectionList();
        layoutReady = false;
    }

    /**
     * Draw order sets the layering: frame, title, top text, content, bottom text, then buttons.
     * Each is offset by frame.x and frame.y, so model positions are relative to the frame, and any
     * null part is skipped.
     */
    public final void paintFrame(Graphics g) {
        // Mode 5 anchors the frame at its centre; every other mode anchors it at its top-left
        // corner.
        if (mode == 5) {
            GraphicsUtil.drawSprite(g, frame, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            GraphicsUtil.drawSprite(g, frame, Graphics.TOP | Graphics.LEFT);
        }
        if (title != null) {
            TextPainter.drawTextOffset(g, title,
                (NumberedItem)model.root.lookup("title_text"), frame.x, frame.y);
        }
        if (topText != null) {
            topText.paint(g, frame.x, frame.y);
        }
        if (content != null) {
            content.paint(g, frame.x, frame.y);
        }
        if (bottomText != null) {
            bottomText.paint(g, frame.x, frame.y);
        }
        if (buttonBar != null) {
            buttonBar.drawItems(g, frame.x, frame.y);
        }
    }

    public final void paintOverlay(Graphics g, int duration, int progress) {
        // dialogs draw no overlay
    }

    /**
     * Only mat.normal and mat.hidden are defined here. registerBaseStates adds the base-class
     * states, and registerStateViews adds the animation states.
     */
    public final void initStates() {
        states.put("mat.normal", new ScreenState() {
            private final DialogScreen dialog;

            {
                dialog = DialogScreen.this;
            }
            public final void paint(Graphics g) {
                dialog.paintFrame(g);
            }
            public final void activate() {
                DialogScreen.getEngineRef(dialog).fadeActive = true;
            }
            public final void update() {
                // Content gets an update call on every frame spent in mat.normal, whatever the
                // mode.
                if (DialogScreen.getContent(dialog) != null) {
                    DialogScreen.getContent(dialog).update();
                }
                // Only help dialogs set active. For example, showHelp with 3000 ms and a frame
                // interval of 100 reaches a countdown of 0 on the 30th update, which fires the
                // listener with -1 and goes back.
                if (DialogScreen.isActive(dialog)) {
                    // decrement the remaining allowed time
                    DialogScreen.decrementCountdown(dialog, GameScreen.frameInterval);
                    if (DialogScreen.getCountdown(dialog) <= 0) {
                        // if time has expired, fire the event and
                        // close the dialog
                        DialogScreen.getResultListener(dialog).matches(
                            dialog, DialogScreen.getResultId(dialog), -1, null);
                        DialogScreen.getEngine(dialog).goBack();
                    }
                }
            }
            public void onEvent(String eventType) {
            }
        });
        // Entering mat.hidden detaches the dialog from its host. Both hide() for modes 5 and 8 and
        // the hiding animation's deactivate lead here.
        states.put("mat.hidden", new ScreenState() {
            private final DialogScreen dialog;

            {
                dialog = DialogScreen.this;
            }
            public void onEvent(String eventType) {
            }
            public final void activate() {
                DialogScreen.getContext(dialog).removeScreen(dialog);
            }
        });
        registerBaseStates();
        // Adds animation states only where the model links them; selectFrame later points
        // mat.showing and mat.hiding at them.
        registerStateViews();
    }

    /**
     * Text entry with one caption above and another below the field. It follows the same steps as
     * showTextInput, adding the bottom caption at textForm2 and using the selected_off2 field
     * image.
     */
    public final Cell showTwoTextInput(String heading, String topCaption, String bottomCaption,
                                       int buttonOption, Matcher listener, int listenerId) {
        // clearState comes first because it nulls the title, texts and frame; every field set
        // after it survives.
        clearState();
        resultId = listenerId;
        resultListener = listener;
        mode = 6;
        // selectFrame runs before the title is assigned because style 1 would null the title;
        // style 2 keeps the normal frame and animations.
        selectFrame(2);

        title = heading;

        // add text inputbox
        addButtons(buttonOption);
        topText = new ScrollableText(
            (NumberedItem)model.root.lookup("textForm1"));
        topText.setText(topCaption);

        StyledFont style = StyledFont.forAttributes(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        bottomText = new ScrollableText(
            (NumberedItem)model.root.lookup("textForm2"));
        bottomText.setText(bottomCaption);
        // MenuItem content makes handleKey forward unmatched keys to it and makes fireResult pass
        // its getText() to the listener.
        content =
            new MenuItem(4,
                         (NumberedItem)model.root.lookup("text1"),
                         (ImageElement)model.root.lookup(
                             "mat.textfield.selected_off2"), style, "");

        // The dialog is returned as soon as it is pushed; the answer arrives later through the
        // listener call in fireResult.
        host.pushPopup(this);
        return this;
    }

    /**
     * Confirmation whose message scrolls in help_text with up and down arrow images, and which has
     * a single OK button (option 1). Fire reports the selected button with a null value.
     */
    public final Cell showConfirm(String heading, String message,
                                  Matcher selectionListener, int listenerId) {
        clearState();
        // reset the listener variables
        resultId = listenerId;
        mode = 2;
        selectFrame(2);

        title = heading;
        // add label
        ElementRegistry root;
        root = model.root;

        content = new ScrollableText((NumberedItem)root.lookup("help_text"),
            (ImageElement)root.lookup("arrow_up_on"),
            (ImageElement)root.lookup("arrow_dw_on"));
        ((ScrollableText)content).setText(message);
        resultListener = selectionListener;

        addButtons(1);
        host.pushPopup(this);
        return this;
    }

    /**
     * Like showConfirm, but the message has no arrow images and option 2 gives OK and Cancel
     * buttons.
     */
    public final Cell showInfo(String heading, String message,
                               Matcher selectionListener, int listenerId) {
        clearState();
        // reset the listener variables
        resultId = listenerId;
        mode = 7;
        selectFrame(2);

        title = heading;

        content = new ScrollableText((NumberedItem)model.root.lookup("help_text"));
        ((ScrollableText)content).setText(message);

        resultListener = selectionListener;

        addButtons(2);
        host.pushPopup(this);
        return this;
    }

    /**
     * Shows a caller-supplied background with the name running as a MarqueeText at the note item;
     * there is no title and there are no buttons.
     */
    public final Cell showImage(String name, NumberedItem note,
                                ImageElement background,
                                Matcher selectionListener, int listenerId) {
        clearState();
        // reset the listener variables
        resultId = listenerId;
        // Mode 8 makes show() and hide() skip the animations, and makes fireResult always report
        // 1.
        mode = 8;

        title = null;

        // selectFrame is not called, so the background becomes the frame as given and the
        // mat.showing and mat.hiding aliases stay as an earlier call left them.
        frame = background;
        content = new MarqueeText(note, 0, 0);

        ((MarqueeText)content).setText(name);
        resultListener = selectionListener;
        host.pushPopup(this);
        return this;
    }

    /**
     * Message dialog with caller-chosen buttons (see addButtons). Because its content is not a
     * ChoiceList, fire reports the selected button with a null value.
     */
    public final Cell showOptions(String name, String message,
                                  int buttonOption,
                                  Matcher selectionListener, int listenerId) {
        clearState();
        // reset the listener variables
        resultId = listenerId;
        resultListener = selectionListener;
        mode = 3;
        selectFrame(2);

        title = name;
        addButtons(buttonOption);

        content = new ScrollableText((NumberedItem)model.root.lookup("help_text"));
        ((ScrollableText)content).setText(message);
        host.pushPopup(this);
        return this;
    }

    /**
     * Picker built from choices and ids, with Yes, Legal and No buttons (option 5). Fire passes
     * the ChoiceList's getValue() together with the selected button.
     */
    public final Cell showList(String name, String[] choices, String[] ids,
                               Matcher selectionListener, int listenerId) {
        clearState();
        // reset the listener variables
        resultId = listenerId;
        resultListener = selectionListener;
        mode = 3;
        selectFrame(2);

        title = name;
        // add menu list
        addButtons(5);
        content = new ChoiceList(model.root, choices, ids);
        host.pushPopup(this);
        return this;
    }

    /**
     * Single-caption text entry; fire passes the selected button and the field's text.
     */
    public final Cell showTextInput(String heading, String message,
                                    int buttonOption, Matcher listener, int listenerId) {
        clearState();
        resultId = listenerId;
        resultListener = listener;
        mode = 6;
        selectFrame(2);

        title = heading;

        // add text inputbox
        addButtons(buttonOption);
        topText = new ScrollableText(
            (NumberedItem)model.root.lookup("textForm1"));
        topText.setText(message);

        StyledFont style = StyledFont.forAttributes(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        content =
            new MenuItem(4,
                         (NumberedItem)model.root.lookup("text1"),
                         (ImageElement)model.root.lookup(
                             "mat.textfield.selected_off"), style, "");

        host.pushPopup(this);
        return this;
    }

    /**
     * No buttons are added, and fire does nothing in this mode. It closes when the close key's
     * listener call returns true or when the countdown of ms milliseconds reaches zero.
     */
    public final Cell showHelp(String heading, String message, int ms,
                               Matcher selectionListener, int listenerId) {
        // active and countdown are set after clearState, which would otherwise reset them to false
        // and -1.
        clearState();
        resultId = listenerId;
        mode = 1;
        selectFrame(2);

        active = true;
        countdown = ms;
        title = heading;

        ElementRegistry root;
        root = model.root;

        content = new ScrollableText((NumberedItem)root.lookup("help_text"),
            (ImageElement)root.lookup("arrow_up_on"),
            (ImageElement)root.lookup("arrow_dw_on"));
        ((ScrollableText)content).setText(message);
        resultListener = selectionListener;
        host.pushPopup(this);
        return this;
    }

    /**
     * Picks the frame sprite and points the fixed mat.showing and mat.hiding keys at the matching
     * animation states, so show() and hide() need not know the size. Style 1 uses the small frame
     * and drops the title; any other value uses the normal frame.
     */
    private void selectFrame(int style) {
        if (style == 1) {
            title = null;
            frame = model.getSection("mat.frame.small");
            states.put("mat.showing", states.get("mat.showing.small"));
            states.put("mat.hiding", states.get("mat.hiding.small"));
        } else {
            frame = model.getSection("mat.frame");
            states.put("mat.showing", states.get("mat.showing.normal"));
            states.put("mat.hiding", states.get("mat.hiding.normal"));
        }
    }

    /**
     * Fills the button bar for an option code, in insertion order: 1 gives OK; 2 gives OK, Cancel;
     * 5 gives Yes, Legal, No; 7 gives OK, Reset, Cancel; 8 gives OK, Cancel, Forgot. Code 0, or
     * any other value, adds no buttons.
     */
    private void addButtons(int option) {
        ImageElement on, off;
        ToggleIcon buttonOK, buttonLegal, buttonCancel, buttonReset,
            buttonForgot;

        switch (option) {
        case 0:
            break;
        case 1:
            on = (ImageElement)model.root.lookup("mat.button.ok_big_on");
            off = (ImageElement)model.root.lookup("mat.button.ok_big_off");
            // ToggleIcon ids used here: 1 for OK or Yes, 2 for Cancel or No, 5 for Legal, 6 for
            // Reset, 7 for Forgot; each gets an on and an off image.
            buttonOK = new ToggleIcon(1,
                                      new ImageElement[] {on, off}, null);
            buttonBar.addItem(buttonOK);
            break;
        case 2:
            on = (ImageElement)model.root.lookup("mat.button.ok_mid_on");
            off = (ImageElement)model.root.lookup("mat.button.ok_mid_off");
            buttonOK = new ToggleIcon(1,
                                      new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.cancel_mid_on");
            off = (ImageElement)model.root.lookup("mat.button.cancel_mid_off");
            buttonCancel = new ToggleIcon(2,
                                          new ImageElement[] {on, off}, null);

            buttonBar.addItem(buttonOK);
            buttonBar.addItem(buttonCancel);
            break;
        case 8:
            on = (ImageElement)model.root.lookup("mat.button.forgot_mid_on");
            off = (ImageElement)model.root.lookup("mat.button.forgot_mid_off");
            buttonForgot = new ToggleIcon(7,
                                          new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.cancel_small_on");
            off = (ImageElement)model.root.lookup("mat.button.cancel_small_off");
            buttonCancel = new ToggleIcon(2,
                                          new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.ok_extra_small_on");
            off = (ImageElement)model.root.lookup("mat.button.ok_extra_small_off");
            buttonOK = new ToggleIcon(1,
                                      new ImageElement[] {on, off}, null);
            // Forgot is created first but added last, after OK and Cancel.
            buttonBar.addItem(buttonOK);
            buttonBar.addItem(buttonCancel);
            buttonBar.addItem(buttonForgot);
            break;
        case 7:
            on = (ImageElement)model.root.lookup("mat.button.cancel_mid2_on");
            off = (ImageElement)model.root.lookup("mat.button.cancel_mid2_off");
            buttonCancel = new ToggleIcon(2,
                                          new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.reset_on");
            off = (ImageElement)model.root.lookup("mat.button.reset_off");
            buttonReset = new ToggleIcon(6,
                                         new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.ok2_small_on");
            off = (ImageElement)model.root.lookup("mat.button.ok2_small_off");
            buttonOK = new ToggleIcon(1,
                                      new ImageElement[] {on, off}, null);

            buttonBar.addItem(buttonOK);
            buttonBar.addItem(buttonReset);
            buttonBar.addItem(buttonCancel);
            break;
        case 5:
            on = (ImageElement)model.root.lookup("mat.button.yes_on");
            off = (ImageElement)model.root.lookup("mat.button.yes_off");
            buttonOK = new ToggleIcon(1,
                                      new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.legal_on");
            off = (ImageElement)model.root.lookup("mat.button.legal_off");
            buttonLegal = new ToggleIcon(5,
                                          new ImageElement[] {on, off}, null);

            on = (ImageElement)model.root.lookup("mat.button.no_on");
            off = (ImageElement)model.root.lookup("mat.button.no_off");
            buttonCancel = new ToggleIcon(2,
                                          new ImageElement[] {on, off}, null);

            buttonBar.addItem(buttonOK);
            buttonBar.addItem(buttonLegal);
            buttonBar.addItem(buttonCancel);
            break;
        }
    }

    /**
     * close starts true, so a null listener or an unlisted mode goes back at once; otherwise the
     * listener's reply decides. For example, in a list dialog a false reply keeps the dialog open
     * for another choice.
     */
    private void fireResult() {
        boolean close = true;
        switch (mode) {
        case 2: {
            if (resultListener != null) {
                close = resultListener.matches(
                    this, resultId, buttonBar.getSelectedItem().index, null);
            }
            break;
        }
        case 6: {
            if (resultListener != null) {
                // If content is not a MenuItem, the listener is not called and close stays true.
                if (content instanceof MenuItem) {
                    close = resultListener.matches(
                        this, resultId, buttonBar.getSelectedItem().index,
                        ((MenuItem)content).getText());
                }
            }
            break;
        }
        case 1: {
            close = false;
            break;
        }
        // These modes report a fixed 1 instead of reading the button bar.
        case 8:
        case 5: {
            if (resultListener != null) {
                close = resultListener.matches(this, resultId, 1, null);
            }
            break;
        }
        case 3: {
            if (resultListener != null) {
                if (content instanceof ChoiceList == false) {
                    close = resultListener.matches(
                        this, resultId, buttonBar.getSelectedItem().index, null);
                } else {
                    close = resultListener.matches(
                        this, resultId, buttonBar.getSelectedItem().index,
                        ((ChoiceList)content).getValue());
                }
            }
            break;
        }
        case 7: {
            if (resultListener != null) {
                close = resultListener.matches(
                    this, resultId, buttonBar.getSelectedItem().index, null);
            }
            break;
        }
        case 4: {
            if (resultListener != null) {
                close = resultListener.matches(
                    this, resultId, buttonBar.getSelectedItem().index, null);
            }
            break;
        }
        default:
            break;
        }
        if (close) {
            host.goBack();
        }
    }

    /**
     * Leaves mode, resultId, resultListener and extras untouched. A countdown of -1 with active
     * false keeps mat.normal from timing out a dialog that is not a help dialog.
     */
    private void clearState() {
        buttonBar.clearItems();

        topText = null;
        bottomText = null;
        title = null;
        content = null;
        frame = null;

        // clear timeout values
        countdown = -1;
        active = false;
    }

    /**
     * For each of the four animation keys, finds this screen's model in the host resources by
     * title and reads its linked SectionList; a state is registered only when that link exists.
     */
    private void registerStateViews() {
        SectionList showingNormal;
        SectionList hidingNormal;
        SectionList showingSmall;
        SectionList hidingSmall;
        // The showing sequences play on entry, the hiding ones on exit
        if ((showingNormal = host.resources.getItemByName(model.title)
              .getLink("mat.showing.normal")) != null) {
            states.put("mat.showing.normal", new SectionState(showingNormal) {
                private final BaseScreen screen;
                private AnimationSequence playlist;

                {
                    screen = DialogScreen.this;
                    // create a playlist from the section list. if a section is flagged
                    // as a backwards transition, load it in reverse.
                    playlist = new AnimationSequence(null);
                    // Sections of kind 1 are looked up under their label plus #BACKWARD; for
                    // example, a kind-1 section labelled fade loads the item fade#BACKWARD.
                    for (int i = 0; i < showingNormal.size(); i++) {
                        if (showingNormal.getItem(i).kind == 1) {
                            playlist.add(screen.findItem(showingNormal.getItem(i).label + "#BACKWARD"));
                        } else {
                            playlist.add(screen.findItem(showingNormal.getItem(i).label));
                        }
                    }
                    // activate is called once at construction, so the playlist's update runs
                    // before the state is first entered, and again on each later activation.
                    activate();
                }
                public final void paint(Graphics graphics) {
                    playlist.paint(graphics);
                    // The overlay is drawn only when duration and progress are both known (not
                    // Integer.MIN_VALUE) and the current section is not marked safe.
                    if (playlist.getDuration() != Integer.MIN_VALUE
                        && playlist.getProgress() != Integer.MIN_VALUE
                        && !(screen.findItem(playlist.current.getSpec().label)).getSpec().safe) {
                        screen.paintOverlay(graphics, playlist.getDuration(), playlist.getProgress());
                    }
                }
                public void onEvent(String eventType) {
                }
                public final void update() {
                    // When advance returns false the sequence has ended, and deactivate hands over
                    // to the next state.
                    if (!playlist.advance()) {
                        deactivate();
                    }
                }
                public final void activate() {
                    playlist.update();
                }
                public final void deactivate() {
                    // A finished showing animation leaves the dialog in mat.normal and activates
                    // it.
                    screen.currentState = screen.getState("mat.normal");
                    screen.currentState.activate();
                }
            });
        }
        if ((hidingNormal = host.resources.getItemByName(model.title)
              .getLink("mat.hiding.normal")) != null) {
            states.put("mat.hiding.normal", new SectionState(hidingNormal) {
                private final BaseScreen screen;
                private AnimationSequence playlist;

                {
                    screen = DialogScreen.this;
                    playlist = new AnimationSequence(null);
                    for (int i = 0; i < hidingNormal.size(); i++) {
                        if (hidingNormal.getItem(i).kind == 1) {
                            playlist.add(screen.findItem(hidingNormal.getItem(i).label + "#BACKWARD"));
                        } else {
                            playlist.add(screen.findItem(hidingNormal.getItem(i).label));
                        }
                    }
                    activate();
                }
                public final void paint(Graphics graphics) {
                    playlist.paint(graphics);
                    if (playlist.getDuration() != Integer.MIN_VALUE
                        && playlist.getProgress() != Integer.MIN_VALUE
                        && !(screen.findItem(playlist.current.getSpec().label)).getSpec().safe) {
                        screen.paintOverlay(graphics, playlist.getDuration(), playlist.getProgress());
                    }
                }
                public void onEvent(String eventType) {
                }
                public final void update() {
                    if (!playlist.advance()) {
                        deactivate();
                    }
                }
                public final void activate() {
                    playlist.update();
                }
                public final void deactivate() {
                    // A finished hiding animation goes to mat.label with a timeout of 5000 if such
                    // a state is registered. Otherwise it goes to mat.hidden and the screen is
                    // removed from the host.
                    if (screen.getState("mat.label") != null) {
                        screen.currentState = screen.getState("mat.label");
                        screen.timeout = 5000;
                        screen.currentState.activate();
                    } else {
                        screen.currentState = screen.getState("mat.hidden");
                        screen.currentState.activate();
                        screen.host.removeScreen(screen);
                    }
                }
            });
        }
        if ((showingSmall = host.resources.getItemByName(model.title)
              .getLink("mat.showing.small")) != null) {
            // Same as the normal showing state, but built from the small-frame sections that
            // selectFrame(1) selects.
            states.put("mat.showing.small", new SectionState(showingSmall) {
                private final BaseScreen screen;
                private AnimationSequence playlist;

                {
                    screen = DialogScreen.this;
                    playlist = new AnimationSequence(null);
                    for (int i = 0; i < showingSmall.size(); i++) {
                        if (showingSmall.getItem(i).kind == 1) {
                            playlist.add(screen.findItem(showingSmall.getItem(i).label + "#BACKWARD"));
                        } else {
                            playlist.add(screen.findItem(showingSmall.getItem(i).label));
                        }
                    }
                    activate();
                }
                public final void paint(Graphics graphics) {
                    playlist.paint(graphics);
                    if (playlist.getDuration() != Integer.MIN_VALUE
                        && playlist.getProgress() != Integer.MIN_VALUE
                        && !(screen.findItem(playlist.current.getSpec().label)).getSpec().safe) {
                        screen.paintOverlay(graphics, playlist.getDuration(), playlist.getProgress());
                    }
                }
                public void onEvent(String eventType) {
                }
                public final void update() {
                    if (!playlist.advance()) {
                        deactivate();
                    }
                }
                public final void activate() {
                    playlist.update();
                }
                public final void deactivate() {
                    screen.currentState = screen.getState("mat.normal");
                    screen.currentState.activate();
                }
            });
        }
        if ((hidingSmall = host.resources.getItemByName(model.title)
              .getLink("mat.hiding.small")) != null) {
            // Same as the normal hiding state, including the mat.label or mat.hidden ending, but
            // built from the small-frame sections.
            states.put("mat.hiding.small", new SectionState(hidingSmall) {
                private final BaseScreen screen;
                private AnimationSequence playlist;

                {
                    screen = DialogScreen.this;
                    playlist = new AnimationSequence(null);
                    for (int i = 0; i < hidingSmall.size(); i++) {
                        if (hidingSmall.getItem(i).kind == 1) {
                            playlist.add(screen.findItem(hidingSmall.getItem(i).label + "#BACKWARD"));
                        } else {
                            playlist.add(screen.findItem(hidingSmall.getItem(i).label));
                        }
                    }
                    activate();
                }
                public final void paint(Graphics graphics) {
                    playlist.paint(graphics);
                    if (playlist.getDuration() != Integer.MIN_VALUE
                        && playlist.getProgress() != Integer.MIN_VALUE
                        && !(screen.findItem(playlist.current.getSpec().label)).getSpec().safe) {
                        screen.paintOverlay(graphics, playlist.getDuration(), playlist.getProgress());
                    }
                }
                public void onEvent(String eventType) {
                }
                public final void update() {
                    if (!playlist.advance()) {
                        deactivate();
                    }
                }
                public final void activate() {
                    playlist.update();
                }
                public final void deactivate() {
                    if (screen.getState("mat.label") != null) {
                        screen.currentState = screen.getState("mat.label");
                        screen.timeout = 5000;
                        screen.currentState.activate();
                    } else {
                        screen.currentState = screen.getState("mat.hidden");
                        screen.currentState.activate();
                        screen.host.removeScreen(screen);
                    }
                }
            });
        }
    }

    /**
     * Accessors used by the state classes.
     */
    public static GameScreen getContext(DialogScreen dialog) {
        // These static accessors give the anonymous state classes access to private fields;
        // getContext, getEngine and getEngineRef all return the host.
        return dialog.host;
    }

    public static Drawable getContent(DialogScreen dialog) {
        return dialog.content;
    }

    public static boolean isActive(DialogScreen dialog) {
        return dialog.active;
    }

    public static int decrementCountdown(DialogScreen dialog, int interval) {
        // Subtracts the interval and returns the new value; for example, 250 minus 100 leaves 150.
        // The value may drop below zero, which mat.normal treats as expired.
        return dialog.countdown -= interval;
    }

    public static int getCountdown(DialogScreen dialog) {
        return dialog.countdown;
    }

    public static int getResultId(DialogScreen dialog) {
        return dialog.resultId;
    }

    public static Matcher getResultListener(DialogScreen dialog) {
        return dialog.resultListener;
    }

    public static GameScreen getEngine(DialogScreen dialog) {
        return dialog.host;
    }

    public static GameScreen getEngineRef(DialogScreen dialog) {
        return dialog.host;
    }
}
