package com.syrira.syriraSDK.loyalty.base;

import android.content.Context;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.utils.DeviceUtils;

import org.json.JSONException;

/**
 * Turns localization keys into display text. Loyalty strings are tried first, then app resources.
 */
public class TextFormatter {

    private Context context;
    private LoyaltyManager loyaltyManager;

    public TextFormatter(Context context, LoyaltyManager loyaltyManager) {
        this.context = context;
        this.loyaltyManager = loyaltyManager;
    }

    // Falls back to the local resources when the key can't be read from the loyalty strings.
    public String format(String key, Object... args) {
        try {
            // The text goes through String.format, so a literal percent sign must be written as
            // %%.
            return String.format(loyaltyManager.getLocalizedString(key), args);
        } catch (JSONException e) {
            return DeviceUtils.getLocalizedString(context, key, args);
        }
    }
}
