/*
 * Gives each callback declared here an empty body, so a concrete subclass overrides only the
 * events it handles and every other call does nothing. The class is abstract, so it is never
 * created directly, and the empty methods ignore their arguments, including null.
 */
package unnamed;

public abstract class EventListenerAdapter implements ReminderListener {

	public void onStatus(SubscriptionsModel dialog) {}

	public void onStatusError() {}

	public void onChannelEsg(Playlist guide) {}

	public void onChannelVod(Playlist titles) {}

	public void onSubscriptionPayment(PairResponse payment) {}

	public void onPaymentError() {}

	public void onVodPayment(TitledEntry payment) {}

	public void onLiveUrl(TextResponse url) {}

	public void onLiveUrlError() {}

	public void onVodUrl(TextParseResult url) {}

	public void onPlayRequestError() {}

	public void onVodPrice(VodPriceResponse price) {}

	public void onImage(DataBlock data) {}

	public void onCrossSelling(KeyValueList offer) {}

	public void onSellingError() {}

	public void onOperatorAccepted() {}

	public void onOperatorRefused() {}
	
	public void onOperatorBlocked() {}

	public void onOperatorUnavailable() {}

	public void onOperatorRedirect() {}

	public void onOperatorPinRequired() {}

	public void onOperatorCodeRequired() {}

	public void onVerifyPin(LongParseResult pin) {}

}
