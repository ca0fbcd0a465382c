/*
 * Runs the two-step redemption flow shared by the reward, quest, achievement, scratch and gift
 * pack classes. startRedemption requests "{resource}/{param}/start", maps the reply into a
 * RedeemableModel on the transaction, and registers the transaction with Syrira as in progress
 * unless its status is "complete". It then hands the transaction to the subclass handler.
 * completeRedemption, reached through the RedemptionCallback registered in the constructor,
 * commits the outcome and reports the server's final status to completionListener.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import android.net.Uri;
import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedemptionCallback;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class RedemptionBase implements RedemptionCallback {
    /**
     * Created in the constructor; subclasses set its type and price, and the start reply fills its
     * redeem model.
     */
    protected LoyTransaction transaction;
    /**
     * Set by subclass constructors; it may be null, which the completion callbacks check before
     * every call.
     */
    protected RedemptionCompleteResultListener completionListener;

    public RedemptionBase() {
        // Each new redemption object registers itself with Syrira as the redemption callback.
        Syrira.getInstance().registerRedemptionCallback(this);
        this.transaction = new LoyTransaction();
    }

    public void startRedemption(String resource, String param, final RedemptionResultHandler handler) {

        // With an empty resource or param no request is sent and the handler is never called, so
        // the start listener gets no result.
        if (!TextUtils.isEmpty(resource) && !TextUtils.isEmpty(param)) {
            // The param is URI-encoded so that it stays one path segment, e.g. "a b" becomes
            // "a%20b" in "rewards/a%20b/start".
            Syrira.getNetworkRequest()
                    .setPath(resource + "/" + Uri.encode(param) + "/start")
                    .setMethod(HttpMethod.GET)
                    .setFormat(ResponseFormat.JSON)
                    .setDecodeUrl(true)
                    .setCallback(new ResponseCallback() {
                        @Override
                        public void onSuccess(NetworkResponse response) {
                            SdkLog.error("Start Response :" + response);
                            RedeemableModel redeemModel;
                            redeemModel = (RedeemableModel) JsonMapper.fromJson(new RedeemableModel(), response.getResponse());
                            transaction.setRedeem(redeemModel);
                            // Only unfinished redemptions are registered as in progress, e.g. a
                            // status of "pending" is registered and "complete" is not.
                            if (!redeemModel.getRedemption().getStatus().equals("complete")) {
                                Syrira.getInstance().setRewardInProgress(transaction);
                            }
                            handler.onSuccess(transaction);
                        }

                        @Override
                        public void onFailure(NetworkResponse response) {
                            handler.onFailure(response);
                        }
                    })
                    .execute();
        }
    }

    @Override
    public void completeRedemption(boolean result, String id, LoyTransaction transaction) {

        // The outcome is committed on the transaction argument, not the field, before the request
        // is sent, so it is recorded even if the call fails. Example path:
        // "redemptions/42/complete?success=true".
        transaction.setComplete(result).commit();
        Syrira.getNetworkRequest()
                .setPath("redemptions/" + id + "/complete?success=" + result)
                .setMethod(HttpMethod.GET)
                .setFormat(ResponseFormat.JSON)
                .setDecodeUrl(true)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse response) {
                        SdkLog.debug("Complete Request redemptions :" + response.getResponse());
                        try {
                            JSONObject obj = new JSONObject(response.getResponse());
                            // Both "completed" and "complete" count as success; any other status
                            // is reported as failure with code 1000 and an empty body.
                            if ((obj.getString("status").equals("completed")) || (obj.getString("status").equals("complete"))) {
                                SdkLog.info("Redemption - Status: 200");
                                SdkLog.debug("Redemption Completed");
                                if (completionListener != null)
                                    completionListener.success(obj);
                            } else {
                                SdkLog.info("Redemption - Status: 1000");
                                SdkLog.debug("Redemption Failure");
                                if (completionListener != null)
                                    completionListener.failure(new NetworkResponse(1000, ""));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "status" is only printed, and
                            // completionListener gets no call.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse response) {
                        SdkLog.error("Complete Request redemptions Error :" + response.getCode() + " " + response.getError());
                        if (completionListener != null) completionListener.failure(response);
                    }
                }).execute();
    }
}
