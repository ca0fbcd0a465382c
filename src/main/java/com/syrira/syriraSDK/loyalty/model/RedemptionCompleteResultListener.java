/*
 * Callback pair for finishing a redemption: success receives the response body as a JSONObject,
 * and failure receives the NetworkResponse.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

/**
 * Implementations get exactly one of the two calls for each finished request.
 */
public interface RedemptionCompleteResultListener {
    void success(JSONObject response);

    void failure(NetworkResponse response);
}
