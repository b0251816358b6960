package unnamed;

/**
 * Implementers must define every method, since the interface supplies no defaults.
 */
public interface ReminderListener {
    void showDialog(SubscriptionsModel subscriptions);
    void dismiss();
    void openEditor(Playlist playlist);
    void closeEditor(Playlist playlist);
    void onPlayerEvent(PairResponse playerEvent);
    void onBack();
    void onNavigate(TitledEntry link);
    void showMenu(TextResponse menu);
    void onRefresh();
    void showForm(TextParseResult formResults);
    void onDone();
    void onCommand(VodPriceResponse command);
    void onBlob(DataBlock blob);
    void showListing(KeyValueList playlist);
    void onStart();
    void onStop();
    void onShow();
    void onHide();
    void onPause();
    void onResume();
    void onSave();
    void onClose();
    void onListenerChange(LongParseResult info);
}
