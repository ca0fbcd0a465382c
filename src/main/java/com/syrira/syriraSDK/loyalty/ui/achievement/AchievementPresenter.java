/*
 * Splits achievement items into claimed (history) and unclaimed (available) lists and decides
 * which list the view shows. redeem starts a redemption and reports through a listener made for
 * each call. A completion result arrives through this class's own success and failure callbacks.
 * When a result arrives with no view attached, only its status code is kept in a bundle, which the
 * activity reads and clears in onStart.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.AchievementRedemption;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.model.loyalty.LoyaltyModel;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementPresenter extends BasePresenter<AchievementContract.View>
        implements RedemptionCompleteResultListener, AchievementContract.Presenter {

    private ArrayList<Item> historyItems;
    private ArrayList<Item> availableItems;
    private NotificationBatch notificationBatch;
    private AchievementRedemption redemptionModel;
    private String screenName;

    private ReentrantLock lock = new ReentrantLock();
    // Keeps the response status while no view is attached
    private Bundle bundle = new Bundle();

    /**
     * The redemption model gets this presenter as its listener, so completion results land in
     * success and failure below. Both lists start empty, so selecting a tab before setItems shows
     * an empty list.
     */
    AchievementPresenter(NotificationBatch notificationBatch, String screenName) {
        this.screenName = screenName;
        this.notificationBatch = notificationBatch;
        this.redemptionModel = new AchievementRedemption(this);
        this.availableItems = new ArrayList<>();
        this.historyItems = new ArrayList<>();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {

    }

    @Override
    public void onPresenterDestroy() {
    }

    /**
     * Clears both lists and refills them in input order. For example, [A claimed, B unclaimed, C
     * unclaimed] gives history [A] and available [B, C].
     */
    private void splitItems(ArrayList<Item> items) {
        historyItems.clear();
        availableItems.clear();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.isClaimed()) {
                historyItems.add(item);
            } else {
                availableItems.add(item);
            }
        }
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Does nothing for an index other than 0 or 1, or when no view is attached.
     */
    @Override
    public void selectTab(int index) {
        if (index == 0 && availableItems != null) {
            if (hasView()) {
                getView().showAvailable(availableItems);
            }

        } else if (index == 1 && historyItems != null) {
            if (hasView()) {
                getView().showHistory(historyItems);
            }

        }
    }

    /**
     * Starts redeeming the reward id with the given action. A successful start signals the view
     * with a 200 response only when the redemption status is "complete"; any other status shows
     * nothing. A failed start logs the code and forwards the response to the view.
     */
    public void redeem(String id, String actionName) {
        lock.tryLock();
        redemptionModel.redeemAchievement(id, actionName, new RedemptionStartResultListener() {
            public void onSuccess(LoyTransaction transaction) {
                lock.unlock();
                if (hasView() && transaction.getRedeem().getRedemption().getStatus().equals("complete")) {
                    getView().onEvent(new NetworkResponse(200, ""));
                }
            }

            @Override
            public void failure(NetworkResponse response) {
                lock.unlock();
                SdkLog.debug("Failure : " + response.getCode());
                if (hasView()) {
                    getView().onEvent(response);
                }
            }

            @Override
            public void success(Object result) {
                // Casts the result to LoyTransaction and reuses onSuccess, so a result of another
                // type throws ClassCastException.
                onSuccess((LoyTransaction) result);
            }
        });

    }

    @Override
    public void setItems(ArrayList<Item> items) {
        splitItems(items);
    }

    /**
     * With a view, this shows the error and then re-shows the unchanged available list. Without a
     * view, it keeps only the code under "status" for onStart to replay.
     */
    @Override
    public void failure(NetworkResponse response) {
        if (hasView()) {
            getView().onEvent(response);
            getView().showAvailable(availableItems);

        } else {
            bundle.putInt("status", response.getCode());
        }
    }

    /**
     * With a view, this reports 200 first and then reloads the lists from the response. Without a
     * view, it stores 2000 under "status", which onStart replays as a NetworkResponse with that
     * code.
     */
    @Override
    public void success(JSONObject responseData) {
        if (hasView()) {
            getView().onEvent(new NetworkResponse(200, ""));
            try {
                // getJSONObject throws when "loyalty" is missing. That exception is caught below
                // after the 200 event has already been sent, and the lists stay as they were.
                if (responseData.getJSONObject("loyalty").has("achievements")) {
                    JSONObject jsonLoyalty = responseData.getJSONObject("loyalty");
                    try {
                        LoyaltyModel loyaltyModel = JsonMapper.fromJson(LoyaltyModel.class, jsonLoyalty);
                        // Only the first achievement's items are used; any further achievements in
                        // the response are ignored.
                        Achievement achievement = loyaltyModel.getAchievements().get(0);
                        splitItems(achievement.getItems());
                        selectTab(0);
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bundle.putInt("status", 2000);
        }
    }
}
