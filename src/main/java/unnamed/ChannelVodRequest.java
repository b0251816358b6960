/*
 * Builds a subscription payment request from the first three values of its RequestState and sends
 * the outcome to ApiClient payment callbacks. The reply is parsed into a PairResponse that is
 * tagged with the originating state. Errors and cancellation are reported with that same state.
 */
package unnamed;

public final class ChannelVodRequest extends HttpTask
{
  public ChannelVodRequest(ApiClient client, RequestState state) {
    super(client, state);
  }

  /**
   * requestContext.values must hold at least three non-null entries; otherwise this throws inside
   * run, before execute's error handling starts.
   */
  public final void prepare() {
    this.url = new StringBuffer().append(ApiClient.actionsBaseUrl).append(ApiClient.doSubscriptionPaymentScript).toString();
    addParam("chID", this.requestContext.values[0].toString());
    addParam("subID", this.requestContext.values[1].toString());
    addParam("optID", this.requestContext.values[2].toString());
  }

  public final void onData(byte[] data) {
    PairResponse pr;
    (pr = SubscriptionPaymentParser.parsePayment(data)).source = this.requestContext;
    this.listener.onSubscriptionPayment(pr);
  }

  public final void onError(Throwable t)
  {
    this.listener.onPaymentError(this.requestContext, t);
  }

  /**
   * The copy carries only the client and the state, so its retry count and location start fresh
   * for the caller to set.
   */
  public final HttpTask copy() {
    return new ChannelVodRequest(this.listener, this.requestContext); }
  public final void onCancelled() { this.listener.onSubscriptionPaymentCancelled(this.requestContext); }

}
