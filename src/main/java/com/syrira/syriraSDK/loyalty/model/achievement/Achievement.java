/*
 * Holds one offer's achievement, an offer id plus a list of reward Items, for JSON mapping through
 * @FieldName and for moving across Android Parcels. The Parcel constructor reads fields in the
 * exact order writeToParcel writes them, and CREATOR is the entry Android uses to rebuild
 * instances.
 */
package com.syrira.syriraSDK.loyalty.model.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

import java.util.ArrayList;

public class Achievement implements Parcelable {

    @FieldName(name = "offerId") private String offerId = null;
    @FieldName(name = "items") private ArrayList<Item> items = null;

    public Achievement() {
    }

    /**
     * Reads offerId and then the item list, matching the write order; a list written as null comes
     * back as null.
     */
    protected Achievement(Parcel in) {
        offerId = in.readString();
        items = new ArrayList<>();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
        // Each Item is written through its own writeToParcel, so Item.CREATOR must be able to read
        // it back.
        dest.writeTypedList(this.items);
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    @Override
    public String toString() {
        return "Achievement{" + "offerId='" + offerId + '\'' + ", items=" + items + '}';
    }

    @Keep public static final Creator<Achievement> CREATOR =
        new Creator<Achievement>() {
            @Override public Achievement createFromParcel(Parcel source) {
                return new Achievement(source);
            }

            @Override public Achievement[] newArray(int size) {
                return new Achievement[size];
            }
        };
}
