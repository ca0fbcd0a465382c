/*
 * Receives the start-step result of RedemptionBase.startRedemption: the filled transaction on
 * success, or the network response on failure.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public interface RedemptionResultHandler {
    //called when the redemption start fails
    void onFailure(NetworkResponse response);

    void onSuccess(LoyTransaction transaction);
}
