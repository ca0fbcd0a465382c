/*
 * Represents one offer entry from the loyalty data, with JSON keys bound to fields through
 * FieldName, and parcels it so it can move between components. isOfferSupported filters offers by
 * an exact type string. Parcel read and write follow the same nine-field order, starting with
 * notifications and ending with rewardId.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.offer.Metadata;

public class Offers implements Parcelable {

    @Keep
    public static final Creator<Offers> CREATOR = new Creator<Offers>() {
        @Override
        public Offers createFromParcel(Parcel in) {
            return new Offers(in);
        }

        @Override
        public Offers[] newArray(int size) {
            return new Offers[size];
        }
    };

    /**
     * The JSON key _id is exposed through getId and setId, not through a getter named after the
     * field.
     */
    @FieldName(name = "_id")
    private String _id;
    @FieldName(name = "assets")
    private Assets assets;

    @FieldName(name = "kind")
    private String kind;

    @FieldName(name = "metadata")
    private Metadata metadata;

    @FieldName(name = "notifications")
    private Notifications notifications;

    @FieldName(name = "rewardId")
    private String rewardId;

    @FieldName(name = "status")
    private String status;

    /**
     * Stored as a long and parcelled with writeLong and readLong, so values beyond the int range
     * survive a round trip.
     */
    @FieldName(name = "timeLeft")
    private long timeLeft;

    @FieldName(name = "type")
    private String type;

    public Offers() {
    }

    protected Offers(Parcel in) {
        // The order must match writeToParcel exactly: notifications, timeLeft, status, _id, kind,
        // type, assets, metadata, rewardId. Five of these are strings, so a misordering among them
        // reads without error but mixes up their values.
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        timeLeft = in.readLong();
        status = in.readString();
        _id = in.readString();
        kind = in.readString();
        type = in.readString();
        assets = in.readParcelable(Assets.class.getClassLoader());
        metadata = in.readParcelable(Metadata.class.getClassLoader());
        rewardId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return _id;
    }

    public String getKind() {
        return kind;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getStatus() {
        return status;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public String getType() {
        return type;
    }

    public boolean isOfferSupported() {
        // Case-sensitive exact match against seven type names: "QUEST" returns true, while "quest"
        // or any unlisted name returns false. type must be non-null, since equals is called on it
        // and a null type throws NullPointerException.
        return getType().equals("ACHIEVEMENTS")
                || getType().equals("HAPPY_DAY")
                || getType().equals("STEP")
                || getType().equals("HAPPY_HOUR")
                || getType().equals("MASTERGIFTPACK")
                || getType().equals("QUEST")
                || getType().equals("SCRATCH");
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(notifications, flags);
        dest.writeLong(timeLeft);
        dest.writeString(status);
        dest.writeString(_id);
        dest.writeString(kind);
        dest.writeString(type);
        dest.writeParcelable(assets, flags);
        dest.writeParcelable(metadata, flags);
        dest.writeString(rewardId);
    }

}
