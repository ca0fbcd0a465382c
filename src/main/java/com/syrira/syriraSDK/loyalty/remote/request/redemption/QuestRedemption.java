/*
 * Starts a quest redemption on the "rewards" resource with the transaction typed "LOY_QUEST";
 * unlike the achievement and scratch flows, no price is set before starting. The class handles its
 * own start result, passing it to the listener given to redeemQuest, which must run before any
 * callback. A failed start also commits the transaction as incomplete with the response error, and
 * completion results go to the constructor's listener.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * Starts the quest redemption for the provided reward id
 *
 */
public class QuestRedemption extends RedemptionBase implements RedemptionResultHandler {
    private RedemptionStartResultListener<LoyTransaction> startListener;

    public QuestRedemption(RedemptionCompleteResultListener completeListener) {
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
    }

    public void redeemQuest(String id, RedemptionStartResultListener<LoyTransaction> listener) {
        startListener = listener;
        transaction.setType("LOY_QUEST");
        super.startRedemption("rewards", id, this);
    }
}
