package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class ApiClient {
    public static String optInUrl = "http://optin.operator.example/optin.fcc";
    public static String actionsBaseUrl = "http://api.tvservice.example/app/actions/";
    public static String serverBaseUrl = "http://api.tvservice.example";
    public static String getStatusScript = "getStatus.php";
    public static String getChannelEsgScript = "getChannelEsg.php";
    public static String getChannelVodScript = "getChannelVod.php";
    public static String doSubscriptionPaymentScript = "doSubscriptionPayment.php";
    public static String doVodPaymentScript = "doVODPayment.php";
    public static String getLiveUrlScript = "getLiveUrl.php";
    public static String getVodPriceScript = "getVODPrice.php";
    public static String getVodUrlScript = "getVODUrl.php";
    public static String getImageScript = "get_image.php";
    public static String verifyPinScript = "verifyPin.php";

    private TaskQueue requestQueue;
    private ReminderListener listener;
    private Timer timer;

    public static String getServerUrl() {
        return HandsetConfig.userAgent;
    }

    public ApiClient(ReminderListener listener) {
        this.listener = listener;
        this.requestQueue = new TaskQueue();
        this.timer = new Timer();
    }

    public final void requestAdSettings(RequestState ctx) {
        this.requestQueue.enqueueFirst(new AdSettingsRequest(this, ctx));
    }

    public final void requestHttp(RequestState ctx, boolean wait) {
        this.requestQueue.enqueue(new HttpFetchTask(this, ctx, wait));
    }

    public final void requestImageDownload(RequestState ctx, boolean wait) {
        this.requestQueue.enqueue(new ImageDownloadTask(this, ctx, wait));
    }

    public final void requestChannelVod(RequestState ctx) {
        this.requestQueue.enqueueFirst(new ChannelVodRequest(this, ctx));
    }

    public final void requestVodOption(RequestState ctx) {
        this.requestQueue.enqueueFirst(new VodOptionRequest(this, ctx));
    }

    public final void requestLiveUrl(RequestState ctx) {
        this.requestQueue.enqueueFirst(new LiveUrlRequest(this, ctx));
    }

    public final void requestVod(RequestState ctx) {
        this.requestQueue.enqueueFirst(new VodRequest(this, ctx));
    }

    public final void requestVodInfo(RequestState ctx) {
        this.requestQueue.enqueue(new VodInfoRequest(this, ctx));
    }

    public final void requestImage(RequestState ctx) {
        this.requestQueue.enqueue(new ImageRequest(this, ctx));
    }

    public final void requestPin(RequestState ctx) {
        this.requestQueue.enqueueFirst(new PinRequest(this, ctx));
    }

    public final void requestItem(RequestState ctx) {
        this.requestQueue.enqueueFirst(new ItemRequest(this, ctx));
    }

    public final void requestVodPrice(RequestState ctx) {
        this.requestQueue.enqueueFirst(new VodPriceRequest(this, ctx));
    }

    public final void submitPayment(String lang, String subId, String msisdn, MatApp.Handler target) {
        RequestState r = new RequestState();
        r.target = target;
        r.values = new Object[]{"5", subId, lang, msisdn};
        requestQueue.enqueueFirst(new HttpPostRequest(this, r));
    }

    public final void submitVodPayment(String lang, String vodId, String msisdn, MatApp.Handler target) {
        RequestState r = new RequestState();
        r.target = target;
        r.values = new Object[]{"8", vodId, lang, msisdn};
        requestQueue.enqueueFirst(new HttpPostRequest(this, r));
    }

    public final void submitTask(StepListener t) {
        this.requestQueue.enqueue(t);
    }

    public final void runTaskNow(StepListener t) {
        this.requestQueue.enqueueFirst(t);
    }

    public final void scheduleTask(final StepListener t, long delay) {
        this.timer.schedule(new TimerTask() {
            private StepListener task;
            {
                this.task = t;
            }
            public final void run() {
                queueOf(ApiClient.this).enqueueFirst(this.task);
            }
        }, delay);
    }

    public final void cancelPendingTasks() {
        this.requestQueue.cancelCurrent();
    }

    public final void showDialog(SubscriptionsModel c) {
        try {
            if (c.source.target != null)
                c.source.target.showDialog(c);
            else
                listener.showDialog(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorDismiss(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.dismiss();
            else
                listener.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored1(RequestState ctx) {
    }

    public final void onIgnored2(RequestState ctx) {
    }

    public final void openEditor(Playlist c) {
        try {
            if (c.source.target != null)
                c.source.target.onChannelEsg(c);
            else
                listener.onChannelEsg(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void notifyError(RequestState ctx, Throwable error) {
    }

    public final void reportError(RequestState ctx, Throwable error) {
    }

    public final void onPlayerEvent(PairResponse c) {
        try {
            if (c.source.target != null)
                c.source.target.onSubscriptionPayment(c);
            else
                listener.onSubscriptionPayment(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorBack(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onBack();
            else
                listener.onBack();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored4(RequestState ctx) {
    }

    public final void onNavigate(TitledEntry c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodPayment(c);
            else
                listener.onVodPayment(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored5(RequestState ctx) {
    }

    public final void showMenu(TextResponse c) {
        try {
            if (c.source.target != null)
                c.source.target.onLiveUrl(c);
            else
                listener.onLiveUrl(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorRefresh(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onRefresh();
            else
                listener.onRefresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored6(RequestState ctx) {
    }

    public final void showForm(TextParseResult c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodUrl(c);
            else
                listener.onVodUrl(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onDone();
            else
                listener.onDone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored7(RequestState ctx) {
    }

    public final void onCommand(ChannelEntry c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodPrice(c);
            else
                listener.onVodPrice(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorIgnored2(RequestState ctx, Throwable error) {
    }

    public final void onCommandCancelled(RequestState ctx) {
    }

    public final void onBlob(DataBlock c) {
        try {
            if (c.source.target != null)
                c.source.target.onBlob(c);
            else
                listener.onBlob(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorIgnored4(RequestState ctx, Throwable error) {
    }

    public final void onIgnored8(RequestState ctx) {
    }

    public final void showListing(KeyValueList c) {
        try {
            if (c.source.target != null)
                c.source.target.onCrossSelling(c);
            else
                listener.onCrossSelling(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorStart(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onStart();
            else
                listener.onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored9(RequestState ctx) {
    }

    public final void notifyStop(RequestState ctx) {
        try {
            if (ctx.target != null)
                ctx.target.onStop();
            else
                listener.onStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onErrorStartFallback(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onStart();
            else
                listener.onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onIgnored10(RequestState ctx) {
    }

    public final void onResult(LongParseResult c) {
        try {
            if (c.source.target != null)
                c.source.target.onVerifyPin(c);
            else
                listener.onVerifyPin(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void closeEditor(Playlist c) {
        try {
            if (c.source.target != null)
                c.source.target.onChannelVod(c);
            else
                listener.onChannelVod(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void notifyShow(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onShow();
        else
            listener.onShow();
    }

    public final void notifyHide(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onHide();
        else
            listener.onHide();
    }

    public final void notifyPause(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onPause();
        else
            listener.onPause();
    }

    public final void notifyResume(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onResume();
        else
            listener.onResume();
    }

    public final void notifySave(RequestState ctx, String select) {
        if (ctx.target != null)
            ctx.target.onSave();
        else
            listener.onSave();
    }

    public final void notifyClose(RequestState ctx, String back) {
        if (ctx.target != null)
            ctx.target.onClose();
        else
            listener.onClose();
    }

    public static void fireEvent1(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event1();
    }

    public static void fireEvent2(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event2();
    }

    public static void fireEvent3(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event3();
    }

    public static void fireEvent4(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event4();
    }

    public static void fireEvent5(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event5();
    }

    public static void fireEvent6(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event6();
    }

    public static void fireEvent7(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event7();
    }

    public static void fireEvent8(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event8();
    }

    public static void fireEvent9(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event9();
    }

    public static void fireEvent10(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).event10();
    }

    public static TaskQueue queueOf(ApiClient holder) {
        return holder.requestQueue;
    }

}
