/*
 * Describes a small box made of a type string, a background asset and a title text, and moves them
 * through a Parcel in the order type, background, title. InfoView embeds one of these and parcels
 * it first among its own fields.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class InfoBox implements Parcelable {

    @Keep
    public static final Parcelable.Creator<InfoBox> CREATOR = new Parcelable.Creator<InfoBox>() {
        @Override
        public InfoBox createFromParcel(Parcel in) {
            return new InfoBox(in);
        }

        @Override
        public InfoBox[] newArray(int size) {
            return new InfoBox[size];
        }
    };
    private WPAsset background;
    private WPText title;
    private String type;

    public InfoBox() {
    }

    protected InfoBox(Parcel in) {
        // type is read first because writeToParcel writes it first; swapping either side shifts
        // every later read.
        type = in.readString();
        background = in.readParcelable(WPAsset.class.getClassLoader());
        title = in.readParcelable(WPText.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WPAsset getBackground() {
        return background;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Debug text only; background and title print through their own toString.
        return "InfoBox{"
                + "type='" + type + '\''
                + ", background=" + background
                + ", title=" + title
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor, or background and
        // title will be read from the wrong positions.
        dest.writeString(type);
        dest.writeParcelable(background, flags);
        dest.writeParcelable(title, flags);
    }

}
