/*
 * Sends one purchase to the "purchase" path as a POST whose body is built from the purchase data
 * and device details, expecting a JSON reply. The network callbacks never call the caller's
 * ApiCallback directly. Each result is posted to the main looper, so onResponse and onFailure run
 * on the UI thread.
 */
package com.syrira.syriraSDK.api;

import android.os.Handler;
import android.os.Looper;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.DeviceInfo;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

public class PurchaseApi {
    /**
     * The method is static and synchronized, so callers on different threads run the
     * build-and-execute chain one at a time.
     */
    public static synchronized void purchase(String purchaseData, final ApiCallback callback) {
        Syrira.getNetworkRequest().setPath("purchase").setMethod(HttpMethod.POST).setFormat(ResponseFormat.JSON)
                .setBody(DeviceInfo.transactionJson(purchaseData)).setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final NetworkResponse response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response.getResponse());
                    }
                });
            }

            @Override
            public void onFailure(final NetworkResponse response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(response.getError());
                    }
                });
            }
        }).execute();
    }
}
