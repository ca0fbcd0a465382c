package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;

import java.util.List;
import java.util.Random;

/**
 * Class representing the Loyalty Plus
 */
public class Loyalty {

    /**
     * Type of the main Loyalty view
     */
    private String type;

    /**
     * Title of the main Loyalty view
     */
    private WPAsset cardTitle;

    /**
     * Spend point view representation in the main Loyalty view
     */
    private SpendPointsStart spendPoints;

    /**
     * Main Card view representation in the main Loyalty view
     */
    private Card card;

    /**
     * Tactic tile view representation in the main Loyalty view
     */
    private TacticTiles tacticTiles;

    /**
     * Popup representation in the main Loyalty view
     */
    private Popup popup;

    /**
     * Collection of images with success feedback
     */
    private List<WPImage> redemptionSuccess = null;

    /**
     * Collection of images with fail feedback
     */
    private List<WPImage> redemptionFailure = null;

    /**
     * Provides tabs list for spend / earn points secondary views
     */
    private Tab tabs;

    /**
     * Gift pack
     */
    private GiftPack giftPack;

    private Quest quest;

    private Buttons buttons;

    private Icons icons;

    /**
     * quest, buttons, icons and background have no defaults and stay null until set.
     */
    private WPColor background;


    /**
     * Generate a random number between min and max, both inclusive
     */
    private int getRandomNumber(int min, int max) {
        // A new Random is created on every call rather than shared.
        Random r = new Random();
        // The range is inclusive: min 0 and max 4 gives nextInt(5), so 0 to 4. If max is below min
        // the bound is zero or negative, and Random.nextInt throws IllegalArgumentException.
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Return the Loyalty view type
     *
     * @return {@link String} representing the Loyalty view type
     */
    public String getType() {
        return type;
    }

    /**
     * Set the Loyalty view type
     *
     * @param type {@link String} representing the Loyalty view type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Return the Loyalty view title properties
     *
     * @return {@link WPAsset} representing the Loyalty view title properties
     */
    public WPAsset getCardTitle() {
        return cardTitle;
    }

    /**
     * Set the Loyalty view title properties
     *
     * @param cardTitle {@link WPAsset} representing the Loyalty view title properties
     */
    public void setCardTitle(WPAsset cardTitle) {
        this.cardTitle = cardTitle;
    }

    /**
     * Return the spend points view representation
     *
     * @return {@link SpendPointsStart} representing the spend points view representation
     */
    public SpendPointsStart getSpendPoints() {
        return spendPoints;
    }

    /**
     * Set the spend points view representation
     *
     * @param spendPoints {@link SpendPointsStart} representing the spend points view representation
     */
    public void setSpendPoints(SpendPointsStart spendPoints) {
        this.spendPoints = spendPoints;
    }

    /**
     * Return main card view representation
     *
     * @return {@link Card} representing the main card view
     */
    public Card getCard() {
        return card;
    }

    /**
     * Set main card view representation
     *
     * @param card {@link Card} representing the main card view
     */
    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * Return the representation of {@link TacticTiles}
     *
     * @return {@link TacticTiles} representing the tactic tile view
     */
    public TacticTiles getTacticTiles() {
        return tacticTiles;
    }

    /**
     * Set the representation of {@link TacticTiles}
     *
     * @param tacticTiles {@link TacticTiles} representing the tactic tile view
     */
    public void setTacticTiles(TacticTiles tacticTiles) {
        this.tacticTiles = tacticTiles;
    }

    /**
     * Return the representation of {@link Popup}
     *
     * @return {@link Popup} representing the popup view
     */
    public Popup getPopup() {
        return popup;
    }

    /**
     * Set the representation of {@link Popup}
     *
     * @param popup {@link Popup} representing the popup view
     */
    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    /**
     * Return the list with redemption success feedbacks
     *
     * @return collection of {@link WPImage} assets
     */
    public List<WPImage> getRedemptionSuccess() {
        return redemptionSuccess;
    }

    /**
     * Set the list with redemption success feedbacks
     *
     * @param redemptionSuccess collection of {@link WPImage} assets
     */
    public void setRedemptionSuccess(List<WPImage> redemptionSuccess) {
        this.redemptionSuccess = redemptionSuccess;
    }

    /**
     * Return the list with redemption failure feedbacks
     *
     * @return collection of {@link WPImage} assets
     */
    public List<WPImage> getRedemptionFailure() {
        return redemptionFailure;
    }


    /**
     * Get item from success redemption list randomly
     *
     * @return a {@link WPImage} asset
     */
    public WPImage getRedemptionRandomSuccess() {
        // A null list throws NullPointerException. An empty list asks for a number between 0 and
        // -1, so nextInt(0) throws IllegalArgumentException. With one item the index is always 0.
        return redemptionSuccess.get(getRandomNumber(0, redemptionSuccess.size() - 1));
    }

    /**
     * Get item from fail redemption list randomly
     *
     * @return a {@link WPImage} asset
     */
    public WPImage getRedemptionRandomFailure() {
        // Same rules as the success pick: a null or empty redemptionFailure throws, and with one
        // item that item is always returned.
        return redemptionFailure.get(getRandomNumber(0, redemptionFailure.size() - 1));
    }

    /**
     * Set the list with redemption failure feedbacks
     *
     * @param redemptionFailure collection of {@link WPImage} assets
     */
    public void setRedemptionFailure(List<WPImage> redemptionFailure) {
        this.redemptionFailure = redemptionFailure;
    }

    /**
     * The gift pack section is null unless set.
     */
    public GiftPack getGiftPack() {
        return giftPack;
    }

    public void setGiftPack(GiftPack giftPack) {
        this.giftPack = giftPack;
    }

    /**
     * Lists only the first eight fields. tabs, giftPack, quest, buttons, icons and background are
     * left out of the output.
     */
    @Override
    public String toString() {
        return "Loyalty{" +
                "type='" + type + '\'' +
                ", cardTitle=" + cardTitle +
                ", spendPoints=" + spendPoints +
                ", card=" + card +
                ", tacticTiles=" + tacticTiles +
                ", popup=" + popup +
                ", redemptionSuccess=" + redemptionSuccess +
                ", redemptionFailure=" + redemptionFailure +
                '}';
    }

    /**
     * Get {@link Tab} object
     *
     * @return class representation for earn/spend points secondary views
     */
    public Tab getTabs() {
        return tabs;
    }

    /**
     * Set {@link Tab} object
     *
     * @param tabs class representation for earn/spend points secondary views
     */
    public void setTabs(Tab tabs) {
        this.tabs = tabs;
    }

    public Quest getQuest() {
        return quest;
    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    public Buttons getButtons() {
        return buttons;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public WPColor getBackground() {
        return background;
    }

    public void setBackground(WPColor background) {
        this.background = background;
    }
}
