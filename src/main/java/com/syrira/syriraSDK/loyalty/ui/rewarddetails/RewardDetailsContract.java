/*
 * Defines both sides of the reward details screen: the view hands the presenter rewards, points
 * and saved state and asks it to store or redeem a reward, while the presenter tells the view
 * which rewards, points, redeem dialog or status to show.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.os.Bundle;

import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.util.List;

import org.json.JSONObject;

public interface RewardDetailsContract {

    interface View extends PresenterView {

        void showPoints(long points);
        void showRewards(List<Reward> rewards);
        void showRedeemDialog(JSONObject json);
        void dismissRedeemDialog();
        void showRedeemStatus(int status);
    }

    interface Presenter extends com.syrira.syriraSDK.loyalty.base.ui.Presenter<RewardDetailsContract.View> {
        Bundle getSavedState();

        void setPoints(long points);

        void setSavedState(Bundle state);
        void redeem(String id);
        void storeReward(String id, String source);

        void onRewardsLoaded(List<Reward> rewards, String rewardGroupId);

        /**
         * Compares a price against the points last given by setPoints or by a redemption result.
         */
        boolean canAfford(long price);
    }
}
