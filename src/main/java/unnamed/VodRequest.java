/*
 * HTTP task that asks the actions script for a VOD URL, sending the request context's first value
 * as vodID. The reply is parsed, tagged with the context and passed to the listener, which also
 * receives errors and cancellations.
 */
package unnamed;

public final class VodRequest extends HttpTask {
    public VodRequest(ApiClient client, RequestState state) {
        super(client, state);
    }
    
    public final void prepare() {
        this.url = ApiClient.actionsBaseUrl + ApiClient.getVodUrlScript;
        this.addParam("vodID", this.requestContext.values[0].toString());
    }
    
    public final void onData(byte[] data) {
        TextParseResult result = VodUrlParser.parse(data);
        result.source = this.requestContext;
        this.listener.onVodUrl(result);
    }
    
    public final void onError(Throwable e) {
        this.listener.onError(this.requestContext, e);
    }
    
    public final HttpTask copy() {
        // Builds a fresh request with the same listener and context.
        return new VodRequest(this.listener, this.requestContext);
    }
    
    public final void onCancelled() {
        this.listener.onVodUrlCancelled(this.requestContext);
    }
}
