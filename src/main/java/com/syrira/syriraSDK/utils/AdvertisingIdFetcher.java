/*
 * Looks up the Google Play services advertising ID via reflection on a new background thread, so
 * this code builds and runs without that library, and delivers the result to the callback on that
 * same thread. The callback receives null when the library is missing, the lookup throws, ad
 * tracking is limited, or the ID is all zeros.
 */
package com.syrira.syriraSDK.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.log.SdkLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class AdvertisingIdFetcher {
    public interface AdvertisingIdCallback {
        void onResult(@Nullable String advertisingId);
    }

    /**
     * Held weakly so a pending lookup does not keep the context alive; if it has been collected,
     * get() hands null to the lookup.
     */
    private WeakReference<Context> contextRef;
    private AdvertisingIdCallback callback;

    public AdvertisingIdFetcher(Context context, AdvertisingIdCallback callback) {
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    /**
     * Each call starts its own thread and invokes the callback once, so two calls give two
     * callbacks. Callers that touch views must switch back to the main thread themselves.
     */
    public void fetch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String advertisingIdClientClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
                    final String infoClassName = advertisingIdClientClassName + "$Info";

                    // Any reflective step that throws ends in the catch below with a null result,
                    // including ClassNotFoundException when Play services is absent.
                    Class<?> advertisingIdClientClass = Class.forName(advertisingIdClientClassName);

                    Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", new Class[]{Context.class});
                    // The static method is invoked with a null receiver.
                    Object infoObject = getAdvertisingIdInfoMethod.invoke(null, contextRef.get());

                    Method getIdMethod = Class.forName(infoClassName).getDeclaredMethod("getId");
                    Method isLimitAdTrackingEnabledMethod = Class.forName(infoClassName).getDeclaredMethod("isLimitAdTrackingEnabled");

                    // When limit ad tracking is on, the ID is withheld and null is reported.
                    boolean limited = (boolean) isLimitAdTrackingEnabledMethod.invoke(infoObject);
                    if(limited){
                        callback.onResult(null);
                    } else {
                        String advertisingId = (String) getIdMethod.invoke(infoObject);
                        // A null ID from getId throws here and also ends in the catch with null.
                        if(advertisingId.equals("00000000-0000-0000-0000-000000000000")) advertisingId = null;
                        callback.onResult(advertisingId);
                    }

                } catch (Exception exception) {
                    SdkLog.debug("No advertising Id : " + exception.getMessage());
                    callback.onResult(null);
                }
            }
        }).start();

    }
}
