/*
 * Turns pricing reply text into objects. parsePricingItem reads one product's pricing test into a
 * PricingInfo, and parsePricingMap splits a reply keyed by product into per-key JSON strings. Both
 * log parse errors and return an empty or partial result instead of throwing.
 */
package com.syrira.syriraSDK.pricing.parsing;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingParser {

    /**
     * A response that is not valid JSON gives an empty PricingInfo, as a missing field does.
     */
    public static PricingInfo parsePricingItem(String productId, String response) {
        JSONObject reply = null;
        try {
            reply = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PricingInfo();
        }
        return parsePricingItemObject(productId, reply);
    }

    /**
     * All six fields must be present. The product id comes from the caller's argument while the
     * sku comes from the reply, so the two can differ.
     */
    private static PricingInfo parsePricingItemObject(String productId, JSONObject reply) {
        String group, sku, idPT, start, end, status;
        try {
            sku = reply.getString("sku");
            idPT = reply.getString("idPT");
            start = reply.getString("start");
            end = reply.getString("end");
            status = reply.getString("status");
            group = reply.getString("group");

            return new PricingInfo(productId, sku, idPT, start, end, status, group);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PricingInfo();
    }

    /**
     * Each top-level value must be an object. The first key with any other value throws and ends
     * the loop, and the map keeps the entries read so far. Values are stored as JSON text:
     * {"gems":{"sku":"x"}} maps "gems" to the string {"sku":"x"}.
     */
    public static Map<String, String> parsePricingMap(String response) {
        Map<String, String> pricingMap = new HashMap<>();

        try {
            // Logs the whole reply, and then each entry, at debug level.
            Log.d("response", response);
            JSONObject reply = new JSONObject(response);
            Iterator<String> keys = reply.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Log.d("key", reply.getJSONObject(key).toString());
                pricingMap.put(key, reply.getJSONObject(key).toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pricingMap;
    }
}
