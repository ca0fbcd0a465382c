/*
 * Keeps the card picked in the claim dialog and its points across recreation of the fragment.
 * pointsReady stays false until setPendingReward records a pick, and nothing here resets it.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import com.syrira.syriraSDK.loyalty.base.ui.PresenterViewModel;

public class BonusViewModel extends PresenterViewModel {

    private int selectedIndex;
    private int points;
    private boolean pointsReady;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * position is the picked card's tag, 0 to 3.
     */
    public void setPendingReward(int position, int points) {
        this.selectedIndex = position;
        this.points = points;
        pointsReady = true;
    }

    public boolean isPointsReady() {
        return pointsReady;
    }

    public int getPoints() {
        return points;
    }
}
