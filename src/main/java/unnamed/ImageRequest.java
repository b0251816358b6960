/*
 * Fetches one image by id from actionsBaseUrl plus getImageScript. The returned bytes are wrapped
 * in a DataBlock for ApiClient.onImage, and failures and cancellation go to the matching ApiClient
 * methods.
 */
package unnamed;

public final class ImageRequest extends HttpTask {
    public ImageRequest(ApiClient listener, RequestState requestContext) {
        super(listener, requestContext);
    }

    public final void prepare() {
        StringBuffer builder = new StringBuffer();
        builder.append(ApiClient.actionsBaseUrl);
        builder.append(ApiClient.getImageScript);
        this.url = builder.toString();
        // values[0] must be present and non-null. Calling toString lets callers pass either a
        // number or a string.
        this.addParam("id_img", this.requestContext.values[0].toString());
    }

    public final void onData(byte[] data) {
        DataBlock block = new DataBlock();
        block.source = this.requestContext;
        block.data = data;
        this.listener.onImage(block);
    }

    public final void onError(Throwable err) {
        this.listener.onImageError(this.requestContext, err);
    }

    public final HttpTask copy() {
        return new ImageRequest(this.listener, this.requestContext);
    }

    public final void onCancelled() {
        this.listener.onImageCancelled(this.requestContext);
    }
}
