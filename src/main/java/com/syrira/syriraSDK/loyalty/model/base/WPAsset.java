/*
 * Base for scheme assets that carry a type string; WPColor and WPImage extend it. Its parcel
 * layout, a single string, always comes first in a subclass's parcel.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class WPAsset implements Parcelable {
    private String type;

    public WPAsset() {
    }

    /**
     * Subclass Parcel constructors call this first, so type must stay the first value written and
     * read.
     */
    protected WPAsset(Parcel in) {
        type = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    @Override
    public String toString() {
        return "WAsset{" + "type='" + type + '\'' + '}';
    }

    @Keep public static final Creator<WPAsset> CREATOR =
        new Creator<WPAsset>() {
            @Override public WPAsset createFromParcel(Parcel source) {
                return new WPAsset(source);
            }

            @Override public WPAsset[] newArray(int size) {
                return new WPAsset[size];
            }
        };
}
