/*
 * Defines the two sides of the daily bonus screen. The view shows and hides progress, redraws the
 * list and opens the claim dialog. The presenter loads the bonus for a set id, counts its steps,
 * binds each row, and decides whether a tapped step opens a claim.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;

public interface DailyBonusContract {
    interface View extends PresenterView {

        void onShow();

        void onStepClick(int position);

        void showClaimDialog(StepToClaim bonusItem, String id);

        void hideProgress();

        void refreshList();
    }

    interface Presenter extends com.syrira.syriraSDK.loyalty.base.ui.Presenter<View> {

        void loadBonus();

        void onStepClick(int position);

        /**
         * position is zero-based; the presenter treats it as step number position + 1.
         */
        void bindStepItem(int position, DailyBonusAdapter.DailyBonusViewHolder holder);

        int getTotalSteps();

        void setBonusId(String id);
    }
}
