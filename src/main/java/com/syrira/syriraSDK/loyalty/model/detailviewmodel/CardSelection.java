/*
 * Groups a background asset, an icon image and a description text, and parcels them as three
 * nullable parcelables. writeToParcel and the parcel constructor share the order background, icon,
 * description, and that order must stay the same in both.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class CardSelection implements Parcelable {
    @Keep
    public static final Creator<CardSelection> CREATOR = new Creator<CardSelection>() {
        @Override
        public CardSelection createFromParcel(Parcel in) {
            return new CardSelection(in);
        }

        @Override
        public CardSelection[] newArray(int size) {
            return new CardSelection[size];
        }
    };
    /**
     * Declared as the base asset type; the concrete class written into the parcel is what comes
     * back, so a WPText background keeps its type.
     */
    private WPAsset background;
    private WPImage icon;
    private WPText description;

    protected CardSelection(Parcel in) {
        // Missing parts read back as null, so callers of the getters must allow for them.
        background = in.readParcelable(WPAsset.class.getClassLoader());
        icon = in.readParcelable(WPImage.class.getClassLoader());
        description = in.readParcelable(WPText.class.getClassLoader());
    }

    public CardSelection(){}

    @Override
    public int describeContents() {
        return 0;
    }

    public WPAsset getBackground() {
        return background;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(background, flags);
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(description, flags);
    }
}
