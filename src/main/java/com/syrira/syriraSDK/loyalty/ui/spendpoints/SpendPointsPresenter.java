/*
 * Presenter for the spend-points screen that keeps the language given at construction and the
 * SpendPoints the activity passes in from onCreate.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;

public class SpendPointsPresenter extends BasePresenter<SpendPointsContract.SpendPointsContractView> implements SpendPointsContract.SpendPointsContractPresenter {
    @Override
    public void setSpendPoints(SpendPoints spendPoints) {
        this.spendPoints = spendPoints;
    }

    /**
     * The presenter holds only two plain fields, so there is nothing to release here.
     */
    @Override
    public void onPresenterDestroy() {

    }

    private String language;
    private SpendPoints spendPoints;

    public SpendPointsPresenter(String language) {
        this.language = language;
    }
}
