package unnamed;

/**
 * Gives empty implementations of every ReminderListener callback, so a subclass overrides only the
 * events it handles.
 */
public abstract class EventListenerAdapter implements ReminderListener {

	public void showDialog(SubscriptionsModel dialog) {}

	public void dismiss() {}

	public void onChannelEsg(Playlist guide) {}

	public void onChannelVod(Playlist titles) {}

	public void onSubscriptionPayment(PairResponse payment) {}

	public void onBack() {}

	public void onVodPayment(TitledEntry payment) {}

	public void onLiveUrl(TextResponse url) {}

	public void onRefresh() {}

	public void onVodUrl(TextParseResult url) {}

	public void onDone() {}

	public void onVodPrice(VodPriceResponse price) {}

	public void onBlob(DataBlock data) {}

	public void onCrossSelling(KeyValueList offer) {}

	public void onStart() {}

	public void onStop() {}

	public void onShow() {}
	
	public void onHide() {}

	public void onPause() {}

	public void onResume() {}

	public void onSave() {}

	public void onClose() {}

	public void onVerifyPin(LongParseResult pin) {}

}
