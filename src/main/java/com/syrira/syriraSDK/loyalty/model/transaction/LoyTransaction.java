/*
 * Collects one reward event for the loyalty tracker through chained setters and sends it on
 * commit. setType must come first, since it creates the type builder that setComplete appends to
 * and commit reads. The other setters put reason, price, quantity and reward entries into one map,
 * and a later put of a key replaces the earlier value.
 */
package com.syrira.syriraSDK.loyalty.model.transaction;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTransaction {

    private StringBuilder type;
    private HashMap<String, String> params = new HashMap<>();
    private RedeemableModel redeemableModel;
    private int amount;

    public void commit() {
        LoyaltyManager.getInstance().getTracker().trackReward(this.type.toString(), this.params);
    }

    public int getAmount() {
        return amount;
    }

    public RedeemableModel getRedeem() {
        return redeemableModel;
    }

    public LoyTransaction setComplete(boolean complete) {
        // For example, type "REDEEM" becomes "REDEEM_DONE" or "REDEEM_FAILED"; each further call
        // appends another suffix.
        this.type.append(complete ? "_DONE" : "_FAILED");
        return this;
    }

    public LoyTransaction setError(String error) {
        // A JSON object such as {"message":"Out of stock"} is reduced to Out of stock; plain text,
        // or JSON without a message key, throws and is kept as given.
        try {
            // If error is a JSON we take the error message
            error = (new JSONObject(error)).getString("message");

        } catch (JSONException e) {
            // If not, error is good
            //plain String error - Nothing to do.
        }

        this.params.put("reason", error);
        return this;
    }

    public LoyTransaction setPrice(String price) {
        this.params.put("price", price);
        return this;
    }

    public LoyTransaction setRedeem(RedeemableModel redeemableModel) {
        this.redeemableModel = redeemableModel;
        // Quantity is the reward count times the redeemable's amount, e.g. 2 × 5 = 10, stored as
        // "10".
        amount = redeemableModel.getRewards().getAmount() * redeemableModel.getRewards().getRedeemable().getAmount();
        this.params.put("quantity", String.valueOf(amount));
        this.params.put("reward", String.valueOf(redeemableModel.getRewards().getRedeemable().getSku()));
        return this;
    }

    public LoyTransaction setType(String type) {
        this.type = new StringBuilder(type);
        return this;
    }
}
