/*
 * Defines the claim dialog's two sides. The presenter posts a claim for one step of a set bonus.
 * The view shows progress and learns whether the claim succeeded or failed with a code.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;

public interface BonusContract {
  interface View extends PresenterView {

    void showProgress();

    void onClaimError(int errCode);

    void hideProgress();

    void onClaimSucceeded();
  }

  interface Presenter extends com.syrira.syriraSDK.loyalty.base.ui.Presenter<View> {

    void setBonusId(String id);

    void claimStep(String bonusStepId, int step, String pointType, int amount);
  }
}
