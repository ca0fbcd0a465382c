/*
 * Shadow description: a WPColorStyle color, a list of numeric offsets and an integer radius.
 * getOffsetTable turns the offsets into a float array. In the parcel the fields go as offset,
 * radius, then color, which differs from their declaration order, and the constructor follows the
 * parcel order.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

import java.util.ArrayList;
import java.util.List;

public class WPShadow implements Parcelable {
    private WPColorStyle color;
    private List<Double> offset;
    private int radius;

    public WPShadow() {
    }

    /**
     * Reads offset, radius and color in the order writeToParcel writes them, not in field
     * declaration order.
     */
    protected WPShadow(Parcel in) {
        offset = new ArrayList<>();
        in.readList(offset, Double.class.getClassLoader());
        radius = in.readInt();
        color = in.readParcelable(WPColorStyle.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public WPColorStyle getColor() {
        return color;
    }

    public List<Double> getOffset() {
        return offset;
    }

    /**
     * Converts each offset Double into a float through its string form, so offsets of 2.0 and 3.5
     * give {2.0f, 3.5f}. A null list yields an empty array.
     */
    public float[] getOffsetTable() {
        if (offset != null) {
            float[] arr = new float[offset.size()];
            for (int i = 0; i < offset.size(); i++) {
                arr[i] = Float.valueOf(offset.get(i).toString());
            }
            return arr;
        }
        return new float[0];
    }

    public int getRadius() {
        return radius;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setOffset(List<Double> offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(offset);
        dest.writeInt(radius);
        dest.writeParcelable(color, flags);
    }

    @Keep public static final Creator<WPShadow> CREATOR =
        new Creator<WPShadow>() {
            @Override public WPShadow createFromParcel(Parcel source) {
                return new WPShadow(source);
            }

            @Override public WPShadow[] newArray(int size) {
                return new WPShadow[size];
            }
        };
}
