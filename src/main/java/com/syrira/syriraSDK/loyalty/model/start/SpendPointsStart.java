package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

/**
 * Spend points section of the main view: title, subtitle (the "view more" link) and a background
 * colour or image.
 */
public class SpendPointsStart {

    private WPText title;
    private WPText subTitle;
    private WPAsset background;

    public WPText getTitle() {
        return title;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPAsset getBackground() {
        return background;
    }
}
