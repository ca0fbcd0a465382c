/*
 * Fetches the main menu's loyalty data with one GET request and keeps the parsed model for later
 * lookups. loadLoyalty shows loading, and its success callback parses the reply and drops inactive
 * quest offers. While a view is attached, the callback then pushes notifications and points into
 * the shared LoyaltyManager and feeds the quest, reward groups and offers to the view. The getters
 * for how-to-win points, spend points and achievement items read that stored model and throw until
 * a reply has been parsed. A reply arriving while no view is attached only updates the stored
 * model.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.base.errors.AuthException;
import com.syrira.syriraSDK.loyalty.base.errors.NetworkException;
import com.syrira.syriraSDK.loyalty.base.errors.ParseException;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.loyalty.LoyaltyModel;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.model.loyalty.Points;
import com.syrira.syriraSDK.loyalty.model.quest.Quests;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Present data to the UI and bring user events to the model
 */

public class MainMenuPresenter extends BasePresenter<MainMenuContract.MainMenuViewApi> implements MainMenuContract.MainMenuPresenterApi {

    /**
     * showPoints checks this manager for null before use. The load callback also hands
     * notifications to it.
     */
    private LoyaltyManager loyaltyManager;
    private NotificationBatch notificationBatch;
    /**
     * Null until the first successful loyalty reply is parsed, and replaced by each later success,
     * so the three getters throw until then.
     */
    private LoyaltyModel loyaltyModel;

    public MainMenuPresenter(LoyaltyManager loyaltyManager, NotificationBatch notificationBatch){
        this.loyaltyManager = loyaltyManager;
        this.notificationBatch = notificationBatch;
    }

    /**
     * Manager values are stored even when no view is attached, so they survive a detached screen.
     * Only the view refresh depends on hasView.
     */
    private void showPoints(Points points) {
        if(this.loyaltyManager != null) {
            // points must not be null, and its current and total values are copied into the
            // manager separately.
            this.loyaltyManager.setPoints(points.getCurrent());
            this.loyaltyManager.setTotalPoints(points.getTotal());

            if (!hasView()) return;

            getView().onPointsUpdated();
        }
    }

    @Override
    public HowToWinPoints getHowToWinPoints() throws NetworkException {
        // Throws before loadLoyalty has succeeded, or when the reply carried no how-to-win data.
        if(loyaltyModel == null || loyaltyModel.getHowToWinPoints() == null){
            throw new NetworkException("How to Win Points is Empty");
        }
        return loyaltyModel.getHowToWinPoints();
    }

    @Override
    public SpendPoints getSpendPoints() throws ParseException {
        // Same rule as getHowToWinPoints, but with a ParseException.
        if(loyaltyModel == null || loyaltyModel.getSpendPoints() == null){
            throw new ParseException("Spend Points are Empty");
        }
        return loyaltyModel.getSpendPoints();
    }


    /**
     * Returns the items of the first achievement whose offer id equals achievementName, or an
     * empty list when none match. achievementName must not be null. If nothing is loaded,
     * AuthException is thrown.
     */
    @Override
    public ArrayList<Item> getAchievementItems(String achievementName) throws AuthException {
        // Any throwable leaves through sneakyThrow unchanged, including the AuthException below
        // and a NullPointerException from a null achievementName.
        try {
            if (loyaltyModel == null || loyaltyModel.getAchievements() == null) {
                throw new AuthException("Achievements is Empty");
            }

            // Linear search in list order: for achievements A, B and C where B and C share the id,
            // B's items are returned.
            for (int i = 0; i < loyaltyModel.getAchievements().size(); i++) {
                if (achievementName.equals(loyaltyModel.getAchievements().get(i).getOfferId()))
                    return loyaltyModel.getAchievements().get(i).getItems();
            }

            return new ArrayList<>();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void loadLoyalty() {

        // The spinner is shown only if a view is attached when the request starts, and the
        // callbacks hide it only if a view is attached when they run.
        if (hasView()) {
            getView().showLoading();
        }

        // Builds a GET request for the loyalty path that expects JSON; execute sends it, and the
        // result arrives in one of the two callbacks below.
        Syrira.getNetworkRequest()
                .setPath("loyalty")
                .setMethod(HttpMethod.GET)
                .setFormat(ResponseFormat.JSON)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse response) {
                        if (hasView()) {
                            // Loading is hidden before parsing, so after a mapping error the
                            // spinner is gone and the error is only printed.
                            getView().hideLoading();
                        }
                        try {
                            SdkLog.debug("Loyalty Response :" + response.getResponse());
                            // Replaces the stored model, which the getters and the rest of this
                            // callback read.
                            loyaltyModel = JsonMapper.fromJson(LoyaltyModel.class, new JSONObject(response.getResponse()));

                            // Matching offers are collected first and removed afterwards, because
                            // removing from the list inside the for-each loop would throw
                            // ConcurrentModificationException. An offer is dropped only when it is
                            // supported, of type QUEST and inactive.
                            List<Offers> offersToRemove = new ArrayList<>();
                            for (Offers offers : loyaltyModel.getOffers()) {
                                if(offers.isOfferSupported() && offers.getType().equals("QUEST") && offers.getStatus().equals("inactive"))
                                    offersToRemove.add(offers);
                            }

                            for (Offers offer : offersToRemove) {
                                loyaltyModel.getOffers().remove(offer);
                            }

                            if (hasView()) {
                                loyaltyManager.setNotifications(loyaltyModel.getNotifications());
                                // Quest choice: the main instance of the quest collection if there
                                // is one, otherwise the single quest, otherwise null is passed to
                                // the view.
                                Quests qs = loyaltyModel.getQuests();
                                if (qs != null) {
                                    getView().showQuest(qs.getInstances().get(qs.getMainQuest()));
                                } else if (loyaltyModel.getQuest() != null) {
                                    getView().showQuest(loyaltyModel.getQuest());
                                } else {
                                    getView().showQuest(null);
                                }
                                // Stores the points in the manager and tells the view to refresh
                                // them.
                                showPoints(loyaltyModel.getLoyalty().getPoints());
                            }
                            if (hasView()) {
                                // A reply without spend points shows no reward groups.
                                if (loyaltyModel.getSpendPoints() != null) {
                                    getView().showRewardGroups(loyaltyModel.getSpendPoints().getRewardGroups());
                                }
                                // The view gets the offer list after the inactive quest offers
                                // were removed above.
                                getView().showOffers(loyaltyModel.getOffers());
                            }
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse response) {
                        if (hasView()) {
                            getView().hideLoading();
                            // Code 105 adds a text message first, and every failure code, 105
                            // included, then reaches showErrorCode.
                            switch (response.getCode()) {
                                case 105: // no internet connection
                                    getView().showError("No internet Connection");
                                    break;
                            }
                            getView().showErrorCode(response.getCode());
                        }
                    }
                })

                .execute();


    }

    @Override
    public void onPresenterDestroy() {
        SdkLog.info("MainMenuPresenter destroyed");
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown as it is.
        // With T inferred as an unchecked type at the call site, the compiler needs no throws
        // clause, and callers write throw sneakyThrow(t) so the path visibly ends.
        throw (T) thrown;
    }

}
