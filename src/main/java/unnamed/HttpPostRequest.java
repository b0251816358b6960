/*
 * Sends an opt-in POST to ApiClient.optInUrl, built from the request context's values, and turns
 * the reply into callbacks. prepare sets method, url and body before the request runs. A received
 * body is reported to the listener as accepted, and errors go to onOperatorError. handleStatus
 * maps the status code plus a numeric reason header to ApiClient's static fire methods, and copy
 * builds a fresh task with the same listener and context.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class HttpPostRequest extends HttpTask {

	public HttpPostRequest(ApiClient apiClient, RequestState state) {
		super(apiClient, state);
	}

	/**
	 * values[0] is the reason code, values[1] is the code or PIN, and values[2]
	 * is the target. For example, {"5","1234","x"} gives the body
	 * "X-al-reason=5\n&AUI_PIN=1234&AUI_TARGET=x".
	 */
	public final void prepare() {
		method = "POST";
		url = ApiClient.optInUrl;

		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {

			ba.write(("X-al-reason=" + requestContext.values[0]).getBytes());

			// Byte 10 is a newline, so the reason line ends before the ampersand-joined fields.
			ba.write(10);

			// Reasons 6 and 8 send values[1] as AUI_FCODE and reason 5 sends it as AUI_PIN; any
			// other reason sends no code field, only the target.
			if (requestContext.values[0].toString().equals("6"))
			{
				ba.write(("&AUI_FCODE=" + requestContext.values[1]).getBytes());
			} else if (requestContext.values[0].toString().equals("5"))
			{
				ba.write(("&AUI_PIN=" + requestContext.values[1]).getBytes());
			} else if (requestContext.values[0].toString().equals("8"))
			{
				ba.write(("&AUI_FCODE=" + requestContext.values[1]).getBytes());
			}

			ba.write(("&AUI_TARGET=" + requestContext.values[2]).getBytes());

			// If any write throws, this assignment is skipped and the call leaves body as it was.
			body = ba.toByteArray();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void onData(byte data[]) {
		listener.notifyOperatorAccepted(requestContext);
	}

	public final void onError(Throwable ex) {
		listener.onOperatorError(requestContext, ex);
	}

	public final void onCancelled() {
	}

	public final HttpTask copy() {
		return new HttpPostRequest(listener, requestContext);
	}

	public final void handleStatus(int statusCode, Hashtable headers) {
		int reason = 0;

		if (headers.get(REASON_HEADER) != null) {
			// A missing header leaves reason 0; a non-numeric value makes parseInt throw out of
			// this method.
			reason = Integer.parseInt(headers.get(REASON_HEADER).toString());
		}

		// Only 403, 302 and 412 produce a callback. For 403, reasons other than 2 and 4 are
		// ignored, while a 302 with an unlisted or missing reason falls back to fireRedirect.
		switch (statusCode) {
			case HttpConnection.HTTP_FORBIDDEN:
				switch (reason) {
					case 2:
						ApiClient.fireRefused(requestContext);
						break;

					case 4:
						ApiClient.fireBlocked(requestContext);
						break;
				}
				break;

			case HttpConnection.HTTP_MOVED_TEMP:
				switch (reason) {
					case 6:
						ApiClient.fireCodeRequired(requestContext);
						break;

					case 7:
						ApiClient.fireRedirectReason7(requestContext);
						break;

					case 8:
						ApiClient.fireRedirectReason8(requestContext);
						break;

					case 9:
						ApiClient.fireRedirectReason9(requestContext);
						break;

					case 10:
						ApiClient.fireRedirectReason10(requestContext);
						break;

					case 11:
						ApiClient.fireRedirectReason11(requestContext);
						break;

					default:
						ApiClient.fireRedirect(requestContext);
						break;
				}
				break;

			case HttpConnection.HTTP_PRECON_FAILED:
				ApiClient.fireUnavailable(requestContext);
				break;

			default:
				break;
		}
	}
}
