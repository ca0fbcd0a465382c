/*
 * Wraps a list of Quest instances together with an int main-quest value for passing through an
 * Android Parcel. Within this class the fields are assigned only by the Parcel constructor, since
 * it exposes getters but no setters; the no-arg constructor leaves instances null and mainQuest 0.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Quests implements Parcelable {
    private int mainQuest;
    private List<Quest> instances;

    public int getMainQuest() {
        return mainQuest;
    }

    public List<Quest> getInstances() {
        return instances;
    }

    public Quests(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Quests(Parcel in) {
        this.mainQuest = in.readInt();
        // writeTypedList stores no class name per item, so the reader must be given Quest.CREATOR;
        // a list written as null reads back as null here.
        this.instances = in.createTypedArrayList(Quest.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mainQuest);
        dest.writeTypedList(this.instances);
    }

    public static final Parcelable.Creator<Quests> CREATOR = new Parcelable.Creator<Quests>() {
        @Override
        public Quests createFromParcel(Parcel source) {
            return new Quests(source);
        }

        @Override
        public Quests[] newArray(int size) {
            return new Quests[size];
        }
    };

    @Override
    public String toString() {
        return "Quests{" +
                "mainQuest=" + mainQuest +
                ", instances=" + instances +
                '}';
    }
}
