/*
 * Builds the price lookup for one title from the first request value. The parsed reply, errors and
 * cancellation go to the matching listener callbacks, and the result is tagged with its request
 * state.
 */
package unnamed;

/**
 * This class represents a request used to view the VoD title price.
 */
public final class VodInfoRequest extends HttpTask {
    public VodInfoRequest(final ApiClient client, final RequestState values) {
        super(client, values);
    }

    public final void prepare() {
    	url = ApiClient.actionsBaseUrl + ApiClient.getVodPriceScript;

        // Add parameters
        addParam("vodID", requestContext.values[0].toString());
    }
    
    public final void onData(final byte[] server) {
        VodPriceResponse result = VodPriceParser.parseVodPrice(server);
        result.source = requestContext;
        listener.onVodPrice(result);
    }

    public final void onError(final Throwable exception) {
        listener.onVodPriceError(requestContext, exception);
    }

    /**
     * The copy shares the listener and request state, so a retry reports to the same callbacks.
     */
    public final HttpTask copy() {
        return new VodInfoRequest(listener, requestContext);
    }

    public final void onCancelled() {
        listener.onVodPriceCancelled(requestContext);
    }
}
