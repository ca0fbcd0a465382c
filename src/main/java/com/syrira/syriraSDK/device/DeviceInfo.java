/*
 * Builds small org.json objects: one describes the device from Android build fields and the static
 * carrier, language and country values on Syrira, and the others wrap a transaction id or a
 * timezone. A JSONException is printed rather than thrown, so each method always returns an
 * object, possibly filled only up to the failing key.
 */
package com.syrira.syriraSDK.device;

import com.syrira.syriraSDK.Syrira;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static JSONObject deviceJson(){
        JSONObject jsonDevice = new JSONObject();
        try {
            jsonDevice.put("brand", android.os.Build.BRAND);
            // Strips carriage returns, line feeds and commas, so a model of "Pixel, 7\n" is stored
            // as "Pixel 7".
            jsonDevice.put("model", android.os.Build.MODEL.replaceAll("\\r|\\n|\\,", ""));
            jsonDevice.put("osVersion", android.os.Build.VERSION.RELEASE);

            // Carrier is added only when known, because calling replaceAll on a null carrier would
            // throw.
            if (Syrira.sCarrier != null) {
                jsonDevice.put("carrier", Syrira.sCarrier.replaceAll("\\r|\\n|\\,", ""));
            }

            jsonDevice.put("lang", Syrira.sLanguage);
            jsonDevice.put("country", Syrira.sCountryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonDevice;
    }

    public static JSONObject transactionJson(String transactionId){
        JSONObject jsonTransaction = new JSONObject();
        try {
            jsonTransaction.put("transactionId", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTransaction;
    }

    public static JSONObject timezoneJson(String timezone) {
        JSONObject jsonTimezone = new JSONObject();
        try {
            jsonTimezone.put("timezone", timezone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTimezone;
    }
}
