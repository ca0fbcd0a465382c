/*
 * Binds image downloads to views from the main thread. For each view it keeps only the latest
 * request: a new display call cancels the old one, and a callback for a request that is no longer
 * mapped to its view is ignored. A WPImageView receives the whole bitmap list, any other view is
 * treated as an ImageView and gets the first bitmap, and failures show a placeholder. The load
 * methods skip view tracking and pass results straight to the caller's listener.
 */
package com.syrira.syriraSDK.network.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Maps each view to the one request whose result may still be applied; an entry is removed
     * once that request reports success or error.
     */
    private Map<View, ImageRequest> requestViews = new HashMap<>();

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void display(String url, final ImageView imageView) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        display(urls,imageView);
    }

    public void load(String url, final ImageDispatcher.ResponseListener<Bitmap> responseListener){
        List<String> urls = new ArrayList<>();
        urls.add(url);
        load(urls,responseListener);
    }

    public void display(List<String> urls, final View view) {
        // Uses the SDK's default placeholder drawable.
        display(urls,view,R.drawable.ic_temp_placeholder);
    }

    public void display(List<String> urls, final View view, final int placeholder) {

        // The old request keeps downloading, but cancelling it blocks its callback, and removing
        // the entry makes the identity checks below reject it.
        ImageRequest request2Remove = requestViews.get(view);
        if (request2Remove != null) {
            request2Remove.cancel();
            requestViews.remove(view);
        }

        // An empty list starts no request; the placeholder is set directly, which requires the
        // view to be an ImageView or the cast throws ClassCastException.
        if (urls.size() > 0) {
            ImageRequest request = new ImageRequest(urls);
            request.setTag(view);
            requestViews.put(view, request);
            ImageDispatcher.getInstance().submit(request, new ImageDispatcher.ResponseListener<Bitmap>() {
                @Override
                public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> result) {
                    Object tag = ((ImageRequest) request).getTag();

                    if (tag instanceof WPImageView) {
                        WPImageView wpImageView = (WPImageView) tag;
                        // Drops a result when the view has since been given a newer request or has
                        // no entry left.
                        if (requestViews.get(wpImageView) != request || result == null)
                            return;

                        wpImageView.setBackgroundImage(result);
                    }
                    else {
                        // Any tag that is not a WPImageView is cast to ImageView, so a plain View
                        // passed to display throws ClassCastException here.
                        ImageView imageView = (ImageView) tag;
                        if (requestViews.get(imageView) != request || result == null)
                            return;
                        // Only the first bitmap is shown, even when several URLs were requested.
                        imageView.setImageBitmap(result.get(0));
                    }
                    // Removed only after the bitmap is applied; the stale-result returns above
                    // leave the map as it is.
                    requestViews.remove(tag);
                }

                @Override
                public void onError(BaseRequest<Bitmap> request, int statusCode) {
                    Object tag = ((ImageRequest) request).getTag();
                    if (tag instanceof WPImageView) {
                        WPImageView wpImageView = (WPImageView) tag;
                        if (requestViews.get(wpImageView) != request)
                            return;
                        wpImageView.setImageResource(placeholder);
                    } else {
                        ImageView imageView = (ImageView) tag;
                        if (requestViews.get(imageView) != request)
                            return;
                        imageView.setImageResource(placeholder);
                    }

                    requestViews.remove(tag);
                }
            });
        } else {
            ((ImageView) view).setImageResource(placeholder);
        }
    }



    /**
     * No view is tracked and nothing earlier is cancelled; the listener gets the dispatcher's
     * callbacks directly on the main thread.
     */
    public void load(List<String> urls, final ImageDispatcher.ResponseListener<Bitmap> responseListener){
        ImageRequest request = new ImageRequest(urls);
        ImageDispatcher.getInstance().submit(request, responseListener);
    }



}
