/*
 * Bitmap download request over a list of relative paths, each joined to a CDN base URL, with a
 * generic tag that ImageLoader sets to the target view.
 */
package com.syrira.syriraSDK.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.log.SdkLog;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ImageRequest<T> extends BaseRequest<Bitmap> {


    private List<String> urls;

    private T tag;

    public ImageRequest(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Bitmap decode(InputStream inputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e) {
            SdkLog.info("OutOfMemory : " + e.getMessage());
        }

        return bitmap;
    }

    public T getTag() {
        return tag;
    }

    @Override
    public URL getUrl(int index) throws MalformedURLException {
        // The path is appended as-is with no separator added between base and path.
        return new URL(Syrira.getBaseUrl("cdn/", "https://cdn-sdk.example/")+urls.get(index));
    }

    public void setTag(T tag) {
        this.tag = tag;
    }
}
