/*
 * Models one step with a claimable flag and a list of point values, mapped from JSON through
 * FieldName and passed as an Android parcel. writeToParcel emits the step, then the flag as one
 * byte, then the list, and the parcel constructor reads them back in that same order.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;

import java.util.ArrayList;
import java.util.List;

public class StepToClaim implements Parcelable {
    @Keep
    public static final Creator<StepToClaim> CREATOR = new Creator<StepToClaim>() {
        @Override
        public StepToClaim createFromParcel(Parcel in) {
            return new StepToClaim(in);
        }

        @Override
        public StepToClaim[] newArray(int size) {
            return new StepToClaim[size];
        }
    };
    @FieldName(name = "value")
    private List<Value> value = null;
    @FieldName(name = "step")
    private int step;
    @FieldName(name = "canBeClaimed")
    private boolean canBeClaimed;

    public StepToClaim() {}

    public StepToClaim(int step, boolean canBeClaimed, List<Value> value) {
        this.step = step;
        this.canBeClaimed = canBeClaimed;
        this.value = value;
    }

    protected StepToClaim(Parcel in) {
        step = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        canBeClaimed = in.readByte() != 0;
        // The list must exist before readList fills it, so the restored field is a new ArrayList,
        // not the instance that was written.
        value = new ArrayList<Value>();
        in.readList(value, Value.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getCanBeClaimed() {
        return canBeClaimed;
    }

    public int getStep() {
        return step;
    }

    public List<Value> getValue() {
        return value;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setCanBeClaimed(Boolean canBeClaimed) {
        this.canBeClaimed = canBeClaimed;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StepToClaim{" +
                "step=" + step +
                ", canBeClaimed=" + canBeClaimed +
                ", value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(step);
        dest.writeByte((byte) (canBeClaimed ? 1 : 0));
        dest.writeList(value);
    }
}
