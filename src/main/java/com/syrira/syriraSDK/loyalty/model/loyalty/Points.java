package com.syrira.syriraSDK.loyalty.model.loyalty;

/**
 * The user's point balance: current points and total points earned.
 */
public class Points {

    private long current;
    private long total;

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
