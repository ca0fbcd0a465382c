package com.syrira.syriraSDK.loyalty.base.wrappers;

/**
 * Receives the gift code typed into GiftPackInput when its button is pressed.
 */
public interface GiftPackCallback {
    public void onGiftCodeEntered(String code);
}
