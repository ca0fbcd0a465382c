/*
 * Notification state with an enabled flag and a total count, mapped from JSON through @FieldName
 * and carried across Android Parcels. Both fields are protected, so subclasses can reach them
 * directly.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

public class Notifications implements Parcelable {

    @FieldName(name = "enabled") protected boolean enabled;
    @FieldName(name = "total") protected int total;

    public Notifications() {
    }

    protected Notifications(Parcel in) {
        // The flag was written with writeValue, so it is read back as a boxed Boolean and then
        // unboxed into the primitive field.
        enabled = (Boolean) in.readValue(boolean.class.getClassLoader());
        total = in.readInt();
    }

    /**
     * Goes through the setters, so a subclass that overrides them also affects construction.
     */
    public Notifications(boolean enabled, int total) {
        this.setEnabled(enabled);
        this.setTotal(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing with writeValue autoboxes the flag and stores a type tag, which the readValue
        // call in the Parcel constructor expects.
        dest.writeValue(enabled);
        dest.writeInt(total);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getTotal() {
        return total;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "Notifications{" + "enabled=" + enabled + ", total=" + total + '}';
    }

    @Keep public static final Creator<Notifications> CREATOR =
        new Creator<Notifications>() {
            @Override public Notifications createFromParcel(Parcel source) {
                return new Notifications(source);
            }

            @Override public Notifications[] newArray(int size) {
                return new Notifications[size];
            }
        };
}
