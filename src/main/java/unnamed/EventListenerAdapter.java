package unnamed;

/**
 * Gives empty implementations of every ReminderListener callback, so a subclass overrides only the
 * events it handles.
 */
public abstract class EventListenerAdapter implements ReminderListener {

	public void showDialog(SubscriptionsModel dialog) {}

	public void dismiss() {}

	public void openEditor(Playlist editor) {}

	public void closeEditor(Playlist editor) {}

	public void onPlayerEvent(PairResponse event) {}

	public void onBack() {}

	public void onNavigate(TitledEntry location) {}

	public void showMenu(TextResponse menu) {}

	public void onRefresh() {}

	public void showForm(TextParseResult form) {}

	public void onDone() {}

	public void onCommand(VodPriceResponse command) {}

	public void onBlob(DataBlock data) {}

	public void showListing(KeyValueList listing) {}

	public void onStart() {}

	public void onStop() {}

	public void onShow() {}
	
	public void onHide() {}

	public void onPause() {}

	public void onResume() {}

	public void onSave() {}

	public void onClose() {}

	public void onListenerChange(LongParseResult listener) {}

}
