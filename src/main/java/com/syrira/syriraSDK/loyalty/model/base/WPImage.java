/*
 * Image asset: the inherited type string plus a kind, localized lists of URLs and a WPStyle.
 * getUrl looks up the list for one locale and turns each entry into a string. The parcel holds the
 * base fields, then kind, the serialized URL map and the style, and the constructor reads them in
 * the same order.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.ArrayList;
import java.util.List;

public class WPImage extends WPAsset {
    private String kind;
    private Localized<List> url;
    private WPStyle style;

    public WPImage() {
    }

    /**
     * super(in) reads the type string first, then kind, url and style follow the write order
     * exactly.
     */
    protected WPImage(Parcel in) {
        super(in);
        kind = in.readString();
        // The Localized value arrives through Java serialization and the cast is unchecked.
        url = (Localized<List>) in.readSerializable();
        style = in.readParcelable(WPStyle.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getKind() {
        return kind;
    }

    public WPStyle getStyle() {
        return style;
    }

    /**
     * Returns a new list on every call, so changing it does not touch the stored URLs. When no
     * URLs are set, the result is an empty list. Each entry is turned into a string with toString.
     */
    public List<String> getUrl(String locale) {
        List<String> urls = new ArrayList<>();
        if (url != null) {
            for (Object entry : url.get(locale)) {
                urls.add(entry.toString());
            }
        }
        return urls;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStyle(WPStyle style) {
        this.style = style;
    }

    public void setUrl(Localized<List> url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(kind);
        dest.writeSerializable(url);
        dest.writeParcelable(style, flags);
    }

    @Override
    public String toString() {
        return "WPImage{" + "kind='" + kind + '\'' + ", url=" + url + ", style=" + style + '}';
    }

    @Keep public static final Creator<WPImage> CREATOR =
        new Creator<WPImage>() {
            @Override public WPImage createFromParcel(Parcel source) {
                return new WPImage(source);
            }

            @Override public WPImage[] newArray(int size) {
                return new WPImage[size];
            }
        };
}
