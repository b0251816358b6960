/*
 * Callbacks for the parsed results of subscription status, channel guides and titles, payments,
 * live and on-demand URLs, prices, images, cross-selling and PIN checks. Several have a separate
 * error method, and each operator outcome has its own method with no data.
 */
package unnamed;

public interface ReminderListener {
    void onStatus(SubscriptionsModel subscriptions);
    void onStatusError();
    void onChannelEsg(Playlist guide);
    void onChannelVod(Playlist titles);
    void onSubscriptionPayment(PairResponse payment);
    void onPaymentError();
    void onVodPayment(TitledEntry payment);
    void onLiveUrl(TextResponse url);
    void onLiveUrlError();
    void onVodUrl(TextParseResult url);
    void onPlayRequestError();
    void onVodPrice(VodPriceResponse price);
    void onImage(DataBlock blob);
    void onCrossSelling(KeyValueList offer);
    void onSellingError();
    void onOperatorAccepted();
    void onOperatorRefused();
    void onOperatorBlocked();
    void onOperatorUnavailable();
    void onOperatorRedirect();
    void onOperatorPinRequired();
    void onOperatorCodeRequired();
    void onVerifyPin(LongParseResult pin);
}
