/*
 * Plain holder for a dialog's id, type and display assets, with getters and setters only and no
 * parceling or JSON annotations.
 */
package com.syrira.syriraSDK.loyalty.model.base;

public class DialogModel {

    private String id;
    private String type;
    /**
     * The fully qualified name is needed because this package has its own Assets class, which the
     * simple name would resolve to.
     */
    private com.syrira.syriraSDK.loyalty.model.loyalty.Assets assets;

    public com.syrira.syriraSDK.loyalty.model.loyalty.Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setAssets(com.syrira.syriraSDK.loyalty.model.loyalty.Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
