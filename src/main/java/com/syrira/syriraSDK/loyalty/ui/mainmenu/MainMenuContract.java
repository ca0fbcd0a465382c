/*
 * Declares the two sides of the main menu screen. The view receives quest, reward group, offer,
 * points-refresh, loading and error calls. The presenter loads the loyalty data and hands out
 * parts of it on demand.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import com.syrira.syriraSDK.loyalty.base.errors.AuthException;
import com.syrira.syriraSDK.loyalty.base.errors.NetworkException;
import com.syrira.syriraSDK.loyalty.base.errors.ParseException;
import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;

import java.util.ArrayList;
import java.util.List;

public interface MainMenuContract {

    /**
     * The main menu screen as driven by its presenter
     */
    interface MainMenuViewApi extends PresenterView {

        void showQuest(Quest content);
        void showRewardGroups(List<RewardGroup> rewardGroups);
        void onPointsUpdated();
        void showLoading();
        void showError(String msg);
        void hideLoading();
        /**
         * Receives the raw failure code of a request, and may come right after a text error for
         * the same failure.
         */
        void showErrorCode(int code);
        void showOffers(List<Offers> offers);


    }

    /**
     * Loads the loyalty data and serves it to the main menu screen
     */
    interface MainMenuPresenterApi extends Presenter<MainMenuViewApi> {


        void loadLoyalty();

        /**
         * Each getter reads data kept from the last load and signals that the data is missing
         * through the checked exception it declares.
         */
        HowToWinPoints getHowToWinPoints() throws NetworkException;
        ArrayList<Item> getAchievementItems(String achievementName) throws AuthException;

        SpendPoints getSpendPoints() throws ParseException;
    }
}
