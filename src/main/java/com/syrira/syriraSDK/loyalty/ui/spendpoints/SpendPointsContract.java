/*
 * Pairs a view that adds nothing to PresenterView with a presenter whose only addition is
 * receiving the SpendPoints the activity unpacks.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;

public interface SpendPointsContract {
    interface SpendPointsContractView extends PresenterView {

    }

    interface SpendPointsContractPresenter extends Presenter<SpendPointsContractView> {
        void setSpendPoints(SpendPoints spendPoints);
    }
}
