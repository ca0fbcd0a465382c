/*
 * Requests dynamic pricing and hands the reply on. requestPricing posts the device time zone to
 * the "dynamicPricing" path and, on success, passes the raw response text to
 * Syrira.sPricingCenter, which handles it from there. A failed request is only logged.
 */
package com.syrira.syriraSDK.pricing;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.DeviceInfo;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

public class DynamicPricingService {

    String tag = "DPService";

    public DynamicPricingService() {
    }

    /**
     * No retry is made on failure, and nothing is stored here; any pricing state lives in the
     * pricing center.
     */
    public void requestPricing(String timeZone) {
        SdkLog.debug(tag, "dynamic Pricing request()");
        Syrira.getNetworkRequest()
                .setPath("dynamicPricing")
                .setMethod(HttpMethod.POST)
                .setFormat(ResponseFormat.JSON)
                .setBody(DeviceInfo.timezoneJson(timeZone))
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse networkResponse) {
                        Syrira.sPricingCenter.handleResponse(networkResponse.getResponse());
                    }

                    @Override
                    public void onFailure(NetworkResponse networkResponse) {
                        SdkLog.error("Pricing Request Error : " + networkResponse.toString());
                    }
                }).execute();
    }
}
