/*
 * Holds a header's image, its left and right icons, its title text and a type string as a plain
 * mutable bean. Each getter returns its field as last set, or null when nothing has set it.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Header {

    private WPImage image;
    private WPImage leftIcon;
    private WPImage rightIcon;
    private WPText title;
    /**
     * Type is kept as a raw String that this class never checks, so any text, including null, is
     * stored as given.
     */
    private String type;

    public WPImage getImage() {
        return image;
    }

    public WPImage getLeftIcon() {
        return leftIcon;
    }

    public WPImage getRightIcon() {
        return rightIcon;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setImage(WPImage image) {
        this.image = image;
    }

    public void setLeftIcon(WPImage leftIcon) {
        this.leftIcon = leftIcon;
    }

    public void setRightIcon(WPImage rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
