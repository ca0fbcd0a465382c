/*
 * Holds one quest instance: an offer id, its assets, an ordered list of QuestGroup entries and an
 * int index into that list, and moves them through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the same four fields in the same order (offerId, assets, questGroups,
 * currentGroupIndex), because a Parcel carries no field names and a mismatch shifts every later
 * read.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

import java.util.ArrayList;
import java.util.List;

public class Quest implements Parcelable {

    private String          offerId;
    private Assets          assets;
    private List<QuestGroup> questGroups;
    /**
     * Nothing here checks this against the size of questGroups, so the setter and the Parcel store
     * any int unchanged, negative values included.
     */
    private int             currentGroupIndex;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public Quest() {
    }
    public List<QuestGroup> getQuestGroups() {
        return questGroups;
    }

    public void setQuestGroups(List<QuestGroup> questGroups) {
        this.questGroups = questGroups;
    }

    public Assets getAssets() {
        return assets;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    public void setCurrentGroupIndex(int currentGroupIndex) {
        this.currentGroupIndex = currentGroupIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerId);
        dest.writeParcelable(assets, flags);
        // writeList records each element's class next to it, which is why the reader below passes
        // only a class loader and no creator.
        dest.writeList(this.questGroups);
        dest.writeInt(currentGroupIndex);
    }

    protected Quest(Parcel in) {
        this.offerId = in.readString();
        this.assets = in.readParcelable(WPAsset.class.getClassLoader());
        // Filling a fresh ArrayList means questGroups is never null after unparcelling; a null
        // list written on the other side comes back empty.
        this.questGroups = new ArrayList<QuestGroup>();
        in.readList(this.questGroups, QuestGroup.class.getClassLoader());
        this.currentGroupIndex = in.readInt();
    }

    public static final Parcelable.Creator<Quest> CREATOR = new Parcelable.Creator<Quest>() {
        @Override
        public Quest createFromParcel(Parcel source) {
            return new Quest(source);
        }

        @Override
        public Quest[] newArray(int size) {
            return new Quest[size];
        }
    };
}
