/*
 * Defines both sides of the scratch screen: the view receives a loaded Scratch through
 * showScratch, and the presenter loads scratches, redeems rewards and reports offer status.
 */
package com.syrira.syriraSDK.loyalty.ui.scratch;

import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.scratch.Scratch;

public interface ScratchContract {

    interface ScratchViewApi extends PresenterView{
        void showScratch(Scratch scratch);
    }

    interface  ScratchPresenterApi extends Presenter<ScratchViewApi>{
        void loadScratch(final String codeOrId);
        void redeemReward(String id ,String screen);
        void trackOffer(String offerId,String status);
    }



}
