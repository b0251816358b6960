/*
 * HTTP task that requests the server base URL followed by the first request value. It parses the
 * body with CrossSellingParser and reports the result, an error or a cancellation to the listener
 * with the request state.
 */
package unnamed;

public final class ItemRequest extends HttpTask {

    public ItemRequest(ApiClient listener, RequestState requestContext) {
        super(listener, requestContext);
    }

    public final void prepare() {

        // values and its first element must both be non-null, or building the URL throws.
        url = new StringBuffer().append(ApiClient.serverBaseUrl)
                .append(requestContext.values[0].toString()).toString();

    }

    public final void onData(byte[] data) {

        KeyValueList result = CrossSellingParser.parse(data);

        result.source = this.requestContext;

        listener.onCrossSelling(result);
    }

    public final void onError(Throwable throwable) {
        listener.onSellingPageError(requestContext, throwable);
    }

    public final HttpTask copy() {
        return new ItemRequest(listener, requestContext);
    }

    public final void onCancelled() {
        listener.onSellingPageCancelled(requestContext);
    }
}
