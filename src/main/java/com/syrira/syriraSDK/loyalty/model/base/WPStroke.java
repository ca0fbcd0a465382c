/*
 * Describes an outline as an int width plus an optional color style, and writes both into a parcel
 * in the same order the parcel constructor reads them back.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class WPStroke implements Parcelable {
    @Keep
    public static final Creator<WPStroke> CREATOR = new Creator<WPStroke>() {
        @Override
        public WPStroke createFromParcel(Parcel in) {
            return new WPStroke(in);
        }

        @Override
        public WPStroke[] newArray(int size) {
            return new WPStroke[size];
        }
    };
    private int width;
    private WPColorStyle color;

    protected WPStroke(Parcel in) {
        width = in.readInt();
        // The color was written with writeParcelable, which records its class, so a null color
        // comes back as null and a subclass comes back as that subclass.
        color = in.readParcelable(WPColorStyle.class.getClassLoader());
    }

    public WPStroke(){}

    @Override
    public int describeContents() {
        return 0;
    }

    public WPColorStyle getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeParcelable(color, flags);
    }
}
