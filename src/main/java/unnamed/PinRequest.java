package unnamed;

/**
 * HTTP request that sends a PIN to the verification script and passes the parsed reply to the
 * listener's onVerifyPin.
 */
public final class PinRequest extends HttpTask {
    public PinRequest(ApiClient client, RequestState state) {
        super(client, state);
    }

    public final void prepare() {
        this.url = new StringBuffer().append(ApiClient.actionsBaseUrl).append(ApiClient.verifyPinScript).toString();
        // The pin parameter comes from the first context value. With no values, or a null first
        // value, the request goes out without it.
        if (this.requestContext.values != null && this.requestContext.values[0] != null) {
            addParam("pin", this.requestContext.values[0].toString());
        }
    }

    public final void onData(byte[] response) {
        LongParseResult result = PinVerifyParser.parsePinResponse(response);
        // Tagging the result with the request context lets the listener match the reply to the
        // request that produced it.
        result.source = this.requestContext;
        this.listener.onVerifyPin(result);
    }

    public final void onError(Throwable thrown) {
        this.listener.onError(this.requestContext, thrown);
    }

    public final HttpTask copy() {
        // Builds a new request that shares this one's listener and context.
        return new PinRequest(this.listener, this.requestContext);
    }

    /**
     * A cancellation is reported to the listener as an error for this context.
     */
    public final void onCancelled() {
        this.listener.onError(this.requestContext, null);
    }
}
