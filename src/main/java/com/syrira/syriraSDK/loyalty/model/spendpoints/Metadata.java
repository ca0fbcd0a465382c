/*
 * Metadata describes one line of a reward: a quantity, a SKU, an amount and a localized
 * description, filled from JSON, setters or the full constructor and copied through Android
 * Parcels. getTotalQuantity derives one value from the two numbers. The description crosses the
 * Parcel through Java serialization rather than as a Parcelable, so Localized has to be
 * Serializable.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

public class Metadata implements Parcelable{

    @FieldName(name = "quantity")
    private int quantity;
    @FieldName(name = "sku")
    private String sku;
    @FieldName(name = "amount")
    private int amount;
    @FieldName(name = "description")
    private Localized<String> description;

    public Metadata() {

    }

    public Metadata(int quantity, String sku, int amount, Localized<String> description) {

        this.quantity = quantity;
        this.sku = sku;
        this.amount = amount;
        this.description = description;
    }

    /**
     * Must read int, string, int and serializable in exactly the order writeToParcel writes them,
     * or the values land in the wrong fields.
     */
    protected Metadata(Parcel in) {
        quantity = in.readInt();
        sku = in.readString();
        amount = in.readInt();
        description = (Localized<String>) in.readSerializable();
    }


    public int getAmount() {
        return amount;
    }

    public Localized<String> getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Widens quantity to long before multiplying by amount, so large products do not wrap around.
     * For example, 100000 times 50000 gives 5000000000, which is above the int maximum of
     * 2147483647 but fits in a long. A negative factor gives a negative product.
     */
    public long getTotalQuantity() {

        return (long) getQuantity() * getAmount();
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(Localized<String> description) {
        this.description = description;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Metadata{" +
                "quantity=" + quantity +
                ", sku='" + sku + '\'' +
                ", amount=" + amount +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(quantity);
        parcel.writeString(sku);
        parcel.writeInt(amount);
        // Serializes the whole Localized object into the Parcel. A null description is written as
        // null and read back as null.
        parcel.writeSerializable(description);
    }

    @Keep
    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };
}
