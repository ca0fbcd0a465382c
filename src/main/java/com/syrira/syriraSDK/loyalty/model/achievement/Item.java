/*
 * Describes one reward inside an Achievement: its id, display assets, price, lock and claim state,
 * and metadata. Every field is written to a Parcel in one fixed order, and the Parcel constructor
 * reads them back in that same order. Nested objects travel through their own Parcelable code, so
 * each of those classes must stay Parcelable.
 */
package com.syrira.syriraSDK.loyalty.model.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.Metadata;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Price;

public class Item implements Parcelable {

    private String rewardId = null;
    private Assets assets;
    private Price price = null;
    private Boolean locked = null;
    private Boolean claimed = null;
    private Metadata metadata;

    public Item() {
    }

    /**
     * The read order (rewardId, assets, price, locked, claimed, metadata) must mirror
     * writeToParcel. Any field added to one side must be added at the same position on the other.
     */
    protected Item(Parcel in) {
        rewardId = in.readString();
        assets = in.readParcelable(Assets.class.getClassLoader());
        price = in.readParcelable(Price.class.getClassLoader());
        // readValue/writeValue store a type tag, so a null Boolean survives the round trip instead
        // of being forced to false.
        locked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        claimed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        metadata = in.readParcelable(Metadata.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rewardId);
        dest.writeParcelable(assets, flags);
        dest.writeParcelable(price, flags);
        dest.writeValue(locked);
        dest.writeValue(claimed);
        dest.writeParcelable(metadata, flags);
    }

    public Assets getAssets() {
        return assets;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Price getPrice() {
        return price;
    }

    public String getRewardId() {
        return rewardId;
    }

    /**
     * Returns a Boolean, not a boolean, so callers must handle null when the state was never set.
     */
    public Boolean isClaimed() {
        return claimed;
    }

    public Boolean isLocked() {
        return locked;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setClaimed(Boolean claimed) {
        this.claimed = claimed;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public String toString() {
        return "Item{"
            + "rewardId='"
            + rewardId
            + '\''
            + ", assets="
            + assets
            + ", price="
            + price
            + ", locked="
            + locked
            + ", claimed="
            + claimed
            + ", metadata="
            + metadata
            + '}';
    }

    /**
     * Android looks up this public static field to rebuild Items, for example when Achievement
     * reads its typed list.
     */
    @Keep public static final Creator<Item> CREATOR =
        new Creator<Item>() {
            @Override public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override public Item[] newArray(int size) {
                return new Item[size];
            }
        };
}
