/*
 * Wraps one int points amount, read from JSON under the key points and written to a parcel as a
 * single int that the parcel constructor reads back.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

public class Value implements Parcelable {
    @Keep
    public static final Creator<Value> CREATOR = new Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) {
            return new Value(in);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };
    @FieldName(name = "points")
    private int points;

    /**
     * Leaves points at 0 until setPoints is called.
     */
    public Value(){}

    public Value(int points) {
        this.points = points;
    }

    /**
     * Used through CREATOR, including when StepToClaim's readList rebuilds its list of values with
     * this class's loader.
     */
    protected Value(Parcel in) {
        points = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "Value{" +
                "points=" + points +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points);
    }
}
