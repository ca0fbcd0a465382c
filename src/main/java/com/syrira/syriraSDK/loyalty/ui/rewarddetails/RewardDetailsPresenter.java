/*
 * Holds the state behind the reward details screen and drives its remote calls. onRewardsLoaded
 * keeps the group id and rewards, subscribes notifications for enabled rewards in one batch, then
 * shows the list. storeReward sends a detail request through ScratchRequester, whose reply arrives
 * in onMessage and opens the confirmation dialog. redeem starts a redemption through
 * RewardRedemption; the start listener and the completion callbacks success and failure close the
 * dialog, report a status and update points. Calls to the view after asynchronous work are guarded
 * by hasView, but onRewardsLoaded calls the view unguarded.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.os.Bundle;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.events.MessageListener;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.RewardRedemption;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDetailsPresenter extends BasePresenter<RewardDetailsContract.View> implements MessageListener, RedemptionCompleteResultListener, RewardDetailsContract.Presenter {

    /**
     * Its listener is set to this presenter in the constructor, so its replies arrive in
     * onMessage.
     */
    ScratchRequester repository;
    private RewardRedemption redeemer;
    private NotificationBatch rewardService;
    private String rewardGroupId;
    private List<Reward> rewards;
    private String language;
    /**
     * The same Bundle the activity passes from onSaveInstanceState; success writes "status" into
     * it when no view is attached, and the activity's onStart reads it back.
     */
    private Bundle savedState;
    /**
     * Set by setPoints and by a successful redemption; canAfford compares against it.
     */
    private long points;

    public RewardDetailsPresenter(ScratchRequester repository, NotificationBatch rewardService, String language){
        this.repository = repository;
        this.repository.setListener(this);
        this.rewardService = rewardService;
        this.language = language;
        // The redeemer is given this presenter, whose success and failure methods below implement
        // RedemptionCompleteResultListener.
        this.redeemer = new RewardRedemption(this);
    }

    @Override
    public Bundle getSavedState() {
        return savedState;
    }

    @Override
    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    @Override
    public void setPoints(long points) {
        this.points = points;
    }

    @Override
    public void redeem(String id) {
        this.redeemer.redeemReward(id, new RedemptionStartResultListener() {
            @Override
            public void success(Object response) {
                LoyTransaction transaction = (LoyTransaction)response;
                // Only a "complete" status closes the dialog and reports, while a view is attached.
                // Other statuses leave the dialog open.
                if(hasView() && transaction.getRedeem().getRedemption().getStatus().equals("complete")) {
                    getView().dismissRedeemDialog();
                    getView().onEvent(new NetworkResponse(200,""));
                }
            }

            @Override
            public void failure(NetworkResponse response) {
                // Any start failure closes the dialog and forwards the response to the view,
                // whatever its code.
                SdkLog.debug("Failure : "+response.getCode());
                if(hasView()){
                    getView().dismissRedeemDialog();
                    getView().onEvent(response);
                }
            }
        });
    }

    @Override
    public void storeReward(String id, String source) {
        repository.viewDetails(id, source);
    }

    @Override
    public void onRewardsLoaded(List<Reward> rewards, String rewardGroupId) {
        this.rewardGroupId = rewardGroupId;
        this.rewards = rewards;
        // Notifications are subscribed before the list is shown; the view must be attached here,
        // as it is when called from onResume.
        subscribeNotifications(this.rewards);
        getView().showRewards(this.rewards);
    }

    private void subscribeNotifications(List<Reward> rewards) {
        // Only rewards with notifications enabled are added, and send is called once even if none
        // were; for example, three rewards with two enabled add two ids and send one batch.
        for (Reward reward : rewards) {
            if ( reward.getNotifications().getEnabled() )
                rewardService.addNotification(reward.getId());
        }
        rewardService.send();
    }

    @Override
    public void onMessage(JSONObject response) {
        // A reply arriving with no view attached is dropped and opens no dialog.
        if ( hasView() )
            getView().showRedeemDialog(response);
    }

    @Override
    public boolean canAfford(long price) {
        // Equal counts as affordable: with 500 points a price of 500 passes and 501 does not.
        return points >= price;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void failure(NetworkResponse networkResponse) {
        // The status dialog shows the failed response's code as the status.
        SdkLog.error("Redeem -  Error : "+ networkResponse.getCode());
        if(hasView()){
            getView().dismissRedeemDialog();
            getView().showRedeemStatus(networkResponse.getCode());
        }
    }

    @Override
    public void success(JSONObject response) {
        if(hasView()){
            getView().dismissRedeemDialog();
            getView().showRedeemStatus(200);
        }else if(savedState!=null){
            // kept so the view can show the result once it starts again
            savedState.putInt("status",200);
        }

        try {
            // The new balance is kept here and globally, so the next onResume and other screens
            // read it; points and rewards are shown only while a view is attached.
            if(response.has("loyalty")){
                // The balance is read from the nested path loyalty.loyalty.points.current; a
                // missing key throws JSONException, which skips the rest, though the status was
                // already reported above.
                points = response.getJSONObject("loyalty").getJSONObject("loyalty").getJSONObject("points").getLong("current");
                LoyaltyManager.getInstance().setPointsValue(points);
                if(hasView()){
                    getView().showPoints(points);
                    // Only the group whose id matches the one stored by onRewardsLoaded has its
                    // refreshed rewards shown.
                    SpendPoints spendPoints = JsonMapper.fromJson(SpendPoints.class, response.getJSONObject("loyalty").getJSONObject("spendPoints"));
                    for(int i = 0; i < spendPoints.getRewardGroups().size(); i++){
                        if(rewardGroupId.equals(spendPoints.getRewardGroups().get(i).getId())){
                                getView().showRewards(spendPoints.getRewardGroups().get(i).getRewards());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; if they occur before the assignment, points keeps its
            // previous value.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        }
    }

}
