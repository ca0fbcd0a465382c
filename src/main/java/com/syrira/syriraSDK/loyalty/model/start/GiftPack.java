/*
 * Holds the gift pack view's input text, its placeholder and its redeem button as a plain mutable
 * bean. Each getter returns its field as last set, or null when nothing has set it.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoBox;

public class GiftPack {

    private WPText editText;
    private WPText editTextPlaceHolder;
    /**
     * The redeem button is typed as an InfoBox from the loyalty model package, not as a WPText
     * like the two text fields.
     */
    private InfoBox redeemButton;

    public WPText getEditText() {
        return editText;
    }

    public WPText getEditTextPlaceHolder() {
        return editTextPlaceHolder;
    }

    public InfoBox getRedeemButton() {
        return redeemButton;
    }

    public void setEditText(WPText editText) {
        this.editText = editText;
    }

    public void setEditTextPlaceHolder(WPText editTextPlaceHolder) {
        this.editTextPlaceHolder = editTextPlaceHolder;
    }

    public void setRedeemButton(InfoBox redeemButton) {
        this.redeemButton = redeemButton;
    }
}
