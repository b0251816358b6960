package unnamed;

/**
 * Asks getLiveUrl for the stream URL of one live channel.
 */
public final class LiveUrlRequest extends HttpTask {
    public LiveUrlRequest(ApiClient client, RequestState state) {
        super(client, state);
    }

    /**
     * The chID comes from the first context value. That value must be non-null, since toString is
     * called on it.
     */
    public final void prepare() {
        this.url = ApiClient.actionsBaseUrl + ApiClient.getLiveUrlScript;
        this.addParam("chID", this.requestContext.values[0].toString());
    }

    public final void onData(byte[] data) {
        TextResponse result = LiveUrlParser.parse(data);
        // Tagged with the request context so the listener can match the result to its request.
        result.source = this.requestContext;
        this.listener.onLiveUrl(result);
    }

    public final void onError(Throwable e) {
        this.listener.onLiveUrlError(this.requestContext, e);
    }

    /**
     * Same listener and context, giving a fresh request for another attempt.
     */
    public final HttpTask copy() {
        return new LiveUrlRequest(this.listener, this.requestContext);
    }

    public final void onCancelled() {
        this.listener.onLiveUrlCancelled(this.requestContext);
    }
}
