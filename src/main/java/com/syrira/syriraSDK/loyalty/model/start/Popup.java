package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

/**
 * Class representing the popup view
 */
public class Popup {

    /**
     * Type of the popup view
     */
    private String type;

    /**
     * Background landscape image
     */
    private WPImage backgroundLandscape;

    /**
     * Background portrait image
     */
    private WPImage backgroundPortrait;

    /**
     * Close icon
     */
    private WPImage closeIcon;

    /**
     * Button attributes
     */
    private WPText button;

    /**
     * Descriptor for {@link Header} object
     */
    private Header header;

    /**
     * Descriptor for popup view description
     */
    private WPText description;

    /**
     * Landscape and portrait backgrounds are stored separately. Nothing here chooses between them
     * by orientation, and either may be null.
     */
    public WPImage getBackgroundLandscape() {
        return backgroundLandscape;
    }

    public WPImage getBackgroundPortrait() {
        return backgroundPortrait;
    }

    /**
     * The button is held as a WPText, not as an InfoBox like the gift pack's redeem button.
     */
    public WPText getButton() {
        return button;
    }

    public WPImage getCloseIcon() {
        return closeIcon;
    }

    public WPText getDescription() {
        return description;
    }

    /**
     * The header carries its own image, icons, title and type, separate from this popup's type.
     */
    public Header getHeader() {
        return header;
    }

    public String getType() {
        return type;
    }

    public void setBackgroundLandscape(WPImage backgroundLandscape) {
        this.backgroundLandscape = backgroundLandscape;
    }

    public void setBackgroundPortrait(WPImage backgroundPortrait) {
        this.backgroundPortrait = backgroundPortrait;
    }

    public void setButton(WPText button) {
        this.button = button;
    }

    public void setCloseIcon(WPImage closeIcon) {
        this.closeIcon = closeIcon;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setType(String type) {
        this.type = type;
    }
}
