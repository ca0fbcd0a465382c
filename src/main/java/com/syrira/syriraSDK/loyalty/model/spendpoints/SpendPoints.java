/*
 * SpendPoints is the top of the spend-points model: notifications plus a list of RewardGroup
 * objects, each holding Rewards whose Price holds Actions. Writing one to a Parcel walks this
 * whole tree through each type's writeToParcel. Reading it back rebuilds the tree through the
 * CREATOR fields in the same order, so any change to one class's field order must be made on both
 * its write side and its read side.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;

import java.util.ArrayList;
import java.util.List;

public class SpendPoints implements Parcelable{

    @FieldName(name = "notifications")
    private Notifications notifications;
    @FieldName(name = "rewardGroups")
    private List<RewardGroup> rewardGroups = null;

    public SpendPoints() {
    }

    protected SpendPoints(Parcel in) {
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        rewardGroups = new ArrayList<>();
        // The group list is rebuilt through RewardGroup.CREATOR, which in turn reads each Reward.
        // A list written as null comes back as null.
        rewardGroups = in.createTypedArrayList(RewardGroup.CREATOR);
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made by the caller show
     * through getRewardGroups.
     */
    public SpendPoints(Notifications notifications, List<RewardGroup> rewardGroups) {

        this.notifications = notifications;

        this.rewardGroups = rewardGroups;
    }

    public Notifications getNotifications() {

        return notifications;
    }

    public List<RewardGroup> getRewardGroups() {

        return rewardGroups;
    }

    public void setNotifications(Notifications notifications) {

        this.notifications = notifications;
    }

    public void setRewardGroups(List<RewardGroup> rewardGroups) {

        this.rewardGroups = rewardGroups;
    }

    @Override
    public String toString() {
        return "SpendPoints{" +
                "notifications=" + notifications +
                ", rewardGroups=" + rewardGroups +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeParcelable(notifications, flags);
        parcel.writeTypedList(rewardGroups);
    }

    @Keep
    public static final Creator<SpendPoints> CREATOR = new Creator<SpendPoints>() {
        @Override
        public SpendPoints createFromParcel(Parcel in) {
            return new SpendPoints(in);
        }

        @Override
        public SpendPoints[] newArray(int size) {
            return new SpendPoints[size];
        }
    };
}
