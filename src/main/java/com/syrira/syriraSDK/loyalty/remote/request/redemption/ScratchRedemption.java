/*
 * Starts a scratch redemption on the "rewards" resource, typing the transaction "LOY_SCRATCH" and
 * storing the completion event id as its price. The class is its own start handler: results go to
 * the listener given to redeemScratch, which must be called before any callback fires. A failed
 * start also records the response error and commits the transaction as incomplete, while
 * completion results go to the constructor's listener.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class ScratchRedemption extends RedemptionBase implements RedemptionResultHandler {
    private RedemptionStartResultListener<LoyTransaction> startListener;

    public ScratchRedemption(RedemptionCompleteResultListener completeListener) {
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

    public void redeemScratch(String id, String completeEventId, RedemptionStartResultListener<LoyTransaction> listener) {
        startListener = listener;
        transaction.setType("LOY_SCRATCH");
        transaction.setPrice(completeEventId);
        super.startRedemption("rewards", id, this);
    }
}
