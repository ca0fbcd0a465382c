package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

/**
 * Theme of the quest views: the main-menu quest track and the step indicators. Not the quest
 * itself (model.quest.Quest).
 */
public class Quest {

    private WPText description;
    private WPColor titleBackground;
    private WPColor subTitleBackground;
    private WPColor pendingColor;
    private WPColor currentColor;
    private WPColor completedColor;
    private float circleWidth;
    private float strokeWidth;
    private WPText rewardAmount;

    public WPText getDescription() {
        return description;
    }

    public WPColor getTitleBackground() {
        return titleBackground;
    }

    public WPColor getSubTitleBackground() {
        return subTitleBackground;
    }

    public WPColor getPendingColor() {
        return pendingColor;
    }

    public WPColor getCurrentColor() {
        return currentColor;
    }

    public WPColor getCompletedColor() {
        return completedColor;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public WPText getRewardAmount() {
        return rewardAmount;
    }
}
