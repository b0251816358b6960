/*
 * Describes one HTTP status request: prepare builds the URL and optional query parameters from the
 * request state, and the callbacks pass the parsed result, an error or a cancellation back to the
 * ApiClient listener along with that same request state.
 */
package unnamed;

public final class AdSettingsRequest extends HttpTask {

    public AdSettingsRequest(ApiClient listener, RequestState requestContext) {
        super(listener, requestContext);
    }

    public final void prepare() {
        url = new StringBuffer().append(ApiClient.actionsBaseUrl)
                .append(ApiClient.getStatusScript).toString();

        // A null values array sends the bare script URL. A non-null array must have at least four
        // slots, or an index exception is thrown. A null slot only leaves out its parameter.
        if (requestContext.values != null) {

            if (requestContext.values[0] != null) {
                addParam("cl", requestContext.values[0].toString());
            }

            if (requestContext.values[1] != null) {
                addParam("sm", requestContext.values[1].toString());
            }

            if (requestContext.values[2] != null) {
                addParam("as", requestContext.values[2].toString());
            }

            if (requestContext.values[3] != null) {
                addParam("v", requestContext.values[3].toString());
            }
        }
    }

    public final void onData(byte[] data) {

        SubscriptionsModel result = StatusParser.parseStatus(data);

        // Tagging the result with its request state lets the listener tell which call the status
        // answers.
        result.source = this.requestContext;

        listener.onStatus(result);
    }

    public final void onError(Throwable throwable) {
        listener.onStatusError(requestContext, throwable);
    }

    /**
     * The copy shares this task's listener and request state objects.
     */
    public final HttpTask copy() {
        return new AdSettingsRequest(listener, requestContext);
    }

    public final void onCancelled() {
        listener.onStatusCancelled(requestContext);
    }
}
