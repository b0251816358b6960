/*
 * Fetches one channel's VOD playlist. It builds the request URL from the channel number in
 * request.values[0], plus an optional interval and duration, and answers from RecordStoreCache
 * when it can. Otherwise it makes the HTTP request: a 200 body is parsed by VodResponseParser and
 * passed to callback.onChannelVod, and a redirect submits a fresh task aimed at the Location
 * header. Other statuses and any exception lead to delayed retries and finally to
 * callback.reportError. cancel sets a flag checked between steps and closes the connection; a
 * cancelled run calls onGuideCancelled from its finally block.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class ImageDownloadTask implements StepListener {

    private ApiClient callback;
    private RequestState request;
    private String requestUrl;
    /** Set on the task that follows a redirect; requestUrl stays the cache key. */
    private String location;
    private InputStream inputStream;
    private HttpConnection connection;
    private boolean cancelled;
    /**
     * retryLater creates a new task only while this is at most 3, so tries numbered 1 to 4 run
     * before the error is reported.
     */
    private int attempt = 1;
    private boolean cacheResult = true;

    public ImageDownloadTask(ApiClient callback, RequestState state, boolean cacheResult) {
        this.callback = callback;
        this.request = state;
        this.cacheResult = cacheResult;
    }

    public final void run() {
        try {
            // Optional parts are appended only when present and non-null; values {7, null, 30}
            // give "?ch=7&duration=30".
            requestUrl = new StringBuffer()
                    .append(ApiClient.actionsBaseUrl)
                    .append(ApiClient.getChannelVodScript)
                    .append("?ch=")
                    .append(request.values[0].toString())
                    .toString();
            if (request.values.length > 1 && request.values[1] != null) {
                requestUrl = new StringBuffer().append(requestUrl).append("&interval=").append(request.values[1].toString()).toString();
            }
            if (request.values.length > 2 && request.values[2] != null) {
                requestUrl = new StringBuffer().append(requestUrl).append("&duration=").append(request.values[2].toString()).toString();
            }

            // A cache hit skips the network, and deliverResult is told the data is not fresh, so
            // it is not written back.
            byte[] cached = RecordStoreCache.get(requestUrl);
            if (cached != null) {
                deliverResult(cached, false);
                return;
            }

            connection = HttpTask.openConnection(location != null ? location : requestUrl);
            if (ApiClient.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", ApiClient.getUserAgent());
            }

            int status = connection.getResponseCode();
            if (!cancelled && status == 200) {
                inputStream = connection.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled && (read = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Closed before parsing; the later close in finally skips both fields because they
                // were nulled here.
                closeStreams();
                if (!cancelled) {
                    deliverResult(out.toByteArray(), true);
                }
            } else if (status == 301 || status == 302 || status == 303 || status == 307) {
                if (!cancelled) {
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        throw new Exception("Error in redirect");
                    }
                    // The new task starts again at attempt 1, with the same request and
                    // cacheResult.
                    ImageDownloadTask redirect = new ImageDownloadTask(callback, request, cacheResult);
                    redirect.location = location;
                    callback.submitTask(redirect);
                }
            } else if (!cancelled && !retryLater()) {
                callback.reportError(request, new Exception("No more attempts"));
            }
        } catch (Exception e) {
            // A parse failure inside deliverResult also lands here and is retried like a network
            // error.
            if (!cancelled && !retryLater()) {
                callback.reportError(request, e);
            }
        } finally {
            closeStreams();
            if (cancelled) {
                notifyFinished();
            }
        }
    }

    private void closeStreams() {
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (Exception e) {
            }
        }
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
            }
        }
    }

    private void notifyFinished() {
        callback.onGuideCancelled(request);
    }

    private void deliverResult(byte[] data, boolean fresh) {
        Playlist result = VodResponseParser.parseVodResponse(data);
        // values[0] must be a decimal integer; it becomes order, which ChannelManager uses to find
        // the channel.
        result.order = Integer.parseInt(request.values[0].toString());
        result.source = request;
        result.cacheable = this.cacheResult;
        // Only freshly downloaded data with a positive expiry is stored in the cache.
        if (fresh && result.expiry > 0) {
            RecordStoreCache.put(requestUrl, data, result.expiry);
        }
        callback.onChannelVod(result);
    }

    private boolean retryLater() {
        if (attempt <= 3) {
            ImageDownloadTask retry = new ImageDownloadTask(callback, request, cacheResult);
            retry.attempt = attempt + 1;
            // The retry runs after a 2500 ms delay as a separate task; this one ends.
            callback.scheduleTask(retry, 2500L);
            return true;
        }
        return false;
    }

    public final void cancel() {
        cancelled = true;
        closeStreams();
    }
}
