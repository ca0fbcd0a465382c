/*
 * Holds an overlay asset, a background asset and a description text, each optional, and parcels
 * them in that order; the parcel constructor reads them back in the same order.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Scratcher implements Parcelable {
    @Keep
    public static final Creator<Scratcher> CREATOR = new Creator<Scratcher>() {
        @Override
        public Scratcher createFromParcel(Parcel in) {
            return new Scratcher(in);
        }

        @Override
        public Scratcher[] newArray(int size) {
            return new Scratcher[size];
        }
    };
    /**
     * The fields are package-private, so other classes in this package can read or assign them
     * without the accessors.
     */
    WPAsset overlay;
    WPAsset background;
    WPText description;

    protected Scratcher(Parcel in) {
        overlay = in.readParcelable(WPColor.class.getClassLoader());
        background = in.readParcelable(WPAsset.class.getClassLoader());
        description = in.readParcelable(WPText.class.getClassLoader());
    }

    /**
     * Leaves all three parts null until the setters run.
     */
    public Scratcher(){}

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

    public WPAsset getOverlay() {
        return overlay;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setOverlay(WPAsset overlay) {
        this.overlay = overlay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the constructor's read order of overlay, background, description; a null part
        // is written as a null marker and read back as null.
        dest.writeParcelable(overlay, flags);
        dest.writeParcelable(background, flags);
        dest.writeParcelable(description, flags);
    }
}
