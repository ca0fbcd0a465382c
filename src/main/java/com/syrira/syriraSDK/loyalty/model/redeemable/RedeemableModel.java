/*
 * Pairs a Redemption with a Rewards entry under the @FieldName names "redemption" and "rewards";
 * the fields are package-private, so other classes in this package can read them without the
 * getters.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.loyalty.model.redeem.Redemption;

public class RedeemableModel {

    @FieldName(name = "redemption")
    Redemption redemption;

    @FieldName(name = "rewards")
    Rewards rewards;

    public Redemption getRedemption() {
        return redemption;
    }

    public void setRedemption(Redemption redemption) {
        this.redemption = redemption;
    }

    public Rewards getRewards() {
        return rewards;
    }

    public void setRewards (Rewards rewards) {
        this.rewards = rewards;
    }
}
