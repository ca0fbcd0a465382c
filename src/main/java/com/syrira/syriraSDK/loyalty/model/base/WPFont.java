/*
 * Font settings for a scheme: name, family, an integer size adjustment, style and weight. They can
 * be written to an Android Parcel and rebuilt from it in the same fixed field order.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

/**
 * Scheme style of font
 */
public class WPFont implements Parcelable {

    private String fontName;
    private String family;
    private int sizeAdjustment;
    private String style;
    private String weight;

    public WPFont() {
    }

    /**
     * Reads fontName, family, sizeAdjustment, style and weight, matching writeToParcel.
     */
    protected WPFont(Parcel in) {
        fontName = in.readString();
        family = in.readString();
        // sizeAdjustment is a primitive int, so an unset value travels and reads back as 0.
        sizeAdjustment = in.readInt();
        style = in.readString();
        weight = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getFamily() {
        return family;
    }

    public String getFontName() {
        return fontName;
    }

    public int getSizeAdjustment() {
        return sizeAdjustment;
    }

    public String getStyle() {
        return style;
    }

    public String getWeight() {
        return weight;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSizeAdjustment(int sizeAdjustment) {
        this.sizeAdjustment = sizeAdjustment;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Four of the five fields are strings, so reordering any two of them would not fail at runtime
     * but would swap their values on the reading side.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontName);
        dest.writeString(family);
        dest.writeInt(sizeAdjustment);
        dest.writeString(style);
        dest.writeString(weight);
    }

    @Override
    public String toString() {
        return "WPFont{"
            + "fontName='"
            + fontName
            + '\''
            + ", family='"
            + family
            + '\''
            + ", sizeAdjustment="
            + sizeAdjustment
            + ", style='"
            + style
            + '\''
            + ", weight='"
            + weight
            + '\''
            + '}';
    }

    /**
     * Android calls createFromParcel through this field to rebuild WPFont instances, including
     * when a parent object reads one as a nested Parcelable.
     */
    @Keep public static final Creator<WPFont> CREATOR =
        new Creator<WPFont>() {
            public WPFont createFromParcel(Parcel source) {
                return new WPFont(source);
            }

            public WPFont[] newArray(int size) {
                return new WPFont[size];
            }
        };
}
