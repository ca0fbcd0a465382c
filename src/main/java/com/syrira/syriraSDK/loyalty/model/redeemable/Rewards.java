/*
 * Couples an int amount with one Redeemable item under the @FieldName names "amount" and
 * "redeemable"; both fields are package-private and the setters store values as given.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.FieldName;

public class Rewards {

    @FieldName(name = "amount")
    int amount;

    @FieldName(name = "redeemable")
    Redeemable redeemable;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Redeemable getRedeemable() {
        return redeemable;
    }

    public void setRedeemable(Redeemable redeemable) {
        this.redeemable = redeemable;
    }
}
