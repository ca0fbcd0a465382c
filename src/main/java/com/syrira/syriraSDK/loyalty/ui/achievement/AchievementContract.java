/*
 * Defines both sides of the achievement screen: the view hands items to the presenter and picks a
 * tab, and the presenter answers through showAvailable or showHistory.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.os.Bundle;

import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;

import java.util.ArrayList;

public interface AchievementContract {

    interface Presenter extends com.syrira.syriraSDK.loyalty.base.ui.Presenter<View> {

        void selectTab(int index);

        void setItems(ArrayList<Item> items);

        Bundle getBundle();
    }

    /**
     * Shows the available and the claimed achievement items.
     */
    interface View extends PresenterView {

        void showHistory(ArrayList<Item> items);

        void showAvailable(ArrayList<Item> items);

    }
}
