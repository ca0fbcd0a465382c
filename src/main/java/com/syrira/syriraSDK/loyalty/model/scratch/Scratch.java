package com.syrira.syriraSDK.loyalty.model.scratch;

import com.syrira.syriraSDK.loyalty.model.achievement.Item;

import java.util.List;

/**
 * Outcome of a scratch offer. status is "win" or "pending" when a reward can be collected; reward
 * may be null.
 */
public class Scratch {

    private String offerId;
    private String status;
    private Item reward;
    private List<GridIcon> gridIcons;

    public String getOfferId() {
        return offerId;
    }

    public String getStatus() {
        return status;
    }

    public Item getReward() {
        return reward;
    }

    public List<GridIcon> getGridIcons() {
        return gridIcons;
    }
}
