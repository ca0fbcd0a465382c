/*
 * Builds the JSON messages the SDK sends to its server. Each build method fills a payload object
 * with event fields, catches the JSON errors raised while filling it, and hands the payload with a
 * fixed type string to buildMessageBody, which wraps it as {"type", "payload"}. A failing put
 * therefore leaves a partial payload rather than an exception. A header with identity, app, device
 * and clock fields is made separately by buildMessageHeader and joined to a built message by
 * appendHeaderToMessage, so a caller builds the body first and then attaches the header. The class
 * has no fields, so one instance can serve any number of messages.
 */
package com.syrira.syriraSDK.message;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.device.DeviceInfo;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.pricing.parsing.PricingInfo;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder {

    /**
     * Returns the same fixed string on every call.
     */
    public String getSdkHash() {
        return "68684d3";
    }

    /**
     * Turns an action name into an accent- and case-insensitive key. NFKD splits accented letters
     * into a base letter plus a combining mark, and the loop drops spacing and non-spacing marks.
     * Each remaining code point is lowercased, and the result is then uppercased with the English
     * locale so it does not depend on the device locale. Example: "Café" becomes "Cafe" plus
     * U+0301, the mark is dropped giving "cafe", and the result is "CAFE".
     */
    public String normalizeKey(String key) {
        String temp = Normalizer.normalize(key, Normalizer.Form.NFKD);
        int cp;
        StringBuilder sb = new StringBuilder();
        int len = temp.length();
        // The index advances by Character.charCount, so a character stored as a surrogate pair is
        // read as one code point and is not split.
        for (int i = 0; i < len; i += Character.charCount(cp)) {
            cp = temp.codePointAt(i);
            int currentCodePointCoverage = Character.getType(cp);
            if (currentCodePointCoverage != Character.COMBINING_SPACING_MARK && currentCodePointCoverage != Character.NON_SPACING_MARK) {
                sb.appendCodePoint(Character.toLowerCase(cp));
            }
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * The OPEN payload holds only the device description under "build"; if that put fails, the
     * message still goes out with an empty payload.
     */
    public JSONObject buildOpenMessage() {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("build", DeviceInfo.deviceJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(msgBuild, "OPEN");
    }

    /**
     * pricingInfo is optional: when it is null the "dpData" block is left out, otherwise its test
     * id, group and product id are copied. A revenue that is NaN or infinite makes the put throw,
     * which skips every later field while the message is still built.
     */
    public JSONObject buildPurchaseMessage(double purchaseValue, String purchaseCurrency, String purchaseReceipt, String purchaseSku, String purchaseToken, String purchaseType, @Nullable PricingInfo pricingInfo) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("revenue", purchaseValue);
            msgBuild.put("purchaseType", purchaseType);
            msgBuild.put("currency", purchaseCurrency);
            msgBuild.put("iApReceipt", purchaseReceipt);
            // The sku and token are nested in a "purchaseData" object, with the sku sent under
            // "productId".
            msgBuild.put("purchaseData", new JSONObject().put("productId", purchaseSku).put("purchaseToken", purchaseToken));
            if (pricingInfo != null) {
                JSONObject dpData = new JSONObject();
                dpData.put("pricingTestId", pricingInfo.getPricingTestId());
                dpData.put("group", pricingInfo.getGroup());
                dpData.put("productId", pricingInfo.getProductId());
                msgBuild.put("dpData", dpData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(msgBuild, "PURCHASE");
    }

    /**
     * A null item or a failing toJson is caught as any Exception and logged, leaving the payload
     * without "item"; storeSessionId is added only when non-empty.
     */
    public JSONObject buildPurchaseIntentMessage(StoreItem item, String storeSession) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("item", item.toJson());
            if (!TextUtils.isEmpty(storeSession)) {
                msgBuild.put("storeSessionId", storeSession);
            }
        } catch (Exception e) {
            SdkLog.debug("buildMessageBody error: " + e);
        }

        return buildMessageBody(msgBuild, "WP_PURCHASE_INTENT_EVENT");
    }

    public JSONObject buildLotteryRewardQuery(String offerId) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("offerId", offerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(msgBuild, "WP_REWARD_FOR_LOTTERY_QUERY");
    }

    public JSONObject buildQuestGroupsQuery(String offerId, int index) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("offerId", offerId);
            msgBuild.put("groupIndex", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(msgBuild, "WP_LOY_QUESTGROUPS_QUERY");
    }

    /**
     * @param lastStringTable 0 -> init | X -> update
     * @return session start message
     */
    public JSONObject buildStartSessionMessage(String language, long lastStringTable) {

        JSONObject msgBuild = new JSONObject();
        try
        {
            msgBuild.put("publisher", "Syrira");
            // "campaign" and "referrer" carry the four-letter string "null", not JSON null, so
            // both keys are always present.
            msgBuild.put("campaign", "null");
            msgBuild.put("referrer", "null");
            msgBuild.put("build", DeviceInfo.deviceJson());
            msgBuild.put("locale", language);
            msgBuild.put("lastStringTable", lastStringTable);
        }
        catch (JSONException exc)
        {
            exc.printStackTrace();
        }

        return buildMessageBody(msgBuild, "WP_START_SESSION_COMMAND");
    }

    /**
     * A null or empty balance type or reason is sent as "", so both keys are always present;
     * amount and currentBalance are sent exactly as passed.
     */
    public JSONObject buildBalanceChangedMessage(String balancetype, long amount, long balance, String reason) {
        JSONObject msgBuild = new JSONObject();
        try
        {
            msgBuild.put("balanceType", TextUtils.isEmpty(balancetype) ? "" : balancetype);
            msgBuild.put("reason", TextUtils.isEmpty(reason) ? "" : reason);
            msgBuild.put("amount", amount);
            msgBuild.put("currentBalance", balance);
        }
        catch (JSONException exc)
        {
            exc.printStackTrace();
        }
        return buildMessageBody(msgBuild, "WP_BALANCE_CHANGED_EVENT");
    }

    /**
     * Unlike buildPurchaseMessage, pricingInfo must not be null here: the getter calls would throw
     * a NullPointerException, which the JSONException catch does not handle.
     */
    public JSONObject buildDpEvent(String action, PricingInfo pricingInfo) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("action", action);
            msgBuild.put("productId", pricingInfo.getProductId());
            msgBuild.put("pricingTestId", pricingInfo.getPricingTestId());
            msgBuild.put("group", pricingInfo.getGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildMessageBody(msgBuild, "DP_EVENT");
    }

    /**
     * The action goes through normalizeKey, so "open store" and "Open Store" both become "OPEN
     * STORE". When data is null the "data" key is omitted.
     */
    public JSONObject buildInAppActionMessage(String action, Object data) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("action", normalizeKey(action));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            try {
                // A List becomes a JSON array and a HashMap a JSON object of its entries; anything
                // else, including other Map types, goes through DeviceUtils.toJsonObject.
                msgBuild.put("data", data instanceof List ? DeviceUtils.toJsonArray(data) : data instanceof HashMap ? DeviceUtils.mapToJsonObject(data) : DeviceUtils.toJsonObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return buildMessageBody(msgBuild, "INAPP_ACTION");
    }

    public JSONObject buildTacticStatusUpdate(String offerId, String status) {
        JSONObject msgBuild = new JSONObject();
        try
        {
            msgBuild.put("offerId", offerId);
            msgBuild.put("status", status);
        }
        catch (JSONException exc)
        {
            exc.printStackTrace();
        }
        return buildMessageBody(msgBuild, "WP_TACTIC_STATUS_UPDATE_COMMAND");
    }

    /**
     * storeSessionId is sent only when non-empty, and duration only when above zero, so a zero or
     * negative time spent leaves that key out.
     */
    public JSONObject buildStoreExitMessage(String store, String impressionId, long timeSpent) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("storeName", store);
            if (!TextUtils.isEmpty(impressionId)) msgBuild.put("storeSessionId", impressionId);
            if (timeSpent > 0) msgBuild.put("duration", timeSpent);
        } catch (Exception e) {
            SdkLog.debug("buildMessageBody error: " + e);
        }
        return buildMessageBody(msgBuild, "WP_STORE_EXIT_EVENT");
    }

    /**
     * The "clientSha" key comes from getSdkHash, not from a parameter.
     */
    public JSONObject buildMessageHeader(
            String userName,
            String syriraId,
            String apiKey,
            String appName,
            String sdkVersion,
            String timeZone,
            String appVersion,
            String clientId) {

        // One try covers every put, so an exception is logged and the header is returned holding
        // only the keys placed before it; for example, "deviceId" is missing if the language
        // lookup throws. clientSequence and unixTime are sent as strings, with unixTime in
        // milliseconds since the epoch.
        JSONObject header = new JSONObject();
        try
        {
            header.put("syriraId", syriraId);
            header.put("username", userName);
            header.put("clientId", clientId);
            header.put("clientSequence", String.valueOf(Syrira.getSequence()));
            header.put("apiKey", apiKey);
            header.put("app", appName);
            header.put("platform", "android");
            header.put("sdkVersion", sdkVersion);
            header.put("clientSha", getSdkHash());
            header.put("timezone", timeZone);
            header.put("unixTime", String.valueOf(System.currentTimeMillis()));
            header.put("appVersion", appVersion);
            // The language and deviceId come from shared SDK state rather than from parameters; if
            // either lookup throws, the exception is logged and those keys are absent.
            header.put("language", LoyaltyManager.getInstance().getSecondaryLocalizedValue());
            header.put("deviceId", Syrira.sPreferences.getString("gai"));
        }
        catch (Exception exc)
        {
            SdkLog.debug("buildMessageHeader error: " + exc);
        }
        return header;
    }

    /**
     * The item array is put only after every item has converted. A null list or a failing toJson
     * therefore leaves "availableItems" out, while storeName and storeSessionId stay.
     */
    public JSONObject buildStoreImpressionMessage(String storeName, List<StoreItem> itemList, String impressionId) {
        JSONObject msgBuild = new JSONObject();

        try
        {
            msgBuild.put("storeName", storeName);
            msgBuild.put("storeSessionId", impressionId);

            JSONArray itemArray = new JSONArray();
            for (StoreItem item : itemList) {
                itemArray.put(item.toJson());
            }

            msgBuild.put("availableItems", itemArray);
        }
        catch (Exception exc)
        {
            SdkLog.debug("buildMessageBody error: " + exc);
        }

        return buildMessageBody(msgBuild, "WP_STORE_IMPRESSION_EVENT");
    }

    /**
     * One try covers the whole loop, so the first put that throws ends it and later entries are
     * dropped; buildUserProfileEvent instead skips only the failing entry.
     */
    public JSONObject buildKvpEvent(HashMap<String, String> props) {
        JSONObject msgBuild = new JSONObject();
        try {
            for(Map.Entry<String, String> entry: props.entrySet()) {
                msgBuild.put(entry.getKey(), entry.getValue());
            }

        } catch (Exception e) {
            SdkLog.debug("buildKVPEvent error: " + e);
        }
        return buildMessageBody(msgBuild, "WP_TRACK_KVP_COMMAND");
    }

    /**
     * Every builder ends here, producing a message of the form {"type": payloadType, "payload":
     * payloadObject}.
     */
    public JSONObject buildMessageBody(
            JSONObject payloadObject,
            String payloadType) {
        JSONObject msgBody = new JSONObject();

        try
        {
            msgBody.put("type", payloadType);
            msgBody.put("payload", payloadObject);
        }
        catch (Exception exc)
        {
            SdkLog.debug("buildMessageBody error: " + exc);
        }

        return msgBody;
    }

    /**
     * Adds the header to the given message object under "header", next to "type" and "payload",
     * and returns that same object.
     */
    public JSONObject appendHeaderToMessage(
            JSONObject headerObject,
            JSONObject messageObject) {
        try {
            messageObject.put("header", headerObject);
        } catch (Exception e) {
            SdkLog.debug("appendHeaderToMessage error: " + e);
        }
        return messageObject;
    }

    public JSONObject buildAddTagMessage(String tag) {
        JSONObject message = new JSONObject();
        try {
            message.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(message, "WP_ADD_TAG_COMMAND");
    }

    public JSONObject buildDetailViewQuery(String documentId, String documentType) {
        JSONObject message = new JSONObject();
        try {
            message.put("documentId", documentId);
            message.put("documentType", documentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildMessageBody(message, "WP_DETAIL_VIEW_QUERY");
    }

    /**
     * Each entry has its own try, so a pair that cannot be put is logged and skipped while the
     * others are kept.
     */
    public JSONObject buildUserProfileEvent(HashMap<String, String> props) {
        JSONObject msgBuild = new JSONObject();

        for(Map.Entry<String, String> entry: props.entrySet()) {
            try {
                msgBuild.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                SdkLog.debug("buildTrackUserProfileEvent error: " + e);
            }
        }
        return buildMessageBody(msgBuild, "WP_USER_PROFILE_EVENT");
    }

    /**
     * Same payload shape as buildAddTagMessage; only the type string differs.
     */
    public JSONObject buildRemoveTagMessage(String tag) {
        JSONObject message = new JSONObject();
        try {
            message.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(message, "WP_REMOVE_TAG_COMMAND");
    }

    /**
     * Both times must be non-empty. If either is missing, the FIRST_RUN message is still built,
     * but with an empty payload.
     */
    public JSONObject buildFirstRunMessage(String downloadTime, String firstRunTime) {
        JSONObject msgBody = new JSONObject();

        if (!(TextUtils.isEmpty(downloadTime) || TextUtils.isEmpty(firstRunTime))) {
            try {
                msgBody.put("downloadTime", downloadTime);
                msgBody.put("firstRunTime", firstRunTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return buildMessageBody(msgBody, "FIRST_RUN");
    }

    /**
     * An empty or null timeSpent still yields a TIME_SPENT message, with an empty payload;
     * otherwise the string is sent as given.
     */
    public JSONObject buildTimeSpentMessage(String timeSpent) {
        JSONObject msgBody = new JSONObject();

        if (!TextUtils.isEmpty(timeSpent)) {
            try {
                msgBody.put("timeSpent", timeSpent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buildMessageBody(msgBody, "TIME_SPENT");
    }

    /**
     * Shares the "DP_EVENT" type with buildDpEvent but carries the fixed action "DPT_FETCH" and
     * only a product id, with no test id or group.
     */
    public JSONObject buildDpFetchEvent(String productId) {
        JSONObject msgBuild = new JSONObject();
        try {
            msgBuild.put("action", "DPT_FETCH");
            msgBuild.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildMessageBody(msgBuild, "DP_EVENT");
    }
}
