/*
 * Calls a complete URL taken from values[0], with no base URL or parameters added. Any returned
 * data, whatever its content, counts as acceptance through notifyOperatorAccepted, and errors go
 * to onOperatorError.
 */
package unnamed;

public final class VodPriceRequest extends HttpTask {
    public VodPriceRequest(ApiClient listener, RequestState requestContext) {
        super(listener, requestContext);
    }

    public final void prepare() {
        this.url = this.requestContext.values[0].toString();
    }

    public final void onData(byte[] data) {
        this.listener.notifyOperatorAccepted(this.requestContext);
    }

    public final void onError(Throwable err) {
        this.listener.onOperatorError(this.requestContext, err);
    }

    public final HttpTask copy() {
        return new VodPriceRequest(this.listener, this.requestContext);
    }

    public final void onCancelled() {
        this.listener.onOperatorUrlCancelled(this.requestContext);
    }
}
