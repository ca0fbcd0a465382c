/*
 * Describes a redeemable item: type, sku, localized title, description and image, an int amount, a
 * reference code, a free-form extra string and an itemList of further Redeemable objects, so an
 * item can contain nested items. Each field is mapped by @FieldName to a name identical to its
 * Java field name. Apart from getters, setters and toString there is no behavior, and values are
 * stored as given.
 */
package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.List;

public class Redeemable {

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @FieldName (name = "type")
    private String type;

    public Localized<String> getTitle() {
        return title;
    }

    public void setTitle(Localized<String> title) {
        this.title = title;
    }

    @FieldName(name = "title")
    private Localized<String> title;

    public Localized<String> getDescription() {
        return description;
    }

    public void setDescription(Localized<String> description) {
        this.description = description;
    }

    @FieldName(name = "description")
    private Localized<String> description;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @FieldName(name = "amount")
    private int amount;

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    @FieldName(name = "refCode")
    private String refCode;

    public Localized<String> getImage() {
        return image;
    }

    public void setImage(Localized<String> image) {
        this.image = image;
    }

    @FieldName(name = "image")
    private Localized<String> image;

    public List<Redeemable> getItemList() {
        return itemList;
    }

    public void setItemList(List<Redeemable> itemList) {
        this.itemList = itemList;
    }

    /**
     * Same type as the enclosing class, so items can nest to whatever depth the data provides.
     */
    @FieldName(name = "itemList")
    private List<Redeemable> itemList;

    @FieldName(name = "sku")
    private String sku;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @FieldName(name = "extra")
    private String extra;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String fields are wrapped in single quotes while the Localized fields and the list rely on
     * their own toString; printing itemList calls this method again on each nested item, so a deep
     * tree yields one long string.
     */
    @Override
    public String toString() {
        return "Redeemable{" +
                "sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", title=" + title +
                ", description=" + description +
                ", image=" + image +
                ", amount=" + amount +
                ", refCode='" + refCode + '\'' +
                ", itemList=" + itemList +
                ", extra='" + extra + '\'' +
                '}';
    }
}
