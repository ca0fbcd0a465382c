/*
 * Holds a single corner radius for a shape and carries it across Android parcels: writeToParcel
 * stores the int, and the protected parcel constructor, reached through CREATOR, reads it back.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class WPShape implements Parcelable {
    @Keep
    public static final Creator<WPShape> CREATOR = new Creator<WPShape>() {
        @Override
        public WPShape createFromParcel(Parcel in) {
            return new WPShape(in);
        }

        @Override
        public WPShape[] newArray(int size) {
            return new WPShape[size];
        }
    };
    private int cornerRadius;

    /**
     * Must read exactly what writeToParcel writes, here one int, or later reads from the same
     * parcel fall out of step.
     */
    protected WPShape(Parcel in) {
        cornerRadius = in.readInt();
    }

    public WPShape(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public String toString() {
        return "WPShape{" +
                "cornerRadius=" + cornerRadius +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cornerRadius);
    }
}
