/*
 * Pairs the earn-points screen with its presenter. The view only displays a list of rewards, and
 * the presenter is given the HowToWinPoints object that the list comes from.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.howtowin.Rewards;

import java.util.List;

public interface EarnPointsContract {

    interface EarnPointsViewContract extends PresenterView {

        void showRewards(List<Rewards> rewards);
    }

    interface EarnPointsPresenterContract extends Presenter<EarnPointsViewContract> {

        void setHowToWinPoints(HowToWinPoints howToWinPoints);
    }
}
