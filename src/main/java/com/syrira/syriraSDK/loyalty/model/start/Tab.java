package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPText;

/**
 * Text styles of the selected and unselected tabs on the secondary views.
 */
public class Tab {

    private WPText selectedTabText;
    private WPText unselectedTabText;

    public WPText getSelectedTabText() {
        return selectedTabText;
    }

    public WPText getUnselectedTabText() {
        return unselectedTabText;
    }
}
