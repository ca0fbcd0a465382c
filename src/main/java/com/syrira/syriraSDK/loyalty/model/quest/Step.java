/*
 * Models a single step of a QuestGroup with its assets, reward and status string, and parcels them
 * for Android. writeToParcel and the Parcel constructor both use the order assets, reward, status,
 * and changing one without the other shifts every later read. reward and status carry @FieldName
 * names, while assets has none.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

public class Step implements Parcelable {
    @FieldName(name = "reward")
    private Reward reward;

    @FieldName (name = "status")
    private String status;
    private Assets assets;

    public Assets getAssets() {
        return assets;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Step() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object goes through writeParcelable, which records its class so the matching
        // readParcelable can rebuild it; a null assets or reward is written and read back as null.
        dest.writeParcelable(this.assets, flags);
        dest.writeParcelable(this.reward, flags);
        dest.writeString(this.status);
    }

    protected Step(Parcel in) {
        this.assets = in.readParcelable(Assets.class.getClassLoader());
        this.reward = in.readParcelable(Reward.class.getClassLoader());
        this.status = in.readString();
    }

    public static final Parcelable.Creator<Step> CREATOR = new Parcelable.Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
