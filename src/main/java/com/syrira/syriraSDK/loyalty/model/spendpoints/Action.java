/*
 * Action is a plain data holder for four strings, filled from JSON through the @FieldName key
 * mappings or through setters, and flattened into an Android Parcel so it can travel inside a
 * Price. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because Parcel values carry no names.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

public class Action implements Parcelable {

    /**
     * The JSON key "package" is a Java reserved word, so it is mapped onto the field _package
     * instead.
     */
    @FieldName(name = "package")
    private String _package;
    @FieldName(name = "platform")
    private String platform;
    @FieldName(name = "type")
    private String type;
    @FieldName(name = "action")
    private String action;

    public Action() { }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them: package, platform,
     * type, action. Reordering either side shifts every value into the wrong field.
     */
    protected Action(Parcel in) {
        _package = in.readString();
        platform = in.readString();
        type = in.readString();
        action = in.readString();
    }

    public String getAction() {

        return action;
    }

    public String getPackage() {

        return _package;
    }

    public String getPlatform() {

        return platform;
    }

    public String getType() {

        return type;
    }

    public void setAction(String action) {

        this.action = action;
    }

    public void setPackage(String pkg) {

        this._package = pkg;
    }

    public void setPlatform(String platform) {

        this.platform = platform;
    }

    public void setType(String type) {

        this.type = type;
    }

    @Override
    public String toString() {
        return "Action{" +
                "_package='" + _package + '\'' +
                ", platform='" + platform + '\'' +
                ", type='" + type + '\'' +
                ", action='" + action + '\'' +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_package);
        parcel.writeString(platform);
        parcel.writeString(type);
        parcel.writeString(action);
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    @Keep
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
