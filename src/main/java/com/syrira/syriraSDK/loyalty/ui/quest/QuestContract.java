package com.syrira.syriraSDK.loyalty.ui.quest;

import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;

/**
 * Pairs the quest details view and presenter interfaces.
 */
public interface QuestContract {
    /**
     * The quest details screen as driven by its presenter
     */
    interface QuestViewApi extends PresenterView {
        void showQuest(Quest data);
        void showRedemption(String title, String claimAction, String subtitle);
        void hideLoading();
    }

    /**
     * Loads a quest and redeems its rewards for the quest details screen
     */
    interface QuestPresenterApi extends Presenter<QuestContract.QuestViewApi> {
        void loadQuest();
        void redeem(String id);
        /**
         * Must be called before loadQuest. The presenter keeps these values for later reloads.
         */
        void setQuestArgs(String id, int position);
    }
}
