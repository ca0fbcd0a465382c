/*
 * A parcelable tip made of three localized strings (title, description and image), each tagged
 * with its field name through @FieldName. writeToParcel and the Parcel constructor move the three
 * as Serializable values in one fixed order, and CREATOR rebuilds instances through that
 * constructor; the rest are plain accessors.
 */
package com.syrira.syriraSDK.loyalty.model.tip;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

public class Tip implements Parcelable {

    @FieldName(name = "title")
    private Localized<String> title;
    @FieldName(name = "description")
    private Localized<String> description;
    @FieldName(name = "image")
    private Localized<String> image;

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            return new Tip(in);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    protected Tip(Parcel in) {
        // Reads must follow the order of writeToParcel: title, then description, then image. Since
        // all three share one type, swapping two would put each value in the wrong field without
        // any error.
        title = (Localized<String>) in.readSerializable();
        description = (Localized<String>) in.readSerializable();
        image = (Localized<String>) in.readSerializable();
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Tip() {
    }

    public Tip(Localized<String> title, Localized<String> description, Localized<String> image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    @Override
    public int describeContents() {
        // Zero, because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable accepts these fields, so Localized is Serializable.
        dest.writeSerializable(this.title);
        dest.writeSerializable(this.description);
        dest.writeSerializable(this.image);
    }

    public Localized<String> getDescription() {
        return description;
    }

    public Localized<String> getImage() {
        return image;
    }

    public Localized<String> getTitle() {
        return title;
    }

    public void setDescription(Localized<String> description) {
        this.description = description;
    }

    public void setImage(Localized<String> image) {
        this.image = image;
    }

    public void setTitle(Localized<String> title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Tip{" +
                "title=" + title +
                ", description=" + description +
                ", image=" + image +
                '}';
    }
}
