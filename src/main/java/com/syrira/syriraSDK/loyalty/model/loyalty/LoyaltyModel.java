/*
 * Gathers the loyalty data into one plain object: achievements, offers, quests, point earning and
 * spending info, notifications and the syriraId. Unlike the neighbouring model classes it does not
 * implement Parcelable, so it cannot be parcelled as a whole. Its Parcelable parts, such as
 * HowToWinPoints or the Offers entries, can be parcelled one by one.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.achievement.Achievement;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.quest.Quests;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;

import java.util.List;

public class LoyaltyModel {

    private List<Achievement> achievements;

    private HowToWinPoints howToWinPoints;

    private Loyalty loyalty;

    private Notifications notifications;

    /**
     * The explicit null is the same as the default; getOffers returns null until setOffers runs,
     * so callers must check before iterating.
     */
    private List<Offers> offers = null;

    private Quest quest;

    private Quests quests;

    private SpendPoints spendPoints;

    private String syriraId;

    /**
     * Returns the stored list itself, so changes made through it are seen by this model.
     */
    public List<Achievement> getAchievements() {
        return this.achievements;
    }

    public HowToWinPoints getHowToWinPoints() {
        return this.howToWinPoints;
    }

    public Loyalty getLoyalty() {
        return this.loyalty;
    }

    public Notifications getNotifications() {
        return this.notifications;
    }

    public List<Offers> getOffers() {
        return this.offers;
    }

    public Quest getQuest() {
        return this.quest;
    }

    public Quests getQuests() {
        return quests;
    }

    public SpendPoints getSpendPoints() {
        return this.spendPoints;
    }

    public String getSyriraId() {
        return this.syriraId;
    }

    public void setAchievements(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public void setHowToWinPoints(HowToWinPoints howToWinPoints) {
        this.howToWinPoints = howToWinPoints;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setOffers(List<Offers> offers) {
        this.offers = offers;
    }

    public void setQuests(Quests quests) {
        this.quests = quests;
    }

    public void setSpendPoints(SpendPoints spendPoints) {
        this.spendPoints = spendPoints;
    }

    public void setSyriraId(String syriraId) {
        this.syriraId = syriraId;
    }

    @Override
    public String toString() {
        // Lists fields in a different order from their declaration, starting with syriraId; nested
        // objects print through their own toString, and a null field prints as "null".
        return "LoyaltyModel{"
                + "syriraId='" + syriraId + '\''
                + ", loyalty=" + loyalty
                + ", offers=" + offers
                + ", notifications=" + notifications
                + ", spendPoints=" + spendPoints
                + ", howToWinPoints=" + howToWinPoints
                + ", achievements=" + achievements
                + ", quests=" + quests
                + ", quest=" + quest
                + '}';
    }

}
