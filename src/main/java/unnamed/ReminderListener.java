package unnamed;

/**
 * Implementers must define every method, since the interface supplies no defaults.
 */
public interface ReminderListener {
    void showDialog(SubscriptionsModel subscriptions);
    void dismiss();
    void onChannelEsg(Playlist guide);
    void onChannelVod(Playlist titles);
    void onSubscriptionPayment(PairResponse payment);
    void onBack();
    void onVodPayment(TitledEntry payment);
    void onLiveUrl(TextResponse url);
    void onRefresh();
    void onVodUrl(TextParseResult url);
    void onDone();
    void onVodPrice(VodPriceResponse price);
    void onBlob(DataBlock blob);
    void onCrossSelling(KeyValueList offer);
    void onStart();
    void onStop();
    void onShow();
    void onHide();
    void onPause();
    void onResume();
    void onSave();
    void onClose();
    void onVerifyPin(LongParseResult pin);
}
