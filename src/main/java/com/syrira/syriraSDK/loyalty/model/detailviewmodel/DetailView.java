/*
 * Holds a type string and an id plus optional display parts: a card selection, a scratcher, an
 * info box, a background, an icon, a title, subtitle and description, win, lose and unavailable
 * texts, and a lose icon. writeToParcel writes the two strings and then twelve parcelables, and
 * the parcel constructor reads them in the identical order. A new field has to go in at the same
 * position in both methods. Any of these fields may be null.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoBox;

public class DetailView implements Parcelable {
    @Keep
    public static final Creator<DetailView> CREATOR = new Creator<DetailView>() {
        @Override
        public DetailView createFromParcel(Parcel in) {
            return new DetailView(in);
        }

        @Override
        public DetailView[] newArray(int size) {
            return new DetailView[size];
        }
    };
    private String type;
    private String id;

    private CardSelection cardSelection;
    private Scratcher scratcher;
    private InfoBox infoBox;
    private WPAsset background;
    private WPImage icon;
    private WPText description;
    private WPText subTitle;
    private WPText title;


    /**
     * These four have getters but no setters in this class; within it, only the parcel constructor
     * assigns them.
     */
    private WPText winText;
    private WPText loseText;
    private WPText unavailableText;
    private WPAsset loseIcon;

    public DetailView(){}

    protected DetailView(Parcel in) {
        // The strings come first and are read with readString, which returns null for a null
        // string that writeString wrote.
        type = in.readString();
        id = in.readString();
        // Each readParcelable consumes a class name and then that object's own fields, so every
        // nested type's write and read must also stay in step, or all later fields here shift.
        cardSelection = in.readParcelable(CardSelection.class.getClassLoader());
        scratcher = in.readParcelable(Scratcher.class.getClassLoader());
        infoBox = in.readParcelable(InfoBox.class.getClassLoader());
        // background and loseIcon use the base asset loader; the class name stored in the parcel
        // decides the concrete type returned.
        background = in.readParcelable(WPAsset.class.getClassLoader());
        icon = in.readParcelable(WPImage.class.getClassLoader());
        description = in.readParcelable(WPText.class.getClassLoader());
        subTitle = in.readParcelable(WPText.class.getClassLoader());
        title = in.readParcelable(WPText.class.getClassLoader());
        winText = in.readParcelable(WPText.class.getClassLoader());
        loseText = in.readParcelable(WPText.class.getClassLoader());
        unavailableText = in.readParcelable(WPText.class.getClassLoader());
        loseIcon = in.readParcelable(WPAsset.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WPAsset getBackground() {
        return background;
    }

    public CardSelection getCardSelection() {
        return cardSelection;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public InfoBox getInfoBox() {
        return infoBox;
    }

    public WPAsset getLoseIcon() {
        return loseIcon;
    }

    public WPText getLoseText() {
        return loseText;
    }

    public Scratcher getScratcher() {
        return scratcher;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public WPText getUnavailableText() {
        return unavailableText;
    }

    public WPText getWinText() {
        return winText;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setCardSelection(CardSelection cardSelection) {
        this.cardSelection = cardSelection;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfoBox(InfoBox infoBox) {
        this.infoBox = infoBox;
    }

    public void setScratcher(Scratcher scratcher) {
        this.scratcher = scratcher;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: type, id, card selection, scratcher, info box,
        // background, icon, description, subtitle, title, then the win, lose and unavailable texts
        // and the lose icon.
        dest.writeString(type);
        dest.writeString(id);
        dest.writeParcelable(cardSelection, flags);
        dest.writeParcelable(scratcher, flags);
        dest.writeParcelable(infoBox, flags);
        dest.writeParcelable(background, flags);
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(description, flags);
        dest.writeParcelable(subTitle, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(winText, flags);
        dest.writeParcelable(loseText, flags);
        dest.writeParcelable(unavailableText, flags);
        dest.writeParcelable(loseIcon, flags);
    }
}
