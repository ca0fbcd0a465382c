/*
 * Plain model pairing a total step count with a StepToClaim, with each field tied to a JSON key
 * through FieldName. Unlike the StepToClaim it holds, it does not implement Parcelable.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

import com.syrira.syriraSDK.json.FieldName;

public class DailyBonus {
    @FieldName(name = "totalSteps")
    private int totalSteps;
    @FieldName(name = "stepToClaim")
    private StepToClaim stepToClaim;

    /**
     * Leaves totalSteps at 0 and stepToClaim null until they are set.
     */
    public DailyBonus() {}

    public DailyBonus(int totalSteps, StepToClaim stepToClaim) {
        this.totalSteps = totalSteps;
        this.stepToClaim = stepToClaim;
    }

    public StepToClaim getStepToClaim() {
        return stepToClaim;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setStepToClaim(StepToClaim stepToClaim) {
        this.stepToClaim = stepToClaim;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public String toString() {
        return "DailyBonus{" +
                "totalSteps=" + totalSteps +
                ", stepToClaim=" + stepToClaim +
                '}';
    }
}
