/*
 * Color scheme with a type, a kind, a list of color strings and a list of numeric points. Two
 * helpers turn the lists into primitive arrays: each color string becomes an int through
 * DeviceUtils, and each point becomes a float. A missing list gives an empty array rather than
 * null. Parceling writes type, kind, colors and points in one order that the constructor reads
 * back the same way.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheme style of color
 */
public class WPColorStyle implements Parcelable {
    private String type;
    private String kind;
    private List<String> colors;
    private List<Double> points;

    public WPColorStyle() {
    }

    /**
     * Read order type, kind, colors, points matches writeToParcel. colors comes from a string
     * list, and points is filled into a fresh list through readList.
     */
    protected WPColorStyle(Parcel in) {
        type = in.readString();
        kind = in.readString();
        colors = in.createStringArrayList();
        points = new ArrayList<>();
        // The Double class loader is passed so readList can rebuild the boxed values it stored.
        in.readList(points, Double.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Converts each color string in list order through DeviceUtils.colorFromString, so index i of
     * the result matches colors.get(i). For example, two color strings give a two-entry array, and
     * a null list gives an empty array.
     */
    public int[] getColorTable() {
        if (colors != null) {
            int[] arr = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                arr[i] = DeviceUtils.colorFromString(colors.get(i));
            }
            return arr;
        }
        return new int[0];
    }

    public List<String> getColors() {
        return colors;
    }

    public String getKind() {
        return kind;
    }

    public List<Double> getPoints() {
        return points;
    }

    /**
     * Converts each Double through its string form into a float, so 0.25 becomes the string "0.25"
     * and then 0.25f. A null list gives an empty array, so callers never receive null.
     */
    public float[] getPointsTable() {
        if (points != null) {
            float[] arr = new float[points.size()];
            for (int i = 0; i < points.size(); i++) {
                arr[i] = Float.valueOf(points.get(i).toString());
            }
            return arr;
        }
        return new float[0];
    }

    public String getType() {
        return type;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public void setPoints(List<Double> points) {
        this.points = points;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(kind);
        dest.writeStringList(colors);
        dest.writeList(points);
    }

    @Override
    public String toString() {
        return "WPColorStyle{"
            + "type='"
            + type
            + '\''
            + ", kind='"
            + kind
            + '\''
            + ", colors="
            + colors
            + ", points="
            + points
            + '}';
    }

    @Keep public static final Creator<WPColorStyle> CREATOR =
        new Creator<WPColorStyle>() {
            @Override public WPColorStyle createFromParcel(Parcel source) {
                return new WPColorStyle(source);
            }

            @Override public WPColorStyle[] newArray(int size) {
                return new WPColorStyle[size];
            }
        };
}
