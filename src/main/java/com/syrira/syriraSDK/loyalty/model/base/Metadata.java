/*
 * Purchase-style metadata for a reward: a quantity, a sku string and an amount, mapped from JSON
 * through @FieldName. It can be sent through an Android Parcel, which writes the two ints around
 * the string in a fixed order that the Parcel constructor reads back identically.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

public class Metadata implements Parcelable {

    @FieldName(name = "quantity") private int quantity;
    @FieldName(name = "sku") private String sku;
    @FieldName(name = "amount") private int amount;

    public Metadata() {
    }

    public Metadata(int quantity, String sku, int amount) {
        this.quantity = quantity;
        this.sku = sku;
        this.amount = amount;
    }

    /**
     * Reads quantity, sku and amount in the same order writeToParcel writes them. Swapping the two
     * readInt calls would silently exchange quantity and amount, since both are ints.
     */
    protected Metadata(Parcel in) {
        quantity = in.readInt();
        sku = in.readString();
        amount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints are written as is, so unset numeric fields travel as 0 and a null sku travels as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(quantity);
        dest.writeString(sku);
        dest.writeInt(amount);
    }

    public int getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Metadata{"
            + "quantity="
            + quantity
            + ", sku='"
            + sku
            + '\''
            + ", amount="
            + amount
            + '}';
    }

    @Keep public static final Creator<Metadata> CREATOR =
        new Creator<Metadata>() {
            @Override public Metadata createFromParcel(Parcel source) {
                return new Metadata(source);
            }

            @Override public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
}
