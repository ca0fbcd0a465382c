/*
 * Turns a theme JSON object into typed display settings for the loyalty views and hands them out
 * through getters. setThemeObject, run by the JSON constructor or called directly, maps the nested
 * loyalty object with JsonMapper and reads icon names as optional strings. It converts most color
 * keys to ints through DeviceUtils.colorFromString and keeps four color keys as raw strings. The
 * quest block is optional and falls back to built-in colors and sizes. Corner radius is never read
 * from JSON: it starts at 5 and is clamped only when read.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing the loyalty theme
 */
public class LoyTheme {

    /**
     * Descriptor for the notification color
     */
    private String notificationColor;

    /**
     * Descriptor for the title font color
     */
    private String loyaltyTitleFontColor;

    /**
     * Descriptor for the card background color
     */
    private String cardBackgroundColor;

    /**
     * Descriptor for the avatar background color
     */
    private String avatarBackgroundColor;

    /**
     * Descriptor for notification icon
     */
    private String notificationIcon;

    /**
     * Descriptor for spend points icon
     */
    private String spendPointsIcon;

    /**
     * Descriptor for earn points icon
     */
    private String earnPointsIcon;

    /**
     * Descriptor for back arrow icon
     */
    private String backButtonIcon;

    /**
     * Descriptor for close icon
     */
    private String closeButtonIcon;

    /**
     * Descriptor for locked icon
     */
    private String lockedIcon;

    /**
     * Descriptor for unlocked icon
     */
    private String unlockedIcon;

    /**
     * Descriptor for claimed icon
     */
    private String claimedIcon;

    /**
     * Descriptor for the {@link Loyalty} object
     */
    private Loyalty loyalty;

    /**
     * Descriptor for the loyalty view background fill color
     */
    private int bgColor;

    /**
     * Descriptor for the loyalty view background overlay color
     */
    private int bgOverlayColor;

    /**
     * Descriptor for the loyalty view text color
     */
    private int textColor;

    /**
     * Descriptor for the  header text color
     */
    private int headerTextColor;

    /**
     * Descriptor for the total points background color
     */
    private int totalPointsBgColor;

    /**
     * Descriptor for points tip text color
     */
    private int earnPointsTipTextColor;

    /**
     * Descriptor for points tip background color
     */
    private int earnPointsTipBgColor;

    /**
     * Descriptor for table view cell background color that has odd index
     */
    private int oddTableViewCellBgColor;

    /**
     * Descriptor for  table  view cell background color that has even index
     */
    private int evenTableViewCellBgColor;

    /**
     * Descriptor for claimable reward text color
     */
    private int claimableRewardTextColor;

    /**
     * Descriptor for non claimable reward text color
     */
    private int nonClaimableRewardTextColor;

    /**
     * Descriptor for gift pack subtitle color
     */
    private int redeemSubtitleTextColor;

    /**
     * Descriptor for gift pack redeem button stroke color
     */
    private int redeemButtonStrokeColor;

    /**
     * Descriptor for gift pack redeem button background color
     */
    private int redeemButtonBgColor;

    /**
     * Descriptor for feedback dialog stroke color
     */
    private int dialogStrokeColor;

    /**
     * Descriptor for gift pack redeem feedback  dialog button background color
     */
    private int dialogButtonBgColor;

    /**
     * Descriptor for success feedback title color
     */
    private int dialogSuccessTitleColor;

    /**
     * Descriptor for fail feedback title color
     */
    private int dialogFailTitleColor;

    /**
     * Stored exactly as set, with no bound check, and getCornerRadius clamps it into
     * MIN_CORNER..MAX_CORNER on every read. It starts at 5 and setThemeObject never changes it, so
     * only setCornerRadius does.
     */
    private int cornerRadius = 5;

    /**
     * Upper bound applied by getCornerRadius; both bounds are static, so every LoyTheme instance
     * shares them.
     */
    private static int MAX_CORNER = 20;

    /**
     * Lower bound applied by getCornerRadius, so a negative stored radius reads as 0.
     */
    private static int MIN_CORNER = 0;

    /**
     * Returns the color text exactly as read from JSON. Unlike the int colors it never passes
     * through DeviceUtils.colorFromString, so any parsing is left to the caller.
     */
    public String getAvatarBackgroundColor() {
        return avatarBackgroundColor;
    }

    public String getBackButtonIcon() {
        return backButtonIcon;
    }

    /**
     * Int colors like this one hold what DeviceUtils.colorFromString returned in setThemeObject,
     * or the value given to the setter; before either runs the value is 0.
     */
    public int getBgColor() {
        return bgColor;
    }

    public int getBgOverlayColor() {
        return bgOverlayColor;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getClaimableRewardTextColor() {
        return claimableRewardTextColor;
    }

    public String getClaimedIcon() {
        return claimedIcon;
    }

    public String getCloseButtonIcon() {
        return closeButtonIcon;
    }

    /**
     * Clamps on read rather than on write: a stored 25 returns 20, a stored -3 returns 0, and 7
     * comes back unchanged.
     */
    public int getCornerRadius() {
        if (cornerRadius > MAX_CORNER) {
            return MAX_CORNER;
        } else if (cornerRadius < MIN_CORNER) {
            return MIN_CORNER;
        } else {
            return cornerRadius;
        }
    }

    public int getDialogButtonBgColor() {
        return dialogButtonBgColor;
    }

    public int getDialogFailTitleColor() {
        return dialogFailTitleColor;
    }

    public int getDialogStrokeColor() {
        return dialogStrokeColor;
    }

    public int getDialogSuccessTitleColor() {
        return dialogSuccessTitleColor;
    }

    public String getEarnPointsIcon() {
        return earnPointsIcon;
    }

    public int getEarnPointsTipBgColor() {
        return earnPointsTipBgColor;
    }

    public int getEarnPointsTipTextColor() {
        return earnPointsTipTextColor;
    }

    public int getEvenTableViewCellBgColor() {
        return evenTableViewCellBgColor;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public String getLockedIcon() {
        return lockedIcon;
    }

    /**
     * Null when nothing has set it yet, or when the JSON loyalty object failed to map, since
     * setThemeObject then skips the assignment.
     */
    public Loyalty getLoyalty() {
        return loyalty;
    }

    public String getLoyaltyTitleFontColor() {
        return loyaltyTitleFontColor;
    }

    public int getNonClaimableRewardTextColor() {
        return nonClaimableRewardTextColor;
    }

    public String getNotificationColor() {
        return notificationColor;
    }

    public String getNotificationIcon() {
        return notificationIcon;
    }

    public int getOddTableViewCellBgColor() {
        return oddTableViewCellBgColor;
    }

    /**
     * Quest circle width including the stroke width
     */
    public int getQuestCircleWidth() {
        // Adds the stroke width to the circle width. With the defaults used when the JSON has no
        // quest block, 15 + 3 gives 18. On a theme never given JSON both widths are 0, so this
        // returns 0.
        return questCircleWidth + questStrokeWidth;
    }

    /**
     * setThemeObject assigns all three quest colors in either quest branch. No setters exist for
     * them, so on a default-constructed theme they stay 0.
     */
    public int getQuestCompletedColor() {
        return questCompletedColor;
    }

    public int getQuestCurrentColor() {
        return questCurrentColor;
    }

    public int getQuestPendingColor() {
        return questPendingColor;
    }

    public int getRedeemButtonBgColor() {
        return redeemButtonBgColor;
    }

    public int getRedeemButtonStrokeColor() {
        return redeemButtonStrokeColor;
    }

    public int getRedeemSubtitleTextColor() {
        return redeemSubtitleTextColor;
    }

    public String getSpendPointsIcon() {
        return spendPointsIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTotalPointsBgColor() {
        return totalPointsBgColor;
    }

    public String getUnlockedIcon() {
        return unlockedIcon;
    }

    /**
     * Setters store the given value as is, with no parsing or range check.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgOverlayColor(int bgOverlayColor) {
        this.bgOverlayColor = bgOverlayColor;
    }

    public void setClaimableRewardTextColor(int claimableRewardTextColor) {
        this.claimableRewardTextColor = claimableRewardTextColor;
    }

    public void setClaimedIcon(String claimedIcon) {
        this.claimedIcon = claimedIcon;
    }

    /**
     * No clamping happens here: an out-of-range radius is kept in the field and is bounded only by
     * getCornerRadius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDialogButtonBgColor(int dialogButtonBgColor) {
        this.dialogButtonBgColor = dialogButtonBgColor;
    }

    public void setDialogFailTitleColor(int dialogFailTitleColor) {
        this.dialogFailTitleColor = dialogFailTitleColor;
    }

    public void setDialogStrokeColor(int dialogStrokeColor) {
        this.dialogStrokeColor = dialogStrokeColor;
    }

    public void setDialogSuccessTitleColor(int dialogSuccessTitleColor) {
        this.dialogSuccessTitleColor = dialogSuccessTitleColor;
    }

    public void setEarnPointsIcon(String earnPointsIcon) {
        this.earnPointsIcon = earnPointsIcon;
    }

    public void setEarnPointsTipBgColor(int earnPointsTipBgColor) {
        this.earnPointsTipBgColor = earnPointsTipBgColor;
    }

    public void setEarnPointsTipTextColor(int earnPointsTipTextColor) {
        this.earnPointsTipTextColor = earnPointsTipTextColor;
    }

    public void setEvenTableViewCellBgColor(int evenTableViewCellBgColor) {
        this.evenTableViewCellBgColor = evenTableViewCellBgColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setLockedIcon(String lockedIcon) {
        this.lockedIcon = lockedIcon;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public void setNonClaimableRewardTextColor(int nonClaimableRewardTextColor) {
        this.nonClaimableRewardTextColor = nonClaimableRewardTextColor;
    }

    public void setNotificationIcon(String notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setOddTableViewCellBgColor(int oddTableViewCellBgColor) {
        this.oddTableViewCellBgColor = oddTableViewCellBgColor;
    }

    public void setRedeemButtonBgColor(int redeemButtonBgColor) {
        this.redeemButtonBgColor = redeemButtonBgColor;
    }

    public void setRedeemButtonStrokeColor(int redeemButtonStrokeColor) {
        this.redeemButtonStrokeColor = redeemButtonStrokeColor;
    }

    public void setRedeemSubtitleTextColor(int redeemSubtitleTextColor) {
        this.redeemSubtitleTextColor = redeemSubtitleTextColor;
    }

    public void setSpendPointsIcon(String spendPointsIcon) {
        this.spendPointsIcon = spendPointsIcon;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTotalPointsBgColor(int totalPointsBgColor) {
        this.totalPointsBgColor = totalPointsBgColor;
    }

    public void setUnlockedIcon(String unlockedIcon) {
        this.unlockedIcon = unlockedIcon;
    }

    /**
     * Quest current color
     */
    private int questCurrentColor;

    /**
     * Quest pending color
     */
    private int questPendingColor;

    /**
     * Quest completed color
     */
    private int questCompletedColor;

    /**
     * Quest color circle width
     */
    private int questCircleWidth;

    /**
     * Quest stroke width
     */
    private int questStrokeWidth;

    /**
     * Default constructor
     */
    public LoyTheme() {

    }

    /**
     * Custom constructor with a JSONObject
     */
    public LoyTheme(JSONObject jObject) throws JSONException {
        // A missing required key throws to the caller, so no partly filled theme comes back.
        this.setThemeObject(jObject);
    }

    /**
     * Fills the fields in source order and stops with a JSONException at the first missing
     * required key. Nothing is rolled back, so a failure part-way leaves earlier fields updated
     * and later ones with their old values. Required keys are the loyalty object, every color key
     * read with getString, and, when the quest block is present, its circleWidth and strokeWidth.
     */
    public void setThemeObject(JSONObject jObject) throws JSONException {
        try {
            // getJSONObject throws JSONException, which is not caught here, if loyalty is missing
            // or is not an object. Only a JsonMappingException from JsonMapper is caught: its
            // stack trace is printed, the assignment is skipped, and parsing goes on with the
            // icons.
            this.loyalty = JsonMapper.fromJson(Loyalty.class, jObject.getJSONObject("loyalty"));
        } catch (JsonMappingException e) {
            e.printStackTrace();
        }
        // Icon names are optional: optString falls back to an empty string when the key is
        // missing, so a theme without icons still parses.
        this.notificationIcon = jObject.optString("notificationIcon", "");
        this.spendPointsIcon = jObject.optString("spendPointsIcon", "");
        this.earnPointsIcon = jObject.optString("earnPointsIcon", "");
        this.backButtonIcon = jObject.optString("backButtonIcon", "");
        this.closeButtonIcon = jObject.optString("closeButtonIcon", "");
        this.lockedIcon = jObject.optString("lockedIcon", "");
        this.unlockedIcon = jObject.optString("unlockedIcon", "");
        this.claimedIcon = jObject.optString("claimedIcon", "");
        // Colors are required: getString throws JSONException when a key is missing, which ends
        // the method with the rest unassigned. Each value goes through
        // DeviceUtils.colorFromString, which decides the accepted color text and the int it
        // yields.
        this.bgOverlayColor = DeviceUtils.colorFromString(jObject.getString("bgOverlayColor"));
        this.textColor = DeviceUtils.colorFromString(jObject.getString("textColor"));
        this.bgColor = DeviceUtils.colorFromString(jObject.getString("bgColor"));
        this.headerTextColor = DeviceUtils.colorFromString(jObject.getString("headerTextColor"));
        this.totalPointsBgColor = DeviceUtils.colorFromString(jObject.getString("totalPointsBgColor"));

        this.earnPointsTipTextColor = DeviceUtils.colorFromString(jObject.getString("earnPointsTipTextColor"));
        this.earnPointsTipBgColor = DeviceUtils.colorFromString(jObject.getString("earnPointsTipBgColor"));

        this.oddTableViewCellBgColor = DeviceUtils.colorFromString(jObject.getString("oddTableViewCellBgColor"));
        this.evenTableViewCellBgColor = DeviceUtils.colorFromString(jObject.getString("evenTableViewCellBgColor"));

        this.claimableRewardTextColor = DeviceUtils.colorFromString(jObject.getString("claimableRewardTextColor"));
        this.nonClaimableRewardTextColor = DeviceUtils.colorFromString(jObject.getString("nonClaimableRewardTextColor"));

        this.redeemSubtitleTextColor = DeviceUtils.colorFromString(jObject.getString("redeemSubtitleTextColor"));
        this.redeemButtonStrokeColor = DeviceUtils.colorFromString(jObject.getString("redeemButtonStrokeColor"));
        this.redeemButtonBgColor = DeviceUtils.colorFromString(jObject.getString("redeemButtonBgColor"));

        this.dialogStrokeColor = DeviceUtils.colorFromString(jObject.getString("dialogStrokeColor"));
        this.dialogButtonBgColor = DeviceUtils.colorFromString(jObject.getString("dialogButtonBgColor"));

        // dialogFailTitleColor is the last int color read, so a JSONException for it arrives after
        // every earlier color is already set.
        this.dialogSuccessTitleColor = DeviceUtils.colorFromString(jObject.getString("dialogSuccessTitleColor"));
        this.dialogFailTitleColor = DeviceUtils.colorFromString(jObject.getString("dialogFailTitleColor"));

        // These four colors stay as raw JSON strings with no conversion, yet getString still makes
        // each key required and throws when one is missing.
        this.avatarBackgroundColor = jObject.getString("avatarBackgroundColor");
        this.cardBackgroundColor = jObject.getString("cardBackgroundColor");
        this.loyaltyTitleFontColor = jObject.getString("loyaltyTitleFontColor");
        this.notificationColor = jObject.getString("notificationColor");

        // The quest block is optional, but has only checks that the key exists: if quest is
        // present but is not an object, getJSONObject throws JSONException.
        if (jObject.has("quest")) {
            JSONObject questObj = jObject.getJSONObject("quest");
            // Inside a present quest block each color is optional and falls back to the same hex
            // text as the else branch, so both paths give the same color when a key is absent. A
            // change to a default must be made in both places.
            this.questCurrentColor = DeviceUtils.colorFromString(questObj.optString("currentColor", "#FFFD63"));
            this.questPendingColor = DeviceUtils.colorFromString(questObj.optString("pendingColor", "#1f1f1f"));
            this.questCompletedColor = DeviceUtils.colorFromString(questObj.optString("completedColor", "#15FFB5"));
            // Unlike the colors, circleWidth and strokeWidth have no default here: getInt throws
            // JSONException if either is missing or cannot be read as an int, even though the else
            // branch supplies 15 and 3.
            this.questCircleWidth = questObj.getInt("circleWidth");
            this.questStrokeWidth = questObj.getInt("strokeWidth");
        } else {
            // Without a quest block every quest value takes its built-in default, giving
            // getQuestCircleWidth 15 + 3 = 18.
            this.questCurrentColor = DeviceUtils.colorFromString("#FFFD63");
            this.questPendingColor = DeviceUtils.colorFromString("#1f1f1f");
            this.questCompletedColor = DeviceUtils.colorFromString("#15FFB5");
            this.questCircleWidth = 15;
            this.questStrokeWidth = 3;
        }
    }


}
