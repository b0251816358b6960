/*
 * Keeps decoded images in memory under their URL with baseUrl removed, and loads new ones on a
 * single background thread. enqueue adds ImageBatch requests; the thread takes the first URL of
 * the head batch and fetches it. When that batch has no URLs left, the thread calls its listener
 * and drops it from the queue. Relative URLs are prefixed with baseUrl: http URLs go to
 * HttpLoader.download with this cache as target, and jar URLs are read as resources and decoded
 * here. getImage checks memory first and, when asked, the persistent store.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static ImageCache instance;
    private Hashtable images = new Hashtable();
    private Vector loadQueue;
    private Thread loaderThread;
    public String baseUrl;

    private ImageCache() {
        startLoaderThread();
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private void fetchUrl(String url) {
        // Any URL without an http or jar scheme is treated as relative to baseUrl.
        if (!url.startsWith("http://") && !url.startsWith("jar://")) {
            url = new StringBuffer().append(baseUrl).append(url).toString();
        }
        if (url.startsWith("http://")) {
            HttpLoader.download(url, this);
        } else if (url.startsWith("jar://")) {
            try {
                byte[] data = HttpLoader.readResource(url.substring(6));
                cacheBytes(url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void enqueue(ImageBatch request) {
        // Empty batches are refused because the loader reads urls.elementAt(0) of the head batch
        // without checking its size.
        if (request == null || request.urls.size() <= 0) return;
        synchronized (loadQueue) {
            loadQueue.addElement(request);
            loadQueue.notify();
        }
    }

    private void startLoaderThread() {
        loadQueue = new Vector();
        loaderThread = new Thread() {
            public boolean stopped;
            public ImageBatch current = null;
            public String url = null;

            public final void run() {
                while (!stopped) {
                    synchronized (loadQueue) {
                        // With nothing queued the thread waits; after waking, url is still null,
                        // so the pass ends and the next one takes the new head.
                        if (loadQueue.isEmpty()) {
                            try {
                                loadQueue.wait();
                            } catch (InterruptedException e) {
                            }
                        } else {
                            current = (ImageBatch) loadQueue.elementAt(0);
                            url = (String) current.urls.elementAt(0);
                            current.urls.removeElementAt(0);
                        }
                    }
                    if (stopped || url == null) continue;
                    try {
                        fetchFromQueue(ImageCache.this, url);
                    } catch (Exception e) {
                    } finally {
                        // url is cleared whatever the outcome, and fetch errors are swallowed, so
                        // one bad URL never stops the loader.
                        url = null;
                    }
                    ImageBatch done = current;
                    if (done.urls.size() == 0) {
                        if (done.listener != null) {
                            done.listener.onLoaded();
                        }
                        loadQueue.removeElementAt(0);
                    }
                }
            }
        };
        loaderThread.start();
        try {
            // Blocks the caller for one second after the thread starts; that caller is the first
            // getInstance.
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
    }

    public final Image getImage(String key, boolean cached) {
        if (images.containsKey(key)) {
            return (Image) images.get(key);
        }
        // A memory miss falls back to the record store only when cached is set, and an image
        // decoded from there is then kept in memory.
        if (cached) {
            byte[] data = RecordStoreManager.loadImage(key);
            if (data != null) {
                Image img = Image.createImage(data, 0, data.length);
                if (img != null) {
                    putImage(key, img);
                    return img;
                }
            }
        }
        return null;
    }

    public final void putImage(String key, Image image) {
        // Keys are stored without the baseUrl prefix, so lookups must use that relative form.
        images.put(stripBaseUrl(key), image);
    }

    private void decodeAndStore(String key, byte[] data, boolean persist) {
        try {
            Image image = Image.createImage(data, 0, data.length);
            putImage(key, image);
            if (persist) {
                RecordStoreManager.saveImage(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String stripBaseUrl(String url) {
        if (url.startsWith(baseUrl)) {
            url = url.substring(baseUrl.length());
        }
        return url;
    }

    public final void cacheBytes(String key, byte[] data) {
        // Decodes into memory only: persist is false, so the bytes are not written to the record
        // store.
        getInstance().decodeAndStore(key, data, false);
    }

    public static Vector getQueue(ImageCache cache) {
        return cache.loadQueue;
    }

    public static void fetchFromQueue(ImageCache cache, String url) {
        cache.fetchUrl(url);
    }
}
