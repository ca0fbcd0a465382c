/*
 * Starts a reward redemption on the "rewards" resource with the transaction typed "LOY_REWARD".
 * The class handles its own start result and forwards it to the listener given to redeemReward,
 * which must be called first. After a successful start, the price is taken from the points in the
 * server's reply. A failed start commits the transaction as incomplete with the response error,
 * and completion results go to the constructor's listener.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * Starts the reward redemption for the provided reward id
 *
 */

public class RewardRedemption extends RedemptionBase implements RedemptionResultHandler {
    private RedemptionStartResultListener<LoyTransaction> startListener;

    public RewardRedemption(RedemptionCompleteResultListener completeListener) {
        this.completionListener = completeListener;
    }

    @Override
    public void onFailure(NetworkResponse response) {
        startListener.failure(response);
        transaction.setError(response.getError())
                .setComplete(false)
                .commit();
    }

    @Override
    public void onSuccess(LoyTransaction transaction) {
        startListener.success(transaction);
        // The argument is the same transaction as the field. Its price is set after the listener
        // returns, e.g. 500 points stores "500", so the listener sees the transaction before its
        // price is filled.
        this.transaction.setPrice(String.valueOf(transaction.getRedeem().getRedemption().getPoints()));
    }

    public void redeemReward(String id, RedemptionStartResultListener<LoyTransaction> listener) {
        startListener = listener;
        transaction.setType("LOY_REWARD");
        super.startRedemption("rewards", id, this);
    }
}
