/*
 * Loading runs on a thread of its own while the splash shows; once the skin images are in,
 * onLoaded builds every screen and starts the status sync, whose PendingLoad fills the channel
 * list. After that, dispatchCommand turns screen commands into ApiClient requests, and their
 * answers come back to the inner Handler. Several fields (buyChannel, buyPackage, vodTitle,
 * payTarget, pinCommand) carry state from the step that sends a request or opens a dialog to the
 * Handler callback or the matches call that finishes it, so each must be set before its request
 * goes out.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The application. It shows the splash, parses the layout and loads its skin images, builds the
 * screens on a GameScreen, syncs the status (MatAppRoamingTask, then PendingLoad), and runs the
 * commands the screens dispatch and the keys they leave: guide pages, purchases, the PIN check,
 * playback, reminders, zapping, favourites and the menu. Request answers arrive at its Handler.
 */
public final class MatApp extends App implements Target, Matcher, ReminderCallback {
    /**
     * Length of one programme guide page, in seconds.
     */
    private static final long GUIDE_WINDOW = 10800;
    /**
     * Titles per VOD page.
     */
    private static final int VOD_PAGE = 10;

    /**
     * Dialog ids: passed to the dialog as its id and given back as row in matches, which picks the
     * follow-up by them.
     */
    private static final int PIN = 1;
    private static final int VOD_OPTION = 2;
    private static final int OPERATOR_PIN = 3;
    private static final int OPERATOR_CODE = 4;
    private static final int INFO = 5;
    private static final int EXIT = 6;

    /**
     * The last constructed app, used by the static shutdown.
     */
    private static MatApp instance;

    private MIDlet midlet;
    private ApiClient apiClient;
    private Handler handler;
    private GameScreen mainScreen;
    private Displayable currentScreen;
    private AppAlert alert;
    private AppAlert errorAlert;
    private PendingLoad pendingTask;
    private Playlist playlist;
    private Timer timer;
    /**
     * Pending timer task for the end of the programme being watched; cancelled by stopPlayback.
     */
    private MatAppTick tick;
    private BacklightTask backlight;
    private WidgetList widgets;
    private MaterialScreen material;
    private BrickListScreen brickList;
    private BuyScreen buyScreen;
    private DialogScreen dialog;
    private MenuPanel menu;
    private AutoHideScreen autoHide;
    private VideoPlayer player;
    private boolean favouritesOnly;
    /**
     * The command held back for the PIN, and the one let through after the right PIN.
     */
    private CommandEntry pinCommand;
    /**
     * Compared by identity in needsPin, so only that very CommandEntry object skips the PIN.
     */
    private CommandEntry pinPassed;
    /**
     * Kept for the Handler: onCrossSelling and onSubscriptionPayment read the channel and package
     * of the last offer and payment.
     */
    private Channel buyChannel;
    private SubscriptionPackage buyPackage;
    /**
     * The args of the last VOD info command (channel, title), reused by the VOD option dialog and
     * by onVodPayment.
     */
    private Object[] vodTitle;
    /**
     * Channel id or VOD title of the last payment, sent with the operator PIN or code.
     */
    private String payTarget;
    /**
     * Channel number typed so far and when its last digit came, in ms.
     */
    private int digits;
    private long digitTime;

    public MatApp(MIDlet midlet) {
        instance = this;
        this.midlet = midlet;
        // Set before any AppAlert is shown, since showAlert goes through App.display.
        App.display = Display.getDisplay(midlet);
        ConsoleForm.setMidlet(midlet);
        this.alert = new AppAlert(AlertType.INFO);
        this.errorAlert = new AppAlert(AlertType.ERROR);
        this.currentScreen = new SplashCanvas();
        App.display.setCurrent(this.currentScreen);
        // The layout and images load off the UI thread, so the splash keeps painting meanwhile.
        new Thread() {
            public final void run() {
                load();
            }
        }.start();
    }

    /**
     * Parses the bundled layout and queues its images; onLoaded goes on once they are in.
     */
    private void load() {
        this.handler = new Handler();
        this.apiClient = new ApiClient(this.handler);
        this.timer = new Timer();
        try {
            RecordStoreCache.init();
            this.widgets = LayoutXmlLoader.parseScreen(HttpLoader.readResource("/layout.xml"), ImageCache.getInstance());
            // The theme's title serves as the base URL the image cache fetches from.
            ImageCache.getInstance().baseUrl = this.widgets.theme.title;
            // This app is the batch listener; its onLoaded runs after the last image.
            ImageCache.getInstance().enqueue(new ImageBatch(this.widgets.entries, this));
        } catch (Exception e) {
            // When parsing fails no batch is queued, so onLoaded is not reached from here.
            ExceptionUtil.printError(e);
        }
    }

    /**
     * The skin images are loaded: builds the screens and asks for the status.
     */
    public final void onLoaded() {
        // The GameScreen comes first: every screen takes it as host.
        this.mainScreen = new GameScreen(this.widgets, this);
        this.material = new MaterialScreen(this.widgets.getItemByName("material"), this.mainScreen);
        this.material.assets = this.widgets.theme.getFirstItem();
        this.brickList = new BrickListScreen(this.widgets.getItemByName("bricklist"), this.mainScreen);
        this.buyScreen = new BuyScreen(this.widgets.getItemByName("buy"), this.mainScreen);
        this.dialog = new DialogScreen(this.widgets.getItemByName("dialog"), this.mainScreen);
        this.menu = new MenuPanel(this.widgets.getItemByName("menu"), this.mainScreen);
        this.autoHide = new AutoHideScreen(this.widgets.getItemByName("autohide"), this.mainScreen);
        this.player = new VideoPlayer(this.mainScreen);
        // The material screen is pushed first, so it stays at the bottom under the others.
        this.mainScreen.pushScreen(this.material);
        this.currentScreen = this.mainScreen;
        // run is called directly, so the status task runs on the thread that called onLoaded.
        new MatAppRoamingTask(this, null).run();
    }

    /**
     * Each part is checked for null, since this may run before onLoaded has built it.
     */
    public static void shutdown() {
        MatApp app = instance;
        if (app == null) {
            return;
        }
        if (app.player != null) {
            app.stopPlayback();
        }
        if (app.timer != null) {
            app.timer.cancel();
        }
        if (app.mainScreen != null) {
            app.mainScreen.stop();
        }
        RecordStoreCache.close();
        RecordStoreManager.closeStores();
    }

    /**
     * After a channel change on the main screen: fetches the guide of the selected channel when it
     * has none yet.
     */
    public final void refresh() {
        Channel ch = this.brickList.getSelectedItem();
        // A channel with no playlist yet gets its first guide page; otherwise its brick is only
        // redrawn.
        if (ch != null && ch.playlist == null) {
            requestGuide(ch);
        } else if (ch != null) {
            this.brickList.refreshBrick(ch);
        }
    }

    /**
     * Live channels ask for the first GUIDE_WINDOW seconds from now; the channel keeps the window
     * (guideStart and guideLength) that BrickListScreen pages on. VOD channels
     * ask for their first VOD_PAGE titles.
     */
    private void requestGuide(Channel ch) {
        RequestState rs = new RequestState();
        if (ch.isLive()) {
            ch.guideStart = 0;
            ch.guideLength = GUIDE_WINDOW;
            // Values are channel id, start offset and length; a first page always starts at 0. No
            // arguments are set, which is how onGuide tells a first page from a further one.
            rs.values = new String[]{ch.id, "0", Long.toString(GUIDE_WINDOW)};
            this.apiClient.requestChannelEsg(rs, true);
        } else {
            rs.values = new String[]{ch.id, "0", Integer.toString(VOD_PAGE)};
            this.apiClient.requestVodTitles(rs, true);
        }
    }

    /**
     * Asks get_image.php for each channel's "logo" image that is not stored yet. ChannelBrick finds
     * it under "CH_IMG" + id.
     */
    private void requestLogos(Vector channels) {
        for (int i = 0; i < channels.size(); i++) {
            Channel ch = (Channel) channels.elementAt(i);
            ImageTag logo = ch.getImageByName("logo");
            if (logo != null && logo.id != null) {
                // logoId is set even when the image is already stored, so the brick can find it
                // either way.
                ch.logoId = logo.id;
                // Only images not yet in the cache are requested; onImage stores the answer under
                // the same "CH_IMG" key.
                if (ImageCache.getInstance().getImage("CH_IMG" + logo.id, true) == null) {
                    RequestState rs = new RequestState();
                    rs.values = new String[]{logo.id};
                    this.apiClient.requestImage(rs);
                }
            }
        }
    }

    public final void openMenu() {
        Channel ch = focusChannel();
        Vector favourites = ChannelManager.getFavorites();
        // The first entry adds or removes the focused channel, by whether the favourites contain
        // it.
        boolean favourite = ch != null && favourites != null && favourites.contains(ch);
        // The second string of each entry is the path invoke tests for.
        this.menu.setItems(new NamedRef[]{
            new NamedRef(StringTable.lookup(favourite ? "menuFavRemove" : "menuFavAdd"), favourite ? "fav.remove" : "fav.add", this),
            new NamedRef(StringTable.lookup(this.favouritesOnly ? "menuAllChannels" : "menuFavOnly"), "fav.only", this),
            new NamedRef(StringTable.lookup("menuHelp"), "help", this),
            new NamedRef(StringTable.lookup("menuExit"), "exit", this)});
        this.mainScreen.pushScreen(this.menu);
    }

    /**
     * The channel being watched, else the one selected on the main screen.
     */
    private Channel focusChannel() {
        if (ChannelManager.getActiveChannel() != null) {
            return ChannelManager.getActiveChannel();
        }
        return this.brickList.getSelectedItem();
    }

    /**
     * Menu entries.
     */
    public final void invoke(String path) {
        Channel ch = focusChannel();
        if (path.equals("fav.add") && ch != null) {
            ChannelManager.addFavorite(ch);
            RecordStoreManager.saveFavourites(ChannelManager.getFavorites());
        } else if (path.equals("fav.remove") && ch != null) {
            ChannelManager.removeFavorite(ch);
            RecordStoreManager.saveFavourites(ChannelManager.getFavorites());
        } else if (path.equals("fav.only")) {
            Vector favourites = ChannelManager.getFavorites();
            // Turning the filter on needs at least one favourite: with 2 favourites false becomes
            // true, with none it stays false and all channels show; turning it off always gives
            // false.
            this.favouritesOnly = !this.favouritesOnly && favourites != null && favourites.size() > 0;
            // Refreshing after the swap fetches the guide of the newly selected channel if it
            // lacks one.
            this.brickList.setItems(this.favouritesOnly ? favourites : ChannelManager.getChannels());
            refresh();
        } else if (path.equals("help")) {
            this.dialog.showHelp(StringTable.lookup("helpTitle"), StringTable.lookup("helpText"), 15000, this, INFO);
        } else if (path.equals("exit")) {
            // A yes on this dialog reaches matches with row EXIT, which shuts down and ends the
            // MIDlet.
            this.dialog.showOptions(StringTable.lookup("menuExit"), StringTable.lookup("exitText"), 2, this, EXIT);
        }
    }

    public final void dispatchCommand(CommandEntry command) {
        Object[] args = command.args;
        // Codes handled: 2 buy offer, 3 VOD price, 6 live play, 7 VOD play, 12 next guide page, 16
        // pay, 17 reminder, 18 stop; others are ignored. args[0] is the channel for each code but
        // 12.
        switch (command.code) {
        case 2:
            if (!needsPin((Channel) args[0], command)) {
                showOffer((Channel) args[0]);
            }
            break;
        case 3:
            if (!needsPin((Channel) args[0], command)) {
                RequestState rs = new RequestState();
                rs.values = new String[]{((ReminderItem) args[1]).title};
                // Held for the option dialog and the VOD payment that follow.
                this.vodTitle = args;
                this.apiClient.requestVodInfo(rs);
            }
            break;
        case 6:
            if (!needsPin((Channel) args[0], command)) {
                RequestState rs = new RequestState();
                rs.values = new String[]{((Channel) args[0]).id};
                // onLiveUrl reads the channel back from arguments[0].
                rs.arguments = args;
                this.apiClient.requestLiveUrl(rs);
            }
            break;
        case 7: {
            RequestState rs = new RequestState();
            rs.values = new String[]{((ReminderItem) args[1]).title};
            // Code 7 asks no PIN; onVodUrl reads channel and title from arguments[0] and [1].
            rs.arguments = args;
            this.apiClient.requestVodUrl(rs);
            break;
        }
        case 12: {
            // args[0] is the request of the page before, whose arguments[0] is the channel;
            // reusing it keeps arguments non-null, so onGuide appends the page.
            RequestState rs = (RequestState) args[0];
            Channel ch = (Channel) rs.arguments[0];
            if (ch.isLive()) {
                // the next page starts where the one just asked for ends
                ch.guideStart = ch.guideStart + ch.guideLength;
                this.apiClient.requestChannelEsg(rs, true);
            } else {
                this.apiClient.requestVodTitles(rs, true);
            }
            break;
        }
        case 16:
            pay((Channel) args[0]);
            break;
        case 17:
            toggleReminder((Channel) args[0], (ReminderItem) args[1]);
            break;
        case 18:
            stopPlayback();
            break;
        default:
            break;
        }
    }

    /**
     * Adult-rated channels ask for the PIN first; the command runs again once verifyPin accepts it.
     */
    private boolean needsPin(Channel ch, CommandEntry command) {
        // adultType 0 needs no PIN, and the command let through by onVerifyPin passes without
        // asking again.
        if (ch.adultType == 0 || command == this.pinPassed) {
            return false;
        }
        // Held until onVerifyPin; a newer PIN prompt replaces it.
        this.pinCommand = command;
        this.dialog.showTextInput(StringTable.lookup("pinTitle"), StringTable.lookup("pinText"), 2, this, PIN);
        return true;
    }

    private void showOffer(Channel ch) {
        this.buyChannel = ch;
        this.buyScreen.setChannel(ch);
        // A hidden buy screen is put in its label state first; pushScreen then calls show on it
        // from there.
        if (this.buyScreen.currentState == this.buyScreen.getState("mat.hidden")) {
            this.buyScreen.currentState = this.buyScreen.getState("mat.label");
            this.buyScreen.currentState.activate();
        }
        this.mainScreen.pushScreen(this.buyScreen);
        // Only channels with a selling link fetch the page; onCrossSelling adds it to the offer
        // text.
        if (ch.sellingLink != null) {
            RequestState rs = new RequestState();
            rs.values = new String[]{ch.sellingLink};
            this.apiClient.requestSellingPage(rs);
        }
    }

    /**
     * Pays the first option of the channel's first package.
     */
    private void pay(Channel ch) {
        // A channel with no package, or a first package with no option, gets the "noOffer" dialog
        // and no request.
        if (ch.items.size() == 0 || ((SubscriptionPackage) ch.items.elementAt(0)).optionCount() == 0) {
            tell("paymentTitle", StringTable.lookup("noOffer"));
            return;
        }
        // Kept so onSubscriptionPayment can select the paid package.
        this.buyPackage = (SubscriptionPackage) ch.items.elementAt(0);
        this.payTarget = ch.id;
        RequestState rs = new RequestState();
        rs.values = new String[]{ch.id, this.buyPackage.id, this.buyPackage.getOption(0).id};
        this.apiClient.requestSubscriptionPayment(rs);
    }

    private void toggleReminder(Channel ch, ReminderItem item) {
        CalendarReminder reminder = item.reminder;
        if (reminder == null) {
            // No reminder yet saves a new one; otherwise the existing one is deleted. The tag
            // carries the item, so onSaved and onDeleted can set or clear its reminder.
            reminder = new CalendarReminder(item.description, ch.name, item.startTime, item.endTime);
            reminder.tag = item;
            reminder.save(this);
        } else {
            reminder.tag = item;
            reminder.delete(this);
        }
    }

    /**
     * Plays the URL; the channel (and for VOD the title) becomes the active one. The backlight is
     * kept on, and a MatAppTick moves the channel's guide on when its programme ends.
     */
    private void startPlayback(Channel ch, ReminderItem title, String url) {
        // Cancels the backlight and tick of the playback before, so only one of each stays
        // scheduled.
        stopPlayback();
        this.player.play(url);
        ChannelManager.setActive(ch, title);
        this.backlight = new BacklightTask(this.midlet);
        // The backlight task runs at once and then every 10 s.
        this.timer.schedule(this.backlight, 0L, 10000L);
        this.playlist = ch.playlist;
        if (ch.isLive() && this.playlist != null && this.playlist.current() != null) {
            // Seconds left in the current programme: an end 900 s from now schedules the tick
            // after 900000 ms.
            long left = this.playlist.current().endTime - TimeUtil.currentSeconds(true);
            // A programme already over schedules no tick.
            if (left > 0) {
                this.tick = new MatAppTick(this);
                this.timer.schedule(this.tick, left * 1000);
            }
        }
        this.brickList.refreshBrick(ch);
    }

    private void stopPlayback() {
        this.player.stopPlayback();
        ChannelManager.setActive(null, null);
        if (this.backlight != null) {
            this.backlight.cancel();
            this.backlight = null;
        }
        if (this.tick != null) {
            this.tick.cancel();
            this.tick = null;
        }
    }

    /**
     * While watching, UP/DOWN zap to the next/previous playable live channel and digits to the
     * channel of that number (digits within 1.5 s add up). FIRE brings the channel list back, the
     * left soft key opens the menu.
     */
    public final void handleKey(int key) {
        Channel active = ChannelManager.getActiveChannel();
        // The soft key is tested first, so it opens the menu whatever is playing; FIRE works only
        // once onLoaded has built the list.
        if (key == HandsetConfig.KEY_SOFT_LEFT) {
            openMenu();
        } else if (key == HandsetConfig.KEY_FIRE && this.brickList != null) {
            this.mainScreen.pushScreen(this.brickList);
        } else if (active != null && (key == HandsetConfig.KEY_UP || key == HandsetConfig.KEY_DOWN)) {
            Channel next = (key == HandsetConfig.KEY_UP)
                ? ChannelManager.nextChannel(active, this.favouritesOnly)
                : ChannelManager.previousChannel(active, this.favouritesOnly);
            zap(next);
        } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 && ChannelManager.getChannels() != null) {
            long now = System.currentTimeMillis();
            // A digit more than 1500 ms after the last one starts a new number: pressing 1 then 2
            // quickly gives 12, after a pause just 2.
            this.digits = (now - this.digitTime > 1500) ? key - Canvas.KEY_NUM0 : this.digits * 10 + key - Canvas.KEY_NUM0;
            this.digitTime = now;
            Channel ch = ChannelManager.findChannelByNumber(this.digits, this.favouritesOnly);
            // The number is looked up on every digit, so "1" may zap before "12" is complete; only
            // live channels with a playable stream are taken.
            if (ch != null && ch.isLive() && ch.hasPlayable) {
                zap(ch);
            }
        }
    }

    private void zap(Channel ch) {
        if (ch == null) {
            return;
        }
        this.brickList.selectItem(ch);
        this.brickList.refreshBrick(ch);
        // Goes through dispatchCommand as code 6, so adult channels still ask for the PIN.
        dispatchCommand(new CommandEntry(null, null, 6, new Channel[]{ch}));
    }

    /**
     * Dialog results. row is the dialog's id, column the button (1 OK or yes, 2 cancel or no, 5
     * legal; -1 when a help dialog timed out).
     */
    public final boolean matches(Cell cell, int row, int column, String text) {
        // Any button but OK ends here: the legal button on the VOD options shows the terms, the
        // rest just close.
        if (column != 1) {
            if (row == VOD_OPTION && column == 5) {
                this.dialog.showConfirm(StringTable.lookup("vodOptionsTitle"), StringTable.lookup("vodLegal"), this, INFO);
                // the dialog now shows the terms: it stays up
                return false;
            }
            // Returning true lets the dialog go; false keeps it up.
            return true;
        }
        RequestState rs = new RequestState();
        if (row == PIN) {
            // The typed PIN goes to verifyPin; onVerifyPin handles the answer.
            rs.values = new String[]{text};
            this.apiClient.requestPin(rs);
        } else if (row == VOD_OPTION && text != null) {
            rs.values = new String[]{((ReminderItem) this.vodTitle[1]).title, text};
            this.payTarget = ((ReminderItem) this.vodTitle[1]).title;
            this.apiClient.requestVodPayment(rs);
        } else if (row == OPERATOR_PIN) {
            // payTarget is whichever of channel id or VOD title the last payment set.
            this.apiClient.submitOperatorPin(this.payTarget, text, null, this.handler);
        } else if (row == OPERATOR_CODE) {
            this.apiClient.submitOperatorCode(this.payTarget, text, null, this.handler);
        } else if (row == EXIT) {
            // Shutdown cancels the timers and closes the stores before the MIDlet is ended.
            shutdown();
            this.midlet.notifyDestroyed();
        }
        return true;
    }

    /**
     * The title is a string table key; the text is shown as given.
     */
    private void tell(String titleKey, String text) {
        this.dialog.showInfo(StringTable.lookup(titleKey), text, this, INFO);
    }

    /**
     * A saved reminder is shown over its card.
     */
    public final void onSaved(CalendarReminder reminder) {
        ((ReminderItem) reminder.tag).reminder = reminder;
        // The card's text and background come from the dialog layout's "reminder_text" and
        // "reminder_bg" elements.
        ElementRegistry skin = this.widgets.getItemByName("dialog").root;
        this.dialog.showImage(reminder.summary, (NumberedItem) skin.lookup("reminder_text"),
            (ImageElement) skin.lookup("reminder_bg"), this, INFO);
    }

    public final void onSaveFailed() {
        tell("reminderTitle", StringTable.lookup("reminderSaveFailed"));
    }

    public final void onDeleted(CalendarReminder reminder) {
        ((ReminderItem) reminder.tag).reminder = null;
    }

    public final void onDeleteFailed() {
        tell("reminderTitle", StringTable.lookup("reminderDeleteFailed"));
    }

    public final void onLoaded(CalendarReminder[] reminders) {
        ChannelManager.setPendingEntries(reminders);
    }

    /**
     * Static accessors for the tasks that are handed the app.
     */
    public static Displayable getMainScreen(MatApp app) {
        return app.mainScreen;
    }

    public static Displayable getCurrentScreen(MatApp app) {
        return app.currentScreen;
    }

    public static AppAlert getAlert(MatApp app) {
        return app.alert;
    }

    public static AppAlert getErrorAlert(MatApp app) {
        return app.errorAlert;
    }

    public static void setPendingTask(MatApp app, PendingLoad task) {
        app.pendingTask = task;
    }

    public static PendingLoad getPendingTask(MatApp app) {
        return app.pendingTask;
    }

    public static ApiClient getApiClient(MatApp app) {
        return app.apiClient;
    }

    public static Playlist getPlaylist(MatApp app) {
        return app.playlist;
    }

    /**
     * Applies a status answer. Each section the answer carries is saved with its version; the
     * sections it left out (the app already holds their version) are loaded from the record
     * store. Then the channels, favourites and reminders are set up and the channel list shown.
     * first, when given, is the channel to select.
     */
    public final class PendingLoad implements Runnable {
        private SubscriptionsModel status;
        private Channel first;

        public PendingLoad(SubscriptionsModel status, Channel first) {
            this.status = status;
            this.first = first;
        }

        public final void run() {
            // A section is in the answer when its version or settings are non-null.
            boolean channels = this.status.channelsVer != null;
            boolean subscriptions = this.status.subscriptionsVer != null;
            boolean settings = this.status.appSettings != null;
            // Loads from the record store only the sections the answer left out: with channels
            // present but no subscriptions or settings, just those two are read.
            RecordStoreManager.loadSections(!channels, !subscriptions, !settings, this.status);
            ChannelManager.applyConfig(this.status);
            // saved once linked, so each package is written with its channels
            if (channels) {
                RecordStoreManager.saveSection(this.status, "channelsList");
            }
            if (subscriptions) {
                RecordStoreManager.saveSection(this.status, "subscriptionsModel");
            }
            if (settings) {
                RecordStoreManager.saveSection(this.status, "appSettings");
            }
            ChannelManager.setFavorites(RecordStoreManager.loadFavourites());
            CalendarReminder.loadAll(MatApp.this);
            brickList.setItems(ChannelManager.getChannels());
            // Polls the channels every 60 s, the first poll 60 s from now.
            timer.schedule(new ChannelPollTask(MatApp.this, null), 60000L, 60000L);
            // Selected after setItems, which sets the list it is chosen from.
            if (this.first != null) {
                brickList.selectItem(this.first);
            }
            // autoHide goes in before brickList, so the list ends on top and gets the keys.
            mainScreen.pushScreen(autoHide);
            mainScreen.pushScreen(brickList);
            requestLogos(ChannelManager.getChannels());
            // Fetches the guide of the selected channel when it has none.
            refresh();
        }
    }

    /**
     * Receives the answers of every request, and the operator gateway's answers to a posted PIN or
     * code (onRefused to onUnavailable, through ApiClient's fire methods).
     */
    public final class Handler extends EventListenerAdapter {
        /**
         * Programme guide (getChannelEsg) and VOD titles (getChannelVod): a first page becomes the
         * channel's playlist, a further page (asked with the channel as argument) is appended.
         */
        public final void onChannelEsg(Playlist page) {
            onGuide(page);
        }

        public final void onChannelVod(Playlist page) {
            onGuide(page);
        }

        private void onGuide(Playlist page) {
            // A null page is dropped with no message.
            if (page == null) {
                return;
            }
            // Only a further page, from dispatchCommand code 12, carries arguments; requestGuide
            // sets none.
            if (page.source.arguments != null) {
                ChannelManager.applyChannelUpdate(page);
            } else {
                ChannelManager.updateChannel(page);
            }
            // The page's order is matched against the channel ids.
            Channel ch = ChannelManager.findChannelById(Integer.toString(page.order));
            if (ch != null) {
                // Once guide data is in, the channel's brick shows and is redrawn.
                ch.visible = true;
                brickList.refreshBrick(ch);
            }
        }

        public final void onImage(DataBlock blob) {
            // values[0] is the logo id requestLogos sent, giving the same key ChannelBrick reads.
            String key = "CH_IMG" + blob.source.values[0];
            try {
                // Decoding comes first, so data that is no image throws before it is saved or
                // cached.
                Image image = Image.createImage(blob.data, 0, blob.data.length);
                RecordStoreManager.saveImage(key, blob.data);
                ImageCache.getInstance().putImage(key, image);
            } catch (Exception e) {
                ExceptionUtil.printError(e);
            }
        }

        /**
         * The channel's selling page: its text and offer lines go under the selling text.
         */
        public final void onCrossSelling(KeyValueList offer) {
            // Without an offer on screen there is no channel to attach the page to.
            if (offer == null || buyChannel == null) {
                return;
            }
            // Joined with "|": selling text "A", name "B" and one value "C" give "A|B|C".
            StringBuffer text = new StringBuffer(buyChannel.sellingText == null ? "" : buyChannel.sellingText);
            if (offer.name != null) {
                text.append("|").append(offer.name);
            }
            for (int i = 0; i < offer.size(); i++) {
                text.append("|").append(offer.valueAt(i));
            }
            buyScreen.setOffer(text.toString());
        }

        /**
         * doSubscriptionPayment: paid binds the package to its channels and plays the channel.
         */
        public final void onSubscriptionPayment(PairResponse payment) {
            // Paid means status 1 with error 0.
            if (payment != null && payment.statusCode == 1 && payment.errorCode == 0) {
                buyPackage.selectDefault();
                buyScreen.hide();
                // A new CommandEntry, not pinPassed, so an adult channel asks for the PIN again
                // before playing.
                dispatchCommand(new CommandEntry(null, null, 6, new Channel[]{buyChannel}));
            } else {
                unpaid(payment);
            }
        }

        /**
         * getVODPrice: the title's options in a list dialog.
         */
        public final void onVodPrice(VodPriceResponse price) {
            if (price == null || price.info == null || price.info.optionCount() == 0) {
                unpaid(price);
                return;
            }
            String[] choices = new String[price.info.optionCount()];
            String[] ids = new String[choices.length];
            for (int i = 0; i < choices.length; i++) {
                Subscription option = price.info.getOption(i);
                // Each row reads "price currency / duration"; its option id goes in ids at the
                // same index.
                choices[i] = option.price + " " + option.currency + " / " + option.duration;
                ids[i] = option.id;
            }
            dialog.showList(StringTable.lookup("vodOptionsTitle"), choices, ids, MatApp.this, VOD_OPTION);
        }

        /**
         * doVODPayment: paid plays the title.
         */
        public final void onVodPayment(TitledEntry payment) {
            if (payment != null && payment.statusCode == 1 && payment.errorCode == 0) {
                // vodTitle still holds the channel and title of the priced command, as code 7
                // expects.
                dispatchCommand(new CommandEntry(null, null, 7, vodTitle));
            } else {
                unpaid(payment);
            }
        }

        private void unpaid(ParseResult answer) {
            // The server's label is shown when it sent one, else the generic text.
            String text = (answer != null && answer.label != null) ? answer.label : StringTable.lookup("paymentNotCompleted");
            tell("paymentTitle", text);
        }

        /**
         * getLiveUrl.
         */
        public final void onLiveUrl(TextResponse url) {
            if (url != null && url.statusCode == 1 && url.value != null) {
                // arguments[0] is the channel dispatchCommand code 6 put there.
                Channel ch = (Channel) url.source.arguments[0];
                startPlayback(ch, null, url.value);
            } else {
                tell("playTitle", (url != null && url.label != null) ? url.label : StringTable.lookup("playError"));
            }
        }

        /**
         * getVODUrl.
         */
        public final void onVodUrl(TextParseResult url) {
            if (url != null && url.statusCode == 1 && url.text != null) {
                startPlayback((Channel) url.source.arguments[0], (ReminderItem) url.source.arguments[1], url.text);
            } else {
                tell("playTitle", (url != null && url.label != null) ? url.label : StringTable.lookup("playError"));
            }
        }

        /**
         * verifyPin: a wrong PIN asks again, the right one runs the held command.
         */
        public final void onVerifyPin(LongParseResult pin) {
            // A missing answer, error 1 or a status other than 1 counts as wrong; pinCommand stays
            // held for the next try.
            if (pin == null || pin.errorCode == 1 || pin.statusCode != 1) {
                dialog.showTextInput(StringTable.lookup("pinTitle"), StringTable.lookup("pinWrong"), 2, MatApp.this, PIN);
            } else {
                // Set before dispatching, so needsPin lets this same command through.
                pinPassed = pinCommand;
                pinCommand = null;
                dispatchCommand(pinPassed);
            }
        }

        public final void onPaymentError() {
            tell("paymentTitle", StringTable.lookup("connectionError"));
        }

        public final void onLiveUrlError() {
            tell("playTitle", StringTable.lookup("connectionError"));
        }

        public final void onPlayRequestError() {
            tell("playTitle", StringTable.lookup("connectionError"));
        }

        public final void onSellingError() {
            tell("paymentTitle", StringTable.lookup("connectionError"));
        }

        /**
         * The operator gateway took the PIN or code.
         */
        public final void onOperatorAccepted() {
            tell("paymentTitle", StringTable.lookup("operatorAccepted"));
        }

        /**
         * The gateway's answers to a request (HttpTask.handleStatus).
         */
        public final void onOperatorRefused() {
            tell("paymentTitle", StringTable.lookup("operatorRefused"));
        }

        public final void onOperatorBlocked() {
            tell("paymentTitle", StringTable.lookup("operatorBlocked"));
        }

        public final void onOperatorUnavailable() {
            tell("paymentTitle", StringTable.lookup("operatorUnavailable"));
        }

        public final void onOperatorRedirect() {
            tell("paymentTitle", StringTable.lookup("operatorRedirect"));
        }

        public final void onOperatorPinRequired() {
            dialog.showTextInput(StringTable.lookup("paymentTitle"), StringTable.lookup("operatorPin"), 2, MatApp.this, OPERATOR_PIN);
        }

        public final void onOperatorCodeRequired() {
            dialog.showTwoTextInput(StringTable.lookup("paymentTitle"), StringTable.lookup("operatorCode"),
                StringTable.lookup("operatorCodeHint"), 2, MatApp.this, OPERATOR_CODE);
        }

        /**
         * The gateway's own callbacks map onto the operator messages; every redirect variant shows
         * the same text.
         */
        public final void onRefused() {
            onOperatorRefused();
        }

        public final void onBlocked() {
            onOperatorBlocked();
        }

        public final void onCodeRequired() {
            onOperatorCodeRequired();
        }

        public final void onRedirectReason7() {
            onOperatorRedirect();
        }

        public final void onRedirectReason8() {
            onOperatorRedirect();
        }

        public final void onRedirectReason9() {
            onOperatorRedirect();
        }

        public final void onRedirectReason10() {
            onOperatorRedirect();
        }

        public final void onRedirectReason11() {
            onOperatorRedirect();
        }

        public final void onRedirect() {
            onOperatorRedirect();
        }

        public final void onUnavailable() {
            onOperatorUnavailable();
        }
    }
}
