/*
 * Connects the scratch screen to the network. loadScratch and trackOffer go to the requester,
 * whose JSON messages return through onMessage and become showScratch calls. Redemption runs
 * through a ScratchRedemption built with this presenter as its completion listener. Results reach
 * the view as onEvent calls with a NetworkResponse, where code 200 means success. Each forward
 * checks hasView, so a detached view receives nothing.
 */
package com.syrira.syriraSDK.loyalty.ui.scratch;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.events.MessageListener;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.ScratchRedemption;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.scratch.Scratch;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ScratchPresenter extends BasePresenter<ScratchContract.ScratchViewApi> implements MessageListener, RedemptionCompleteResultListener, ScratchContract.ScratchPresenterApi {

    private ReentrantLock lock = new ReentrantLock();
    private String language;
    ScratchRequester model;
    private ScratchRedemption redeemer;


    /**
     * Registering as the requester's listener is what routes scratch responses into onMessage.
     */
    public ScratchPresenter(ScratchRequester model,String language){

        this.model=model;
        redeemer=new ScratchRedemption(this);
        this.model.setListener(this);
        this.language=language;
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void onError() {
        SdkLog.error("onError");
    }

    @Override
    public void loadScratch(String offerId) {
        model.viewScratch(offerId);
    }

    @Override
    public void redeemReward(String rewardId,String screen) {
        redeemer.redeemScratch(rewardId, screen, new RedemptionStartResultListener() {
            @Override
            public void success(Object response) {
                // The start response is cast to LoyTransaction; a different type would throw here.
                onSuccess((LoyTransaction) response);
            }
            @Override
            public void failure(NetworkResponse error) {
                SdkLog.debug("Failure : " + error.getCode());
                if (hasView()) {
                    getView().onEvent(error);
                }
            }

            public void onSuccess(LoyTransaction response) {
                SdkLog.debug("Success : " + response.toString());
                if (hasView()) {
                        // Only a "complete" redemption status is reported to the view; any other
                        // status sends no event.
                        if (response.getRedeem().getRedemption().getStatus().equals("complete")) {
                            getView().onEvent(new NetworkResponse(200,""));
                        }
                }
            }
        });
    }

    @Override
    public void failure(NetworkResponse error) {
        if (hasView())
            getView().onEvent(error);
    }

    @Override
    public void success(JSONObject response) {
            if (hasView())
                getView().onEvent(new NetworkResponse(200,""));
    }


    @Override
    public void onMessage(JSONObject message) {
        try {
            Scratch scratch = JsonMapper.fromJson(Scratch.class, message);

            if (hasView())
            getView().showScratch(scratch);

        } catch (JsonMappingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackOffer(String codeOrId, String status) {
        // The offer id and status go straight to the requester, as in the "completed" call from
        // onShow.
        model.updateScratchStatus(codeOrId,status);
    }

}
