/*
 * Redeems a gift pack code through RedemptionBase; the code is both the price stored on the
 * transaction, typed "LOY_GIFTPACK", and the id in the "codes/{code}/start" request. Start results
 * reach the listener passed to redeemGiftPack, which must be called before any callback fires. A
 * failed start also commits the transaction as incomplete with the response error, and completion
 * results go to the constructor's listener.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

public class GiftPackRedemption extends RedemptionBase implements RedemptionResultHandler {
    private RedemptionStartResultListener<LoyTransaction> startListener;

    public GiftPackRedemption(RedemptionCompleteResultListener completeListener) {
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

    public void redeemGiftPack(String code, RedemptionStartResultListener<LoyTransaction> listener) {
        startListener = listener;
        transaction.setType("LOY_GIFTPACK").setPrice(code);
        super.startRedemption("codes", code, this);
    }
}
