package com.syrira.syriraSDK.loyalty.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

/**
 * Offer settings. showGrid tells the scratch view to draw its grid lines.
 */
public class Metadata implements Parcelable {

    @Keep
    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @FieldName(name = "showGrid")
    private boolean showGrid;

    public Metadata() {
    }

    protected Metadata(Parcel in) {
        showGrid = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showGrid ? 1 : 0));
    }
}
