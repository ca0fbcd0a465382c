/*
 * Loads a step bonus from the network and keeps it as the data that the list rows are drawn from.
 * setBonusId must be called before loadBonus. With an empty id no request is made and progress is
 * cleared. Otherwise it sends a GET to "stepBonus/<id>/get", maps the JSON into a new DailyBonus
 * and asks the view to refresh. Rows are zero-based positions that map to step numbers position +
 * 1. Each is compared with the bonus's claimable step to choose how it is drawn. Only a tap on
 * that step, while it can be claimed, opens the claim dialog.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.dailybonus.DailyBonus;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyBonusPresenter extends BasePresenter<DailyBonusContract.View>
        implements DailyBonusContract.Presenter {

    private DailyBonus dailyBonus;
    private String bonusId;

    // -1 for a step before the claimable one, 0 for the claimable step, 1 for a later step
    private int compareStep(int thisStep, int step, int totalSteps, boolean canBeClaimed) {
        // Any step number past the bonus's total counts as later.
        if (thisStep > totalSteps) {
            return 1;
        }
        // When step 1 is the pointer but cannot be claimed, each row up to the total is treated as
        // earlier; for example, thisStep 1 with step 1 gives -1, not 0.
        if (step == 1 && !canBeClaimed) {
            return -1;
        }
        // With step 3 claimable, rows 1 and 2 give -1, row 3 gives 0, and rows 4 and up give 1.
        if (thisStep == step) {
            return 0;
        } else if (thisStep < step) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int getTotalSteps() {
        // Returns 0 until a bonus has loaded.
        if (dailyBonus == null) {
            return 0;
        } else return dailyBonus.getTotalSteps();
    }

    @Override
    public void loadBonus() {
        if (hasView()) {
            getView().onShow();
        }
        // An empty id skips the request, and the progress shown by onShow is hidden again.
        if (bonusId.isEmpty()) {
            if (hasView()) {
                getView().hideProgress();
            }
        } else {
            SdkLog.error("Bonus Id" + bonusId);
            Syrira.getNetworkRequest()
                    .setPath("stepBonus/" + bonusId + "/get")
                    .setMethod(HttpMethod.GET)
                    .setFormat(ResponseFormat.JSON)
                    .setDecodeUrl(true)
                    .setCallback(new ResponseCallback() {
                        @Override
                        public void onSuccess(NetworkResponse response) {
                            if (hasView()) {
                                getView().hideProgress();
                            }
                            try {
                                // If the body is not a JSON object, the exception is thrown here,
                                // before dailyBonus is touched, so the previous bonus stays and
                                // the list is not refreshed.
                                JSONObject resp = new JSONObject(response.getResponse());
                                dailyBonus = new DailyBonus();
                                // JsonMapper fills the given instance from the serialized object,
                                // and the result is cast back to DailyBonus.
                                dailyBonus = (DailyBonus) JsonMapper.fromJson(dailyBonus, String.valueOf(resp));
                                if (hasView()) {
                                    getView().refreshList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(NetworkResponse response) {
                            SdkLog.error("Error : " + response.getCode());
                            if (hasView()) {
                                getView().hideProgress();
                                // The failed response is passed to the view's general event
                                // handler after progress is hidden.
                                getView().onEvent(response);
                            }
                        }
                    })
                    .execute();
        }

    }

    @Override
    public void onStepClick(int position) {
        // Compares the one-based step with the claimable step; for example, with step 3 claimable,
        // only position 2 opens the dialog, and only if canBeClaimed is true.
        if (position + 1 == dailyBonus.getStepToClaim().getStep() && dailyBonus.getStepToClaim().getCanBeClaimed()) {
            if (hasView()) {
                getView().showClaimDialog(dailyBonus.getStepToClaim(), bonusId);
            }
        }
    }

    @Override
    public void bindStepItem(int position, DailyBonusAdapter.DailyBonusViewHolder holder) {
        int step = position + 1;
        int order = compareStep(step, dailyBonus.getStepToClaim().getStep(), dailyBonus.getTotalSteps(),
                dailyBonus.getStepToClaim().getCanBeClaimed());
        // The holder gets the order (-1, 0 or 1), the claim flag and the one-based step number.
        holder.updateState(order, dailyBonus.getStepToClaim().getCanBeClaimed(), step);
    }

    @Override
    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    @Override
    public void onPresenterDestroy() {

    }
}
