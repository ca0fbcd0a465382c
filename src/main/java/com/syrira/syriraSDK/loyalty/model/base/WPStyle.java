/*
 * Bundles the five parts of a visual style (shape, font, color, shadow and outline), each an
 * optional parcelable. writeToParcel and the parcel constructor must walk the fields in the same
 * order, shape first and outline last, because a parcel holds no field names and reads are
 * positional. Any field may be null; writeParcelable marks it as null and readParcelable returns
 * null for it.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class WPStyle implements Parcelable {
    @Keep
    public static final Creator<WPStyle> CREATOR = new Creator<WPStyle>() {
        @Override
        public WPStyle createFromParcel(Parcel in) {
            return new WPStyle(in);
        }

        @Override
        public WPStyle[] newArray(int size) {
            return new WPStyle[size];
        }
    };
    private WPShape shape;
    private WPFont font;
    private WPColorStyle color;
    private WPShadow shadow;
    private WPStroke outLine;

    /**
     * The class loaders only help resolve the class name stored before each part; swapping two of
     * these lines without swapping the matching writes would hand one part's bytes to another
     * type.
     */
    protected WPStyle(Parcel in) {
        shape = in.readParcelable(WPShape.class.getClassLoader());
        font = in.readParcelable(WPFont.class.getClassLoader());
        color = in.readParcelable(WPColorStyle.class.getClassLoader());
        shadow = in.readParcelable(WPShadow.class.getClassLoader());
        outLine = in.readParcelable(WPStroke.class.getClassLoader());
    }

    public WPStyle(){}

    @Override
    public int describeContents() {
        return 0;
    }

    public WPColorStyle getColor() {
        return color;
    }

    public WPFont getFont() {
        return font;
    }

    public WPStroke getOutLine() {
        return outLine;
    }

    public WPShadow getShadow() {
        return shadow;
    }

    public WPShape getShape() {
        return shape;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setFont(WPFont font) {
        this.font = font;
    }

    public void setOutLine(WPStroke outLine) {
        this.outLine = outLine;
    }

    public void setShadow(WPShadow shadow) {
        this.shadow = shadow;
    }

    public void setShape(WPShape shape) {
        this.shape = shape;
    }

    @Override
    public String toString() {
        return "WPStyle{" +
                "shape=" + shape +
                ", font=" + font +
                ", color=" + color +
                ", shadow=" + shadow +
                ", outLine=" + outLine +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(shape, flags);
        dest.writeParcelable(font, flags);
        dest.writeParcelable(color, flags);
        dest.writeParcelable(shadow, flags);
        dest.writeParcelable(outLine, flags);
    }
}
