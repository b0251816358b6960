/*
 * Loads bytes in two ways. readResource reads a bundled resource into memory on the calling
 * thread. download queues a job on one shared TaskQueue, and that job fetches a URL over HTTP and
 * stores the body in an ImageCache under that URL. The queued job owns its connection and stream
 * and releases them in closeStreams, which can run twice because it nulls each handle after
 * closing it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpLoader {

    private static final TaskQueue worker = new TaskQueue();

    private HttpLoader() {
    }

    /**
     * Any failure is caught and turns into a null return, so callers must check for null. This
     * includes a missing resource, where the stream is null and the read throws.
     */
    public static byte[] readResource(String resourcePath) throws IOException {
        try {
            int bytesRead;
            // Only the object's class matters here, because it supplies getResourceAsStream.
            Object resourceObtainer = new Object();
            // The buffer starts at 10 KB and grows as needed, with up to 1 KB copied on each pass.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(10240);
            byte[] tmp = new byte[1024];
            InputStream inputStream = resourceObtainer.getClass().getResourceAsStream(
                    resourcePath);

            while ((bytesRead = inputStream.read(tmp)) != -1) {
                buffer.write(tmp, 0, bytesRead);
            }
            inputStream.close();

            return buffer.toByteArray();

        } catch (Exception fileReadingException) {
            fileReadingException.printStackTrace();
            return null;
        }
    }

    public static void download(final String imageUrl, final ImageCache imageCache) {
        worker.enqueue(new StepListener() {

            private String url;

            private ImageCache cache;

            private HttpConnection connection;

            private InputStream inputStream;

            {
                this.url = imageUrl;
                this.cache = imageCache;
            }

            public final void run() {
                try {
                    connection = HttpTask.openConnection(url);

                    int responseCode;

                    // Only a 200 response is read and cached. Any other code leaves the cache
                    // unchanged, and the finally block still closes the connection.
                    if ((responseCode = connection.getResponseCode()) == 200) {
                        inputStream = connection.openInputStream();

                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] tmp = new byte[4096];

                        int read;
                        while ((read = inputStream.read(tmp)) != -1) {
                            buffer.write(tmp, 0, read);
                        }

                        // The streams are closed before caching. The finally call to closeStreams
                        // then finds both handles null and does nothing.
                        closeStreams();
                        cache.cacheBytes(url, buffer.toByteArray());
                    }
                } catch (Exception e) {
                    ExceptionUtil.printError(e);
                } finally {
                    closeStreams();
                }
            }

            private void closeStreams() {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (Exception streamCloseException) {
                        ExceptionUtil.printError(streamCloseException);
                    }
                }

                if (connection != null) {
                    try {
                        connection.close();
                        connection = null;
                    } catch (Exception connectionCloseException) {
                        ExceptionUtil.printError(connectionCloseException);
                    }
                }
            }

            // Cancelling does nothing for this job.
            public final void cancel() {
            }
        });
    }
}
