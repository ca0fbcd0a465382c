/*
 * Extends an asset with a style and localized text, and parcels them after the asset's own fields.
 * The parent's data comes first in both directions, then the style, then the text as a serialized
 * object.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

public class WPText extends WPAsset {
    @Keep
    public static final Parcelable.Creator<WPText> CREATOR = new Parcelable.Creator<WPText>() {
        @Override
        public WPText createFromParcel(Parcel in) {
            return new WPText(in);
        }

        @Override
        public WPText[] newArray(int size) {
            return new WPText[size];
        }
    };
    private WPStyle style;
    private Localized<String> text;

    protected WPText(Parcel in) {
        // Must come first to match super.writeToParcel at the top of writeToParcel.
        super(in);
        style = in.readParcelable(WPStyle.class.getClassLoader());
        text = (Localized<String>) in.readSerializable();

    }

    public WPText() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public WPStyle getStyle() {
        return style;
    }

    public Localized<String> getText() {
        // Never returns null: with no text set, each call hands back a new empty Localized that is
        // not stored, so edits made to it are lost.
        return text == null ? new Localized<>() : text;
    }

    public void setStyle(WPStyle style) {
        this.style = style;
    }

    public void setText(Localized<String> text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Title{" +
                ", style=" + style +
                ", text=" + text +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(style, flags);
        dest.writeSerializable(text);
    }
}
