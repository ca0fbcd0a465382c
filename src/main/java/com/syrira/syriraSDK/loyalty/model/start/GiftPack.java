package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.base.wrappers.WPButton;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;

/**
 * Gift pack redeem section: the input field text, its placeholder and the redeem button. Each
 * getter returns null until the matching setter has run.
 */
public class GiftPack {

    private WPAsset editText;
    private WPAsset editTextPlaceHolder;
    private WPButton redeemButton;

    public WPAsset getEditText() {
        return editText;
    }

    public WPAsset getEditTextPlaceHolder() {
        return editTextPlaceHolder;
    }

    public WPButton getRedeemButton() {
        return redeemButton;
    }

    public void setEditText(WPAsset editText) {
        this.editText = editText;
    }

    public void setEditTextPlaceHolder(WPAsset editTextPlaceHolder) {
        this.editTextPlaceHolder = editTextPlaceHolder;
    }

    public void setRedeemButton(WPButton redeemButton) {
        this.redeemButton = redeemButton;
    }
}
