/*
 * Loads one quest and redeems its rewards for the quest details screen. Quest data comes from a
 * ScratchRequester whose replies land in questListener, which maps the JSON to a Quest for the
 * view. Redemptions go through a QuestRedemption built with this presenter as its completion
 * listener. A completed redemption, reported by either the start callback or the completion
 * callback, sends a 200 event to the view and reloads the quest.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.events.MessageListener;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.QuestRedemption;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

/**
 * Present data to the UI and bring user events to the model
 */

public class QuestDetailsPresenter extends BasePresenter<QuestContract.QuestViewApi> implements RedemptionCompleteResultListener, QuestContract.QuestPresenterApi {

    private ScratchRequester questRepository;
    private String language;
    private int questPosition;
    private String questId;
    private QuestRedemption redeemer;

    /**
     * questListener is declared further down, but as a field initializer it is assigned
     * before this body runs, so setCallback never receives null.
     */
    QuestDetailsPresenter(ScratchRequester questRequester, String language) {
        this.language = language;
        questRepository = questRequester;
        questRepository.setListener(questListener);
        // Passing this makes the success and failure overrides below the redeemer's completion
        // callbacks.
        redeemer = new QuestRedemption(this);
    }

    @Override
    public void loadQuest() {
        // Uses whatever setQuestArgs stored last. The result arrives in questListener.
        questRepository.viewQuestDetails(questId, questPosition);
    }

    @Override
    public void redeem(String id) {
        redeemer.redeemQuest(id, new RedemptionStartResultListener() {
            @Override
            public void success(Object response) {
                // The start response is expected to be a LoyTransaction, and the cast fails
                // otherwise.
                onSuccess((LoyTransaction) response);
            }

            @Override
            public void failure(NetworkResponse response) {
                SdkLog.debug("Failure : " + response.getCode());
                if (!hasView()) {
                    return;
                }
                view.onEvent(response);
            }

            public void onSuccess(LoyTransaction response) {
                if (!hasView()) {
                    return;
                }
                // A complete redemption refreshes the quest and reports success. Any other status
                // shows the redeemable image for the current language, with the amount as text.
                if (response.getRedeem().getRedemption().getStatus().equals("complete")) {
                    loadQuest();
                    getView().onEvent(new NetworkResponse(200, ""));
                } else {
                    view.showRedemption("", response.getRedeem().getRewards().getRedeemable().getImage().get(language), String.valueOf(response.getAmount()));
                }

            }
        });
    }

    @Override
    public void setQuestArgs(String id, int position) {
        this.questId = id;
        this.questPosition = position;
    }

    @Override
    public void onPresenterDestroy() {

    }

    private MessageListener questListener = new MessageListener() {
        @Override
        public void onMessage(JSONObject response) {
            if (!hasView()) {
                return;
            }
            // Loading is hidden before mapping, so after a mapping error the spinner is gone and
            // the error is only printed.
            view.hideLoading();

            try {
                view.showQuest(JsonMapper.fromJson(Quest.class, response));
            } catch (JsonMappingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError() {
            // An error only hides loading; nothing else reaches the view.
            if (!hasView()) {
                return;
            }

            view.hideLoading();
        }
    };

    @Override
    public void failure(NetworkResponse response) {
        if (!hasView()) {
            return;
        }
        // Completion failures are passed to the view as the raw response.
        view.onEvent(response);

    }

    @Override
    public void success(JSONObject response) {
        if (!hasView()) {
            return;
        }
        // The view hears of the success before the reload is requested, and the reloaded quest
        // arrives later through questListener.
        view.onEvent(new NetworkResponse(200, ""));
        loadQuest();

    }

}
