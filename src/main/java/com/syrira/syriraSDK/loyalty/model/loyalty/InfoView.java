/*
 * Collects the texts, icon, background and nested InfoBox that describe one info view of a loyalty
 * item, and parcels all six as nested Parcelables. Assets holds one InfoView and writes it before
 * its DetailView. The write order infoBox, background, icon, title, subTitle, description is
 * mirrored read for read in the Parcel constructor.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class InfoView implements Parcelable {

    @Keep
    public static final Creator<InfoView> CREATOR = new Creator<InfoView>() {
        @Override
        public InfoView createFromParcel(Parcel in) {
            return new InfoView(in);
        }

        @Override
        public InfoView[] newArray(int size) {
            return new InfoView[size];
        }
    };
    private WPText description;

    private WPImage icon;
    private WPText subTitle;
    private WPText title;
    private InfoBox infoBox;
    private WPAsset background;

    public InfoView() {
    }

    protected InfoView(Parcel in) {
        // title, subTitle and description are all WPText, so a reordering among them would not
        // fail on read but would quietly swap their contents.
        infoBox = in.readParcelable(InfoBox.class.getClassLoader());
        background = in.readParcelable(WPAsset.class.getClassLoader());
        icon = in.readParcelable(WPImage.class.getClassLoader());
        title = in.readParcelable(WPText.class.getClassLoader());
        subTitle = in.readParcelable(WPText.class.getClassLoader());
        description = in.readParcelable(WPText.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WPAsset getBackground() {
        return background;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public InfoBox getInfoBox() {
        return infoBox;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }

    public void setInfoBox(InfoBox infoBox) {
        this.infoBox = infoBox;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested InfoBox writes its own type, background and title into this stream before the
        // next field here is written; any field left null writes only a null marker and reads back
        // as null.
        dest.writeParcelable(infoBox, flags);
        dest.writeParcelable(background, flags);
        dest.writeParcelable(icon, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(subTitle, flags);
        dest.writeParcelable(description, flags);
    }

}
