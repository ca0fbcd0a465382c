/*
 * RewardGroup collects Reward objects under one id, with shared notifications and assets. It is
 * filled from JSON or setters. When parcelled, the rewards go out as a typed list through
 * Reward.CREATOR, while notifications and assets go through writeParcelable with their class
 * names. The Parcel constructor and writeToParcel both follow the order notifications, rewards,
 * id, assets, and that order must stay matched.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

import java.util.ArrayList;
import java.util.List;

public class RewardGroup implements Parcelable{

    @FieldName(name = "notifications")
    private Notifications notifications;
    @FieldName(name = "rewards")
    private List<Reward> rewards = null;
    @FieldName(name = "_id")
    private String _id;
    private Assets assets;

    public RewardGroup() {
    }

    protected RewardGroup(Parcel in) {
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        rewards = new ArrayList<>();
        // createTypedArrayList returns a fresh list, or null if the list was written as null, so
        // the rewards keep the null or empty state they had when written.
        rewards = in.createTypedArrayList(Reward.CREATOR);
        _id = in.readString();
        assets = in.readParcelable(Assets.class.getClassLoader());
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {

        return _id;
    }

    public Notifications getNotifications() {

        return notifications;
    }

    public List<Reward> getRewards() {

        return rewards;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {

        this._id = id;
    }

    public void setNotifications(Notifications notifications) {

        this.notifications = notifications;
    }

    public void setRewards(List<Reward> rewards) {

        this.rewards = rewards;
    }

    @Override
    public String toString() {
        return "RewardGroup{" +
                "notifications=" + notifications +
                ", rewards=" + rewards +
                ", id='" + _id + '\'' +
                ", assets=" + assets +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(notifications, flags);
        // Each Reward is written without its class name, so on the reading side every element must
        // unparcel as a Reward through Reward.CREATOR.
        parcel.writeTypedList(rewards);
        parcel.writeString(_id);
        parcel.writeParcelable(assets, flags);
    }

    @Keep
    public static final Creator<RewardGroup> CREATOR = new Creator<RewardGroup>() {
        @Override
        public RewardGroup createFromParcel(Parcel in) {
            return new RewardGroup(in);
        }

        @Override
        public RewardGroup[] newArray(int size) {
            return new RewardGroup[size];
        }
    };
}
