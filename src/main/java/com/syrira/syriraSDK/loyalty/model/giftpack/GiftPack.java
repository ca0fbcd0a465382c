/*
 * Holds one gift pack: title, format, reward, display assets and a completion timestamp, passed
 * between Android components as a Parcelable. getCompletedAtAsDate parses the completion text on
 * demand through the shared input formatter, and compareTo uses that parse to put the most
 * recently completed pack first. writeToParcel and the Parcel constructor must keep the same field
 * order, since each read takes the next value written.
 */
package com.syrira.syriraSDK.loyalty.model.giftpack;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;
import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GiftPack implements Parcelable, Comparable<GiftPack> {

    @Keep
    public static final Creator<GiftPack> CREATOR = new Creator<GiftPack>() {
        @Override
        public GiftPack createFromParcel(Parcel in) {
            return new GiftPack(in);
        }

        @Override
        public GiftPack[] newArray(int size) {
            return new GiftPack[size];
        }
    };
    private Assets assets;

    @Keep
    private SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d, yyyy ", Locale.ENGLISH);

    @Keep
    private SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    {
        // The Z of completedAt marks UTC.
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @FieldName(name = "completedAt")
    private String completedAt;

    @FieldName(name = "title")
    private Localized<String> title;

    @FieldName(name = "format")
    private String format;

    @FieldName(name = "reward")
    private Reward reward;

    public GiftPack() {
    }

    protected GiftPack(Parcel in) {
        // Replaces the formatter made by the field initializer with the serialized one; it is read
        // first because writeToParcel writes it first.
        input = (SimpleDateFormat) in.readSerializable();
        completedAt = in.readString();
        //noinspection unchecked
        title = (Localized<String>) in.readSerializable();
        assets = in.readParcelable(Assets.class.getClassLoader());
        format = in.readString();
        reward = in.readParcelable(Reward.class.getClassLoader());
    }

    @Override
    public int compareTo(@NonNull GiftPack o) {
        if (getCompletedAtAsDate() != null && o.getCompletedAtAsDate() != null) {
            // Each side reparses completedAt. The arguments are swapped to give descending order:
            // if this pack completed earlier than o, the result is positive and o sorts first.
            return o.getCompletedAtAsDate().compareTo(getCompletedAtAsDate());
        }
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public Date getCompletedAtAsDate() {
        try {
            // Text that doesn't fit the pattern throws ParseException, and a null completedAt
            // throws NullPointerException; both fall back to the current time, so such packs sort
            // as if just completed.
            return input.parse(completedAt);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        } catch (NullPointerException e) {
            return new Date();
        }
    }

    public String getFormat() {
        return format;
    }

    public Reward getReward() {
        return reward;
    }

    public Localized<String> getTitle() {
        return title;
    }

    public boolean isCompleted() {
        // True for any non-empty string, even one that would not parse as a date.
        return !TextUtils.isEmpty(completedAt);
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setTitle(Localized<String> title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GiftPack{"
                + "input=" + input
                + ", completedAt='" + completedAt + '\''
                + ", title=" + title
                + ", assets=" + assets
                + ", format='" + format + '\''
                + ", reward=" + reward
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(input);
        dest.writeString(completedAt);
        dest.writeSerializable(title);
        dest.writeParcelable(assets, flags);
        dest.writeString(format);
        dest.writeParcelable(reward, flags);
    }

}
