/*
 * Callback pair for starting a redemption: success receives a parsed result of the caller's chosen
 * type T, and failure receives the raw NetworkResponse.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.NetworkResponse;

public interface RedemptionStartResultListener<T> {
    void success(T startedRedemption);

    void failure(NetworkResponse response);
}
