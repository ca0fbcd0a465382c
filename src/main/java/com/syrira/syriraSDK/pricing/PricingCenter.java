package com.syrira.syriraSDK.pricing;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.pricing.parsing.PricingInfo;
import com.syrira.syriraSDK.pricing.parsing.PricingParser;
import com.syrira.syriraSDK.storage.EventStore;

import java.util.Map;

/**
 * Keeps the dynamic-pricing product map (product id to its item JSON) in the sku-map store and
 * resolves products through it.
 */
public class PricingCenter {

    private EventStore eventStore;

    public PricingCenter() {
    }

    public void init(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    /**
     * The dynamicPricing reply replaces the stored map.
     */
    public void handleResponse(String body) {
        Map<String, String> pricingMap = PricingParser.parsePricingMap(body);
        Syrira.sSkuMapPreferences.clear();
        for (Map.Entry<String, String> entry : pricingMap.entrySet()) {
            Syrira.sSkuMapPreferences.putString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The sku the pricing test sells in place of sku, or sku itself when no test covers it.
     */
    public String resolveSku(String sku) {
        PricingInfo pricingInfo = getPricingInfo(sku);
        return pricingInfo == null || pricingInfo.getSku() == null ? sku : pricingInfo.getSku();
    }

    /**
     * Null when no pricing test covers productId.
     */
    public PricingInfo getPricingInfo(String productId) {
        String item = Syrira.sSkuMapPreferences.getString(productId);
        return item == null ? null : PricingParser.parsePricingItem(productId, item);
    }
}
