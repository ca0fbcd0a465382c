/*
 * Groups an InfoView and a DetailView for one loyalty item and parcels them as nested Parcelables.
 * The Parcel order is infoView then detailView, which differs from the field declaration order;
 * only the write and read order matters.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;

public class Assets implements Parcelable {

    @Keep
    public static final Creator<Assets> CREATOR = new Creator<Assets>() {
        @Override
        public Assets createFromParcel(Parcel in) {
            return new Assets(in);
        }

        @Override
        public Assets[] newArray(int size) {
            return new Assets[size];
        }
    };
    private DetailView detailView;

    private InfoView infoView;

    public Assets() {
    }

    protected Assets(Parcel in) {
        // Each nested read passes the class's own class loader so the Parcel can find its CREATOR;
        // a field written as null reads back as null.
        infoView = in.readParcelable(InfoView.class.getClassLoader());
        detailView = in.readParcelable(DetailView.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DetailView getDetailView() {
        return detailView;
    }

    public InfoView getInfoView() {
        return infoView;
    }

    public void setDetailView(DetailView detailView) {
        this.detailView = detailView;
    }

    public void setInfoView(InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(infoView, flags);
        dest.writeParcelable(detailView, flags);
    }

}
