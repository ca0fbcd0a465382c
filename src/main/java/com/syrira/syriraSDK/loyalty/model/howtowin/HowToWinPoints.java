/*
 * Wraps a list of Rewards so it can be parcelled as one object: the list goes out through
 * writeTypedList and comes back through createTypedArrayList using Rewards.CREATOR.
 */
package com.syrira.syriraSDK.loyalty.model.howtowin;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

import java.util.List;

public class HowToWinPoints implements Parcelable {

    @Keep
    public static final Parcelable.Creator<HowToWinPoints> CREATOR = new Parcelable.Creator<HowToWinPoints>() {
        @Override
        public HowToWinPoints createFromParcel(Parcel in) {
            return new HowToWinPoints(in);
        }

        @Override
        public HowToWinPoints[] newArray(int size) {
            return new HowToWinPoints[size];
        }
    };

    private List<Rewards> rewards;

    public HowToWinPoints() {
    }

    protected HowToWinPoints(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers of getRewards must check.
        rewards = in.createTypedArrayList(Rewards.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Rewards> getRewards() {
        return rewards;
    }

    public void setRewards(List<Rewards> rewards) {
        this.rewards = rewards;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewards);
    }

}
