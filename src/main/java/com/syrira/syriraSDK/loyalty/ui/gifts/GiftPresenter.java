/*
 * Drives the gift screen. loadGifts clears both lists, fetches packs, splits them into available
 * and completed, then shows the available list. Redemption goes through two request objects, one
 * for codes and one for a pack's reward. Both report to a start listener that, on a "complete"
 * status, signals success and reloads; on any other status, it asks the view to show the reward
 * found. The presenter also receives completion results itself, which likewise reload the lists.
 * Every view call is guarded by hasView, so responses arriving without an attached view change no
 * UI.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import android.text.TextUtils;

import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.GiftPackRedemption;
import com.syrira.syriraSDK.loyalty.remote.request.redemption.RewardRedemption;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class GiftPresenter extends BasePresenter<GiftContract.GiftViewContract> implements
        RedemptionCompleteResultListener, GiftContract.GiftPresenterContract {

    private String language;
    private GiftContract.GiftPackDataSource dataSource;
    private GiftPackRedemption redemptionRepo;
    private RewardRedemption rewardRedemption;
    /**
     * Taken with tryLock when a redemption starts and released when that redemption's start result
     * arrives.
     */
    private ReentrantLock redeemLock = new ReentrantLock();
    /**
     * Both lists are reused across loads and cleared at the start of each loadGifts. The view is
     * handed these same list references.
     */
    private ArrayList<GiftPack> availableGifts;
    private ArrayList<GiftPack> historyGifts;

    public GiftPresenter(GiftContract.GiftPackDataSource dataSource, String language) {
        this.dataSource = dataSource;
        this.language = language;
        redemptionRepo = new GiftPackRedemption(this);
        rewardRedemption = new RewardRedemption(this);
        availableGifts = new ArrayList<>();
        historyGifts = new ArrayList<>();
    }

    @Override
    public void onPresenterDestroy() {
    }

    @Override
    public void loadGifts() {
        // Because the lists are cleared before the fetch, a tab chosen while the request is
        // pending shows an empty list.
        historyGifts.clear();
        availableGifts.clear();
        dataSource.fetchGiftPacks(new RedemptionStartResultListener<List<GiftPack>>() {
            @Override
            public void success(List<GiftPack> giftPackList) {
                handleGiftPacks(giftPackList);
            }

            @Override
            public void failure(NetworkResponse response) {
                SdkLog.debug("Failure : " + response.getCode());
                if (hasView()) getView().onEvent(response);
            }

            // An empty result shows the content with empty lists. Without a view, the lists are
            // left unfilled.
            public void handleGiftPacks(List<GiftPack> giftPackList) {
                if (hasView()) {
                    if (hasView()) getView().showContent();
                    // Completed packs go to the history tab, the rest are available.
                    for (int i = 0; i < giftPackList.size(); i++) {
                        if (giftPackList.get(i).isCompleted()) historyGifts.add(giftPackList.get(i));
                        else availableGifts.add(giftPackList.get(i));
                    }
                }
                // Runs even without a view, but showGifts checks for one itself, so nothing is
                // displayed then.
                showGifts(0);
            }
        });
    }

    @Override
    public void showGifts(int position) {
        // Any position other than 0 or 1 does nothing.
        if (position == 0 && availableGifts != null) {
            if (hasView()) getView().showAvailableGifts(availableGifts);
        } else if (position == 1 && historyGifts != null) {
            if (hasView()) getView().showHistoryGifts(historyGifts);
        }
    }

    @Override
    public synchronized void redeemCode(final String code) {
        // A null or empty code returns before the lock is touched, and no request is sent.
        if (TextUtils.isEmpty(code)) return;
        redeemLock.tryLock();

        SdkLog.debug("GiftPackTap Code entered");

        redemptionRepo.redeemGiftPack(code, startListener());
    }

    /**
     * A pack's own button claims the pack's reward, handled as an entered code is.
     */
    @Override
    public synchronized void redeemGift(GiftPack gift) {
        redeemLock.tryLock();
        // Requires the pack to have a reward, since its id is read without a check.
        rewardRedemption.redeemReward(gift.getReward().getId(), startListener());
    }

    private RedemptionStartResultListener<LoyTransaction> startListener() {
        return new RedemptionStartResultListener<LoyTransaction>() {

            @Override
            public void success(LoyTransaction response) {
                handleTransaction(response);
            }

            @Override
            public void failure(NetworkResponse response) {
                // The lock is released first, so a new redemption can start. Then the lists reload
                // so the tabs reflect the server's state.
                redeemLock.unlock();
                SdkLog.debug("Failure : " + response.getCode());
                if (hasView()) {
                    getView().onEvent(response);
                    loadGifts();
                }
            }

            public void handleTransaction(LoyTransaction response) {
                redeemLock.unlock();
                if (hasView()) {
                    // Only a status of exactly "complete" counts as done: the view gets an HTTP
                    // 200 event and the lists reload. Any other status shows the reward image for
                    // the current language and the transaction amount as text; for example, an
                    // amount of 50 is passed as "50".
                    if (response.getRedeem().getRedemption().getStatus().equals("complete")) {
                        getView().onEvent(new NetworkResponse(HttpURLConnection.HTTP_OK, ""));
                        loadGifts();
                    } else {
                        getView().showRewardFound("reward_found", response.getRedeem().getRewards().getRedeemable().getImage().get(language), String.valueOf(response.getAmount()));
                    }

                }

            }

        };

    }

    /**
     * Handles a completed redemption: reloads first, then reports an HTTP 200 event with an empty
     * body to the view.
     */
    @Override
    public void success(JSONObject response) {
        if (hasView()) {
            loadGifts();
            getView().onEvent(new NetworkResponse(HttpURLConnection.HTTP_OK, ""));
        }
    }

    @Override
    public void failure(NetworkResponse response) {
        // Passes the server's response to the view, then reloads so both tabs match the server.
        if (hasView()) {
            getView().onEvent(response);
            loadGifts();
        }
    }

}
