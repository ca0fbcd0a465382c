package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;

/**
 * Implemented by the app: delivers the redeemed item, then calls
 * Syrira.redemptionIsCompleted(success, redemptionId).
 */
public interface RedeemListener {
    public void redeemCallback(Redeemable redeemable, String redemptionId, int amount);
}
