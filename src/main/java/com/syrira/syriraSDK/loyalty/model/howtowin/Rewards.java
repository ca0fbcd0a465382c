/*
 * Pairs a points count with display Assets and parcels them, assets first and points second; the
 * Parcel constructor must read them in that same order.
 */
package com.syrira.syriraSDK.loyalty.model.howtowin;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

public class Rewards implements Parcelable {

    @Keep
    public static final Creator<Rewards> CREATOR = new Creator<Rewards>() {
        @Override
        public Rewards createFromParcel(Parcel in) {
            return new Rewards(in);
        }

        @Override
        public Rewards[] newArray(int size) {
            return new Rewards[size];
        }
    };
    private Assets assets;
    private int points;

    public Rewards() {
    }

    protected Rewards(Parcel in) {
        // Assets is rebuilt through its own Parcel constructor, which reads infoView and then
        // detailView from this same stream.
        assets = in.readParcelable(Assets.class.getClassLoader());
        points = in.readInt();
    }

    /**
     * points keeps its default of 0 until setPoints is called.
     */
    public Rewards(Assets assets) {
        this.assets = assets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Assets getAssets() {
        return assets;
    }

    public int getPoints() {
        return points;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(assets, flags);
        dest.writeInt(points);
    }

}
