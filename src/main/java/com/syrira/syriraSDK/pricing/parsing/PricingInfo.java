package com.syrira.syriraSDK.pricing.parsing;

/**
 * One product of a dynamic-pricing test: the sku sold in its place, the test id (idPT), its
 * start, end and status, and the user's group. The no-arg form leaves every field null.
 */
public class PricingInfo {
    private String productId;
    private String sku;
    private String idPT;
    private String start;
    private String end;
    private String status;
    private String group;

    public PricingInfo() {
    }

    public PricingInfo(String productId, String sku, String idPT, String start, String end, String status, String group) {
        this.productId = productId;
        this.sku = sku;
        this.idPT = idPT;
        this.start = start;
        this.end = end;
        this.status = status;
        this.group = group;
    }

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public String getPricingTestId() {
        return idPT;
    }

    public String getGroup() {
        return group;
    }
}
