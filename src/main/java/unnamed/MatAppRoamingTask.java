/*
 * Requests subscription status using the saved strings. On a reply it returns to the main screen
 * and then either shows the roaming alert or starts a pending load built from the response.
 */
package unnamed;

public final class MatAppRoamingTask extends App.RequestTask {
    private final MatApp app;

    private MatAppRoamingTask(MatApp app) {
        app.super();
        this.app = app;
    }

    public final void onResponse(SubscriptionsModel resp) {
        // The main screen is set first on both paths. When not roaming, a PendingLoad for this
        // response is stored on the app and run at once.
        App.display.setCurrent(MatApp.getMainScreen(this.app));
        if (resp.roaming) {
            MatApp.getAlert(this.app).showAlert("", StringTable.lookup("roamingError"), MatApp.getCurrentScreen(this.app), 9);
            return;
        }
        MatApp.setPendingTask(this.app, this.app.new PendingLoad(resp, null));
        MatApp.getPendingTask(this.app).run();
    }

    public final void onError() {
        // A failed request shows the connection error alert instead.
        MatApp.getErrorAlert(this.app).showAlert("", StringTable.lookup("unableToConnect"), MatApp.getCurrentScreen(this.app), 3);
    }

    public final void run() {
        RequestState rs = new RequestState();
        rs.target = this;
        rs.values = RecordStoreManager.loadSavedStrings();
        MatApp.getApiClient(this.app).requestStatus(rs);
    }

    public MatAppRoamingTask(MatApp app, MatAppTick matAppTick) {
        this(app);
    }
}
