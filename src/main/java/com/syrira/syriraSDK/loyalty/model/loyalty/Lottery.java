/*
 * Holds an int nextDraw and a rewardGroupId string, and parcels them in that order, int first; the
 * Parcel constructor reads them back the same way.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class Lottery implements Parcelable {

    @Keep
    public static final Parcelable.Creator<Lottery> CREATOR = new Parcelable.Creator<Lottery>() {
        @Override
        public Lottery createFromParcel(Parcel in) {
            return new Lottery(in);
        }

        @Override
        public Lottery[] newArray(int size) {
            return new Lottery[size];
        }
    };
    /**
     * A new Lottery() starts with nextDraw 0 and rewardGroupId null; both pass unchanged through a
     * Parcel, including the null.
     */
    private int nextDraw;
    private String rewardGroupId;

    public Lottery() {
    }

    protected Lottery(Parcel in) {
        nextDraw = in.readInt();
        rewardGroupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNextDraw() {
        return nextDraw;
    }

    public String getRewardGroupId() {
        return rewardGroupId;
    }

    public void setNextDraw(int nextDraw) {
        this.nextDraw = nextDraw;
    }

    public void setRewardGroupId(String rewardGroupId) {
        this.rewardGroupId = rewardGroupId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nextDraw);
        dest.writeString(rewardGroupId);
    }

}
