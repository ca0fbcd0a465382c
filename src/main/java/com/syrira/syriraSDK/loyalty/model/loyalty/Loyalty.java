package com.syrira.syriraSDK.loyalty.model.loyalty;

/**
 * The user's loyalty state in the loyalty reply, not the theme's start.Loyalty.
 */
public class Loyalty {

    private Points points;

    public Points getPoints() {
        return points;
    }
}
