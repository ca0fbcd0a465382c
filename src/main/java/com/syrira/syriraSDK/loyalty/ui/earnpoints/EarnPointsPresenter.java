/*
 * Keeps the HowToWinPoints passed in by the screen and at once pushes its rewards to the attached
 * view. There is no network or background work, so the rewards are shown in the same call that
 * supplies the data.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;

public class EarnPointsPresenter extends BasePresenter<EarnPointsContract.EarnPointsViewContract> implements
        EarnPointsContract.EarnPointsPresenterContract {

    private HowToWinPoints howToWinPoints;
    private String language;

    public EarnPointsPresenter(String language) {
        this.language = language;
    }

    @Override
    public void onPresenterDestroy() {

    }

    private void loadRewards() {
        // Assumes a view is attached, since getView is used here without a hasView check.
        getView().showRewards(howToWinPoints.getRewards());
    }

    @Override
    public void setHowToWinPoints(@NonNull HowToWinPoints howToWinPoints) {
        this.howToWinPoints = howToWinPoints;
        loadRewards();
    }
}
