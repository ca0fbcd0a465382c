/*
 * Holds a card's title and subtitle as WPText values, readable through getters only.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Card {

    private WPText subTitle;
    private WPText title;

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

}
