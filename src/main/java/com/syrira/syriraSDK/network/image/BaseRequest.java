/*
 * Abstract base for a download of several URLs: a subclass supplies the URL count, the URL for
 * each index and a decoder for each stream. A runner calls prepare and then onConnected on each
 * connection before reading it. cancel only sets a flag; it stops no transfer itself.
 */
package com.syrira.syriraSDK.network.image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public abstract class BaseRequest<T> {


    private boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    /**
     * A ProtocolException is only printed, and the connection then keeps its default method.
     */
    public void prepare(HttpURLConnection connection)  {
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onConnected(HttpURLConnection connection) {

    }

    public abstract int getCount();

    public abstract T decode(InputStream inputStream);

    public abstract URL getUrl(int index) throws MalformedURLException;
}
