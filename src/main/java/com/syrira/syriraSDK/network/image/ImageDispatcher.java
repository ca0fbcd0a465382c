/*
 * Runs image requests on a thread pool and hands the results back on the main thread. Each
 * FetchTask walks the request's URLs in order, taking a bitmap from the shared ImageCache when
 * present, otherwise opening a connection, decoding the body and caching the result. Once the loop
 * ends, a success or error callback is posted to the main looper, and it is dropped if the request
 * was cancelled by then. A cancelled request is still downloaded and cached; only delivery is
 * skipped.
 */
package com.syrira.syriraSDK.network.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDispatcher {


    private static ImageDispatcher instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageCache cache = ImageCache.getInstance();
    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its 9 core threads; extra
     * tasks wait in the queue, and the 64 maximum is never reached.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(9, 64, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static ImageDispatcher getInstance() {
        if (instance == null) {
            instance = new ImageDispatcher();
        }
        return instance;
    }

    private ImageDispatcher() {
    }

    /**
     * Returns at once; the download runs on a pool thread.
     */
    public void submit(final BaseRequest<Bitmap> request, final ResponseListener<Bitmap> listener) {
        executor.execute(new FetchTask<Bitmap>(request, listener));
    }


    public interface ResponseListener<T> {
        void onSuccess(BaseRequest<T> request, List<T> result);

        void onError(BaseRequest<T> request, int statusCode);
    }


    /**
     * Inner class so each task can use the dispatcher's cache and main-thread handler.
     */
    class FetchTask<T> implements Runnable {

        BaseRequest<T> request;
        ResponseListener<T> listener;

        public FetchTask(BaseRequest<T> request, ResponseListener<T> listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Entries are appended in URL index order, so on success result.get(i) belongs to
                // URL i.
                final List<T> list = new ArrayList<>(request.getCount());
                for (int i = 0; i < request.getCount(); i++) {
                    URL url = request.getUrl(i);
                    if (request != null) {
                        // Uses the full URL string as key, which ImageCache normalizes; the cast
                        // holds because the cache only stores Bitmaps.
                        T cached = (T) cache.get(url.toString());
                        if (cached != null) {
                            list.add(cached);
                            continue;
                        }
                    }

                    // Each uncached URL gets its own connection; prepare and onConnected run
                    // before getResponseCode, which is the call that sends the request.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    request.prepare(connection);
                    request.onConnected(connection);
                    int statusCode = connection.getResponseCode();
                    // A non-200 status adds nothing and the loop continues to the next URL, so the
                    // list ends short and the error branch runs.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        T object = request.decode(inputStream);
                        // A null decode stops the loop at once, so the remaining URLs are not
                        // fetched.
                        if (object == null) {
                            break;
                        }
                        list.add(object);
                        if (request != null) {
                            // Casts to Bitmap, so T must be Bitmap here; submit only accepts
                            // Bitmap requests.
                            cache.put(url.toString(), (Bitmap) object);
                        }
                    }
                }

                // Success only if every URL produced a bitmap; otherwise (a non-200 status or an
                // undecodable image) onError gets -1 in place of a status code.
                if (list.size() == request.getCount()) {
                    // Posted to the main looper so the listener runs on the main thread;
                    // cancellation is checked at delivery, not during the download.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.isCancelled())
                                listener.onSuccess(request, list);
                        }
                    });
                } else {
                    postError();
                }

            } catch (MalformedURLException e) {
                // A malformed URL is only printed; the listener gets neither callback.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A timeout or connection failure is reported like a failed status.
                postError();
            }
        }

        /**
         * The real status code is not passed on; onError always receives -1.
         */
        private void postError() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCancelled())
                        listener.onError(request, -1);
                }
            });
        }
    }
}
