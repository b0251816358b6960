/*
 * Serves as the single entry point for the app's server calls. Each request method wraps a
 * RequestState in a task object built with this client and hands it to one shared TaskQueue.
 * Results come back through the on*, notify* and *Error methods, which deliver them to the
 * RequestState's own target when it has one and otherwise to the ReminderListener given at
 * construction. Status, payment, live and VOD URL, PIN, selling page and operator requests go
 * through enqueueFirst, while ESG, VOD title, VOD info and image requests go through enqueue.
 * Endpoint locations are public static strings that the tasks join into URLs.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class ApiClient {
    /**
     * These endpoints are static and not final, so any code can reassign them at runtime and every
     * later request will pick up the change. ImageRequest, for example, joins actionsBaseUrl with
     * getImageScript.
     */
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

    /**
     * This is the one queue shared by every request method, submitTask, runTaskNow and the timer
     * tasks created by scheduleTask, which reach it through queueOf.
     */
    private TaskQueue requestQueue;
    /**
     * This listener is the fallback receiver for every callback whose RequestState has no target.
     */
    private ReminderListener listener;
    /**
     * One java.util.Timer serves every scheduleTask call, so its tasks fire one after another on
     * that timer's single background thread.
     */
    private Timer timer;

    public static String getUserAgent() {
        return HandsetConfig.userAgent;
    }

    /**
     * Each client gets its own queue and timer. If the listener is null, any fallback dispatch
     * throws NullPointerException. The try/catch callbacks catch and print it, but notifyRefused
     * and its siblings pass it on to the caller.
     */
    public ApiClient(ReminderListener listener) {
        this.listener = listener;
        this.requestQueue = new TaskQueue();
        this.timer = new Timer();
    }

    /**
     * Like the other request* methods, this only builds a task carrying this client and the
     * context, then queues it. The outcome reaches one of the callbacks below later.
     */
    public final void requestStatus(RequestState ctx) {
        this.requestQueue.enqueueFirst(new AdSettingsRequest(this, ctx));
    }

    /**
     * The cacheable flag goes unchanged into the task's constructor. This class never reads it
     * itself.
     */
    public final void requestChannelEsg(RequestState ctx, boolean cacheable) {
        this.requestQueue.enqueue(new HttpFetchTask(this, ctx, cacheable));
    }

    public final void requestVodTitles(RequestState ctx, boolean cacheable) {
        this.requestQueue.enqueue(new ImageDownloadTask(this, ctx, cacheable));
    }

    public final void requestSubscriptionPayment(RequestState ctx) {
        this.requestQueue.enqueueFirst(new ChannelVodRequest(this, ctx));
    }

    public final void requestVodPayment(RequestState ctx) {
        this.requestQueue.enqueueFirst(new VodOptionRequest(this, ctx));
    }

    public final void requestLiveUrl(RequestState ctx) {
        this.requestQueue.enqueueFirst(new LiveUrlRequest(this, ctx));
    }

    public final void requestVodUrl(RequestState ctx) {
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

    public final void requestSellingPage(RequestState ctx) {
        this.requestQueue.enqueueFirst(new ItemRequest(this, ctx));
    }

    public final void requestOperatorUrl(RequestState ctx) {
        this.requestQueue.enqueueFirst(new VodPriceRequest(this, ctx));
    }

    /**
     * The values array is read in a fixed order: a leading marker string, then the pin, payTarget
     * and msisdn. A fresh RequestState is used, so the handler passed here decides where every
     * callback for this post goes.
     */
    public final void submitOperatorPin(String payTarget, String pin, String msisdn, MatApp.Handler target) {
        RequestState r = new RequestState();
        r.target = target;
        r.values = new Object[]{"5", pin, payTarget, msisdn};
        requestQueue.enqueueFirst(new HttpPostRequest(this, r));
    }

    /**
     * This has the same layout as submitOperatorPin, but with a different leading marker and the
     * code in the second slot instead of the pin.
     */
    public final void submitOperatorCode(String payTarget, String code, String msisdn, MatApp.Handler target) {
        RequestState r = new RequestState();
        r.target = target;
        r.values = new Object[]{"8", code, payTarget, msisdn};
        requestQueue.enqueueFirst(new HttpPostRequest(this, r));
    }

    /**
     * submitTask and runTaskNow let any StepListener share the request queue. The only difference
     * is that runTaskNow uses enqueueFirst where submitTask uses enqueue.
     */
    public final void submitTask(StepListener t) {
        this.requestQueue.enqueue(t);
    }

    public final void runTaskNow(StepListener t) {
        this.requestQueue.enqueueFirst(t);
    }

    /**
     * After delay milliseconds, the task is put on the queue with enqueueFirst from the timer
     * thread, not from the caller's thread. A negative delay makes Timer.schedule throw
     * IllegalArgumentException.
     */
    public final void scheduleTask(final StepListener t, long delay) {
        this.timer.schedule(new TimerTask() {
            private StepListener task;
            {
                // The instance initializer copies the captured final parameter into a field, so
                // run uses the task given to this call.
                this.task = t;
            }
            public final void run() {
                // The outer instance is passed to the static queueOf accessor to reach the shared
                // queue.
                queueOf(ApiClient.this).enqueueFirst(this.task);
            }
        }, delay);
    }

    public final void cancelPendingTasks() {
        this.requestQueue.cancelCurrent();
    }

    /**
     * Each result callback finds its RequestState in the result's source field. The Throwable
     * catch only prints what a handler throws, and it keeps that exception from reaching the
     * reporting task. This includes the NullPointerException raised when source is null.
     */
    public final void onStatus(SubscriptionsModel c) {
        try {
            if (c.source.target != null)
                c.source.target.onStatus(c);
            else
                listener.onStatus(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The error argument is dropped, and handlers get only a no-argument notice. The same holds
     * for the other *Error callbacks that dispatch.
     */
    public final void onStatusError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onStatusError();
            else
                listener.onStatusError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onStatusCancelled(RequestState ctx) {
    }

    public final void onGuideCancelled(RequestState ctx) {
    }

    public final void onChannelEsg(Playlist c) {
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

    public final void onSubscriptionPayment(PairResponse c) {
        try {
            if (c.source.target != null)
                c.source.target.onSubscriptionPayment(c);
            else
                listener.onSubscriptionPayment(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onPaymentError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onPaymentError();
            else
                listener.onPaymentError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onSubscriptionPaymentCancelled(RequestState ctx) {
    }

    public final void onVodPayment(TitledEntry c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodPayment(c);
            else
                listener.onVodPayment(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onVodPaymentCancelled(RequestState ctx) {
    }

    public final void onLiveUrl(TextResponse c) {
        try {
            if (c.source.target != null)
                c.source.target.onLiveUrl(c);
            else
                listener.onLiveUrl(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onLiveUrlError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onLiveUrlError();
            else
                listener.onLiveUrlError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onLiveUrlCancelled(RequestState ctx) {
    }

    public final void onVodUrl(TextParseResult c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodUrl(c);
            else
                listener.onVodUrl(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This routes to onPlayRequestError, on the target if one is set and otherwise on the
     * listener.
     */
    public final void onError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onPlayRequestError();
            else
                listener.onPlayRequestError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onVodUrlCancelled(RequestState ctx) {
    }

    public final void onVodPrice(VodPriceResponse c) {
        try {
            if (c.source.target != null)
                c.source.target.onVodPrice(c);
            else
                listener.onVodPrice(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onVodPriceError(RequestState ctx, Throwable error) {
    }

    public final void onVodPriceCancelled(RequestState ctx) {
    }

    public final void onImage(DataBlock c) {
        try {
            if (c.source.target != null)
                c.source.target.onImage(c);
            else
                listener.onImage(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onImageError(RequestState ctx, Throwable error) {
    }

    public final void onImageCancelled(RequestState ctx) {
    }

    public final void onCrossSelling(KeyValueList c) {
        try {
            if (c.source.target != null)
                c.source.target.onCrossSelling(c);
            else
                listener.onCrossSelling(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onSellingPageError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onSellingError();
            else
                listener.onSellingError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onSellingPageCancelled(RequestState ctx) {
    }

    /**
     * VodPriceRequest calls this as soon as any response data arrives.
     */
    public final void notifyOperatorAccepted(RequestState ctx) {
        try {
            if (ctx.target != null)
                ctx.target.onOperatorAccepted();
            else
                listener.onOperatorAccepted();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This reports through onSellingError, the same handler onSellingPageError uses, so a handler
     * cannot tell these two failures apart by method.
     */
    public final void onOperatorError(RequestState ctx, Throwable error) {
        try {
            if (ctx.target != null)
                ctx.target.onSellingError();
            else
                listener.onSellingError();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onOperatorUrlCancelled(RequestState ctx) {
    }

    public final void onVerifyPin(LongParseResult c) {
        try {
            if (c.source.target != null)
                c.source.target.onVerifyPin(c);
            else
                listener.onVerifyPin(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onChannelVod(Playlist c) {
        try {
            if (c.source.target != null)
                c.source.target.onChannelVod(c);
            else
                listener.onChannelVod(c);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the result callbacks, the notify* methods have no try/catch. An exception from the
     * handler, or a NullPointerException when ctx is null, goes straight back to the caller.
     */
    public final void notifyRefused(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onOperatorRefused();
        else
            listener.onOperatorRefused();
    }

    public final void notifyBlocked(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onOperatorBlocked();
        else
            listener.onOperatorBlocked();
    }

    public final void notifyUnavailable(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onOperatorUnavailable();
        else
            listener.onOperatorUnavailable();
    }

    public final void notifyRedirect(RequestState ctx) {
        if (ctx.target != null)
            ctx.target.onOperatorRedirect();
        else
            listener.onOperatorRedirect();
    }

    /**
     * The String argument is not forwarded. Only the ctx target choice decides which handler is
     * called, and the same applies to notifyCodeRequired.
     */
    public final void notifyPinRequired(RequestState ctx, String target) {
        if (ctx.target != null)
            ctx.target.onOperatorPinRequired();
        else
            listener.onOperatorPinRequired();
    }

    public final void notifyCodeRequired(RequestState ctx, String target) {
        if (ctx.target != null)
            ctx.target.onOperatorCodeRequired();
        else
            listener.onOperatorCodeRequired();
    }

    /**
     * The static fire* methods cast the target to MatApp.Handler, so a target of any other type
     * throws ClassCastException. When there is no target they do nothing and never fall back to
     * the listener.
     */
    public static void fireRefused(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRefused();
    }

    public static void fireBlocked(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onBlocked();
    }

    public static void fireCodeRequired(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onCodeRequired();
    }

    public static void fireRedirectReason7(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirectReason7();
    }

    public static void fireRedirectReason8(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirectReason8();
    }

    public static void fireRedirectReason9(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirectReason9();
    }

    public static void fireRedirectReason10(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirectReason10();
    }

    public static void fireRedirectReason11(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirectReason11();
    }

    public static void fireRedirect(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onRedirect();
    }

    public static void fireUnavailable(RequestState ctx) {
        if (ctx.target != null) ((MatApp.Handler) ctx.target).onUnavailable();
    }

    /**
     * This static accessor is what the anonymous TimerTask in scheduleTask uses to reach this
     * client's queue.
     */
    public static TaskQueue queueOf(ApiClient holder) {
        return holder.requestQueue;
    }

}
