package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;

/**
 * Told the app's result of a redemption in progress.
 */
public interface RedemptionCallback {
    public void completeRedemption(boolean result, String id, LoyTransaction transaction);
}
