/*
 * Color asset: the inherited type string plus a WPStyle. The parcel holds the base fields first
 * and then the style, and its own CREATOR rebuilds a WPColor rather than a plain WPAsset.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;

import com.syrira.syriraSDK.json.Keep;

public class WPColor extends WPAsset {
    private WPStyle style;

    public WPColor() {
    }

    /**
     * super(in) consumes the type string before style is read; reading style first would misalign
     * the parcel.
     */
    protected WPColor(Parcel in) {
        super(in);
        style = in.readParcelable(WPStyle.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public WPStyle getStyle() {
        return style;
    }

    public void setStyle(WPStyle style) {
        this.style = style;
    }

    /**
     * Writes the base fields before style, in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(style, flags);
    }

    @Override
    public String toString() {
        return "WPColor{" + "style=" + style + '}';
    }

    @Keep public static final Creator<WPColor> CREATOR =
        new Creator<WPColor>() {
            @Override public WPColor createFromParcel(Parcel source) {
                return new WPColor(source);
            }

            @Override public WPColor[] newArray(int size) {
                return new WPColor[size];
            }
        };
}
