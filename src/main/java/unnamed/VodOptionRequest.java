/*
 * Builds the payment call for a title and an option from the first two request values. The parsed
 * reply, errors and cancellation go to the listener along with the original request state.
 */
package unnamed;

/**
 * This class represents a request used to view the payment options details.
 */
public final class VodOptionRequest extends HttpTask {
	public VodOptionRequest(final ApiClient client, final RequestState values) {
		super(client, values);
	}

	public final void prepare() {
		url = ApiClient.actionsBaseUrl + ApiClient.doVodPaymentScript;

		// Add parameters
		addParam("vodID", requestContext.values[0].toString());
		// values[1] is sent as optID, so the request state needs at least two non-null values.
		addParam("optID", requestContext.values[1].toString());
	}
	
    public final void onData(final byte[] server) {
        TitledEntry result = VodPaymentParser.parse(server);
        result.source = requestContext;
        listener.onVodPayment(result);
    }

    public final void onError(final Throwable exception) {
        listener.onPaymentError(requestContext, exception);
    }

    /**
     * The copy shares the listener and request state, so a retry reports to the same callbacks.
     */
    public final HttpTask copy() {
        return new VodOptionRequest(listener, requestContext);
    }

    public final void onCancelled() {
        listener.onVodPaymentCancelled(requestContext);
    }
}
