/*
 * Describes one group within a quest: its assets and reward, a status string, a current step
 * counter, a notification count, the ordered Step list and an expanded flag, all carried across an
 * Android Parcel. Quest parcels a list of these, and each group in turn parcels its own Steps, so
 * a whole Quest tree is written and rebuilt in one pass. The setters store values as given, and
 * nothing ties currentStep to the size of steps.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.util.ArrayList;
import java.util.List;

public class QuestGroup implements Parcelable {
    private Assets      assets;
    private Reward reward;
    /**
     * Free text; no set of allowed values is checked in this class.
     */
    private String      status;
    private int         currentStep;
    private int notifications;
    private List<Step>  steps;
    private boolean     isExpanded;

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

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public QuestGroup() {

    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes assets, reward, status, currentStep, notifications, steps and isExpanded in that
     * order. The constructor below reads the same sequence, so adding, removing or reordering a
     * field must be done in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.assets, flags);
        dest.writeParcelable(this.reward, flags);
        dest.writeString(this.status);
        dest.writeInt(this.currentStep);
        dest.writeInt(this.notifications);
        dest.writeList(this.steps);
        // The flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isExpanded ? (byte)1 : (byte)0);
    }

    protected QuestGroup(Parcel in) {
        this.assets = in.readParcelable(Assets.class.getClassLoader());
        this.reward = in.readParcelable(Reward.class.getClassLoader());
        this.status = in.readString();
        this.currentStep = in.readInt();
        this.notifications = in.readInt();
        // Reading into a new list leaves steps empty rather than null when the writer's list was
        // null, and the class loader lets each element's recorded class be resolved.
        this.steps = new ArrayList<>();
        in.readList(this.steps, Step.class.getClassLoader());
        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QuestGroup> CREATOR = new Parcelable.Creator<QuestGroup>() {
        @Override
        public QuestGroup createFromParcel(Parcel source) {
            return new QuestGroup(source);
        }

        @Override
        public QuestGroup[] newArray(int size) {
            return new QuestGroup[size];
        }
    };
}
