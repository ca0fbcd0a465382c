/*
 * Reward is one redeemable item: an id, an amount, notifications, a Price, Assets and Metadata,
 * filled from JSON or setters. writeToParcel writes each nested object with writeParcelable, which
 * records its class name. The Parcel constructor reads them back in the same order using each
 * class's loader. Price and Metadata then parcel their own contents in turn.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

public class Reward implements Parcelable {

    @FieldName(name = "notifications")
    private Notifications notifications;
    @FieldName(name = "_id")
    private String _id;
    private int amount;
    @FieldName(name = "price")
    private Price price;
    @FieldName(name = "assets")
    private Assets assets;
    @FieldName(name = "metadata")
    private Metadata metadata;

    public Reward() {

    }

    /**
     * Field order here must mirror writeToParcel: notifications, id, amount, price, assets,
     * metadata. Each class's loader lets the Parcel instantiate the recorded class. A nested
     * object written as null comes back as null.
     */
    protected Reward(Parcel in) {
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        _id = in.readString();
        amount = in.readInt();
        price = in.readParcelable(Price.class.getClassLoader());
        assets = in.readParcelable(Assets.class.getClassLoader());
        metadata = in.readParcelable(Metadata.class.getClassLoader());
    }

    public int getAmount() {
        return amount;
    }

    public Assets getAssets() {

        return assets;
    }

    public String getId() {

        return _id;
    }

    public Metadata getMetadata() {

        return metadata;
    }

    public Notifications getNotifications() {

        return notifications;
    }

    public Price getPrice() {

        return price;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAssets(Assets assets) {

        this.assets = assets;
    }

    public void setId(String id) {

        this._id = id;
    }

    public void setMetadata(Metadata metadata) {

        this.metadata = metadata;
    }

    public void setNotifications(Notifications notifications) {

        this.notifications = notifications;
    }

    public void setPrice(Price price) {

        this.price = price;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are passed down so that nested objects parcel under the same write conditions
        // as this one.
        parcel.writeParcelable(notifications, flags);
        parcel.writeString(_id);
        parcel.writeInt(amount);
        parcel.writeParcelable(price, flags);
        parcel.writeParcelable(assets, flags);
        parcel.writeParcelable(metadata, flags);
    }

    @Keep
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
