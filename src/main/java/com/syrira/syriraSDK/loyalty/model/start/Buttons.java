package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.loyalty.InfoBox;

/**
 * Styles of the enabled and disabled action buttons: a background (colour or image) and a title.
 */
public class Buttons {

    private InfoBox enabledButton;
    private InfoBox disabledButton;

    public InfoBox getEnabledButton() {
        return enabledButton;
    }

    public InfoBox getDisabledButton() {
        return disabledButton;
    }
}
