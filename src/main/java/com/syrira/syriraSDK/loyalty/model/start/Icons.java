package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;

/**
 * Icons shared by the loyalty screens. Each stays null when the theme does not send it.
 */
public class Icons {

    private WPImage closeIcon;
    private WPImage informationIcon;
    private WPImage notificationIcon;
    private WPImage claimedIcon;
    private WPImage lockedIcon;

    public WPImage getCloseIcon() {
        return closeIcon;
    }

    public WPImage getInformationIcon() {
        return informationIcon;
    }

    public WPImage getNotificationIcon() {
        return notificationIcon;
    }

    public WPImage getClaimedIcon() {
        return claimedIcon;
    }

    public WPImage getLockedIcon() {
        return lockedIcon;
    }
}
