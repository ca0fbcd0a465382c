/*
 * Posts one step claim for the bonus set through setBonusId and reports the result to the dialog.
 * claimStep shows progress, builds a JSON body of id, step, type and amount, and POSTs it to
 * "stepBonus/<bonusId>/claim". A response whose JSON has "success" true counts as claimed. The
 * view is told, or the status is kept when no view is attached. The bonus id is then added to the
 * notification batch, which is sent. Failures and refused claims hide progress and pass the HTTP
 * code to the view.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.os.Bundle;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusFragmentPresenter extends BasePresenter<BonusContract.View>
        implements BonusContract.Presenter {

    private Bundle resultBundle;
    private String bonusId;
    /**
     * Given by the fragment with the user id and the type "bonus"; used only after a successful
     * claim.
     */
    private NotificationBatch notificationBatch;

    BonusFragmentPresenter(NotificationBatch notificationBatch) {
        this.notificationBatch = notificationBatch;
    }

    // Hides the progress and reports the claimed bonus through the notification batch
    private void refreshBonus(String id) {
        if (hasView()) {
            getView().hideProgress();
        }
        // The id is added before send, so the batch that goes out includes this claim.
        notificationBatch.addNotification(id);
        notificationBatch.send();
    }

    @Override
    public void setBonusId(String id) {
        this.bonusId = id;
    }

    @Override
    public void claimStep(String id, int step, String type, int amount) {
        // Progress is shown before the body is built; the catch below hides it again when building
        // fails.
        if (hasView()) {
            getView().showProgress();
        }
        JSONObject data = new JSONObject();
        try {
            // The body's "id" comes from the argument, while the path uses the field set by
            // setBonusId; BonusFragment passes the same id to both.
            data.put("id", id);
            data.put("step", step);
            data.put("type", type);
            data.put("amount", amount);
        } catch (JSONException e) {
            if (hasView()) {
                getView().hideProgress();
            }
            // No request is sent when the body cannot be built.
            return;
        }
        SdkLog.error("claim Request");
        Syrira.getNetworkRequest()
                .setPath("stepBonus/" + bonusId + "/claim")
                .setMethod(HttpMethod.POST)
                .setFormat(ResponseFormat.JSON)
                .setBody(data)
                .setDecodeUrl(true)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse response) {
                        SdkLog.error("Response " + response.getResponse());
                        try {
                            JSONObject resp = new JSONObject(response.getResponse());
                            // A claim counts only when "success" is present and true. Any other
                            // body is handled as a refused claim.
                            if (resp.has("success") && resp.getBoolean("success")) {
                                if (hasView()) {
                                    getView().onClaimSucceeded();
                                } else {
                                    // With no view attached, the notification is still sent. The
                                    // outcome is kept under "status" in resultBundle, when one is set.
                                    if (resultBundle != null) {
                                        resultBundle.putInt("status", 200);
                                    }
                                }
                                // Runs on every successful claim, whether or not a view is
                                // attached.
                                refreshBonus(bonusId);
                            } else if (hasView()) {
                                getView().hideProgress();
                                getView().onClaimError(response.getCode());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse response) {
                        if (hasView()) {
                            getView().hideProgress();
                            getView().onClaimError(response.getCode());
                        } else {
                            if (resultBundle != null) {
                                // The stored value is the response's code, for example 500, rather
                                // than the 200 used for success.
                                resultBundle.putInt("status", response.getCode());
                            }
                        }
                    }
                })
                .execute();
    }

    @Override
    public void onPresenterDestroy() {
    }
}
