/*
 * Price pairs a point cost with a list of Action records, filled from JSON or the constructor, and
 * parcels that list as nested Actions through Action.CREATOR.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

import java.util.List;

public class Price implements Parcelable {

    /**
     * Reads the long and then the typed list, in the order writeToParcel writes them. A list
     * written as null comes back as null, and an empty list comes back as an empty ArrayList.
     */
    protected Price(Parcel in) {
        points = in.readLong();
        actions = in.createTypedArrayList(Action.CREATOR);
    }

    @Keep
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    @FieldName(name = "points")
    private long points;
    @FieldName(name = "actions")
    private List<Action> actions = null;


    /**
     * The int points argument is widened into the long field, so this constructor cannot set
     * values above the int range; setPoints can.
     */
    public Price(List<Action> actions, int points) {
        this.actions = actions;
        this.points = points;
    }



    public Price() {

    }

    public long getPoints() {

        return points;
    }

    public void setPoints(long points) {

        this.points = points;
    }

    public List<Action> getActions() {

        return actions;
    }

    /**
     * Returns this so calls can be chained, unlike the void setters on the other models.
     */
    public Price setActions(List<Action> actions) {

        this.actions = actions;
        return this;
    }

    @Override
    public String toString() {
        return "Price{" +
                "points=" + points +
                ", actions=" + actions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(points);
        dest.writeTypedList(actions);
    }
}
