/*
 * Display assets for a loyalty entry: localized title, description and image, a numeric position
 * and a category string. They are mapped from JSON through @FieldName and carried across Android
 * Parcels. The localized values cross a Parcel through Java serialization, while position and
 * category use primitive Parcel writes, all in one fixed order.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

public class Assets implements Parcelable {

    @FieldName(name = "title")
    private Localized<String> title;
    @FieldName(name = "description")
    private Localized<String> description;
    @FieldName(name = "position")
    private int position;
    @FieldName(name = "category")
    private String category;
    @FieldName(name = "image")
    private Localized<String> image;

    public Assets() {
    }

    /**
     * Reads title, description, position, category and image in that order, matching
     * writeToParcel. The casts are unchecked, so the serialized objects must really be Localized
     * instances.
     */
    protected Assets(Parcel in) {
        title = (Localized<String>) in.readSerializable();
        description = (Localized<String>) in.readSerializable();
        // position is a primitive int, so it reads back as 0 when it was never set.
        position = in.readInt();
        category = in.readString();
        image = (Localized<String>) in.readSerializable();
    }

    /**
     * Builds a fully populated instance without JSON mapping; the arguments are stored as given.
     */
    public Assets(Localized<String> title, Localized<String> description, int position,
        String category, Localized<String> image) {
        this.title = title;
        this.description = description;
        this.position = position;
        this.category = category;
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable only accepts Serializable values, so Localized must stay serializable
        // for this class to work.
        dest.writeSerializable(title);
        dest.writeSerializable(description);
        dest.writeInt(position);
        dest.writeString(category);
        dest.writeSerializable(image);
    }

    public String getCategory() {
        return category;
    }

    public Localized<String> getDescription() {
        return description;
    }

    public Localized<String> getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public Localized<String> getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(Localized<String> description) {
        this.description = description;
    }

    public void setImage(Localized<String> image) {
        this.image = image;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(Localized<String> title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Assets{"
            + "title="
            + title
            + ", description="
            + description
            + ", position="
            + position
            + ", category='"
            + category
            + '\''
            + ", image="
            + image
            + '}';
    }

    /**
     * Needed by Android to rebuild Assets from a Parcel; each call creates a new instance through
     * the protected constructor.
     */
    public static final Creator<Assets> CREATOR =
        new Creator<Assets>() {
            @Override public Assets createFromParcel(Parcel source) {
                return new Assets(source);
            }

            @Override public Assets[] newArray(int size) {
                return new Assets[size];
            }
        };
}
