/*
 * Describes one store item. Callers set fields on Builder, build() copies them into a StoreItem,
 * and toJson() renders them as a JSONObject.
 */
package com.syrira.syriraSDK.api;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreItem {
    private String sku;
    private String currency;
    private double initialPrice;
    private double price;
    private String promo;

    private StoreItem(Builder builder) {
        sku = builder.sku;
        currency = builder.currency;
        initialPrice = builder.initialPrice;
        price = builder.price;
        promo = builder.promo;
    }

    /**
     * A null sku, currency or promo drops out, because org.json's put removes a key that is given
     * null. promo is written under "promoText". A NaN or infinite price makes put throw, and that
     * is only logged, so the object returned holds just the keys set before that point.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sku", sku);
            json.put("currency", currency);

            // initialPrice is left out when it was never set (its default is 0) or is not
            // positive. price is always written, even at 0.
            if (initialPrice > 0) {
                json.put("initialPrice", initialPrice);
            }

            json.put("price", price);
            json.put("promoText", promo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }



    public static class Builder {
        private String sku;
        private String currency;
        private double initialPrice;
        private double price;
        private String promo;

        public StoreItem build() {
            return new StoreItem(this);
        }

        public Builder withCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder withInitialPrice(double initialPrice) {
            this.initialPrice = initialPrice;
            return this;
        }

        public Builder withPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder withPromo(String promo) {
            this.promo = promo;
            return this;
        }

        public Builder withSku(String sku) {
            this.sku = sku;
            return this;
        }
    }
}
