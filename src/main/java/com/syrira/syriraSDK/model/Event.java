/*
 * Holds one analytics event and renders it as JSON. Each typed constructor chains to
 * Event(String), which stamps the creation time, and then fills the fields for its kind. The
 * no-arg form leaves type null and timestamp 0. setEvent and setEventWithBgTime let a caller reuse
 * an instance and re-stamp it in place. toJson writes numeric fields only when they are non-zero.
 */
package com.syrira.syriraSDK.model;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private String type;

    private String page;

    private long timestamp;

    private long bgTime;

    private String error;

    private int code;

    private String source;

    private String group;

    private String reward;

    private long points;

    private int amount;

    private String reason;

    private String coupon;

    private String offerId;

    private String redemptionId;

    private String price;

    @Keep
    private boolean pending;

    public Event() {
        super();
    }

    public Event(String type) {
        this();
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public Event(String type, String page) {
        this(type);
        this.page = page;
    }

    public Event(String type, String error, int errorCode, String page){
        this(type);
        this.error = error;
        this.code = errorCode;
        this.source = page;
    }

    public Event(String type, String coupon, int amount, String price, @Nullable String offerId){
        this(type);
        this.reward = coupon;
        this.amount = amount;
        this.price = price;
        this.reason = offerId;
    }

    /**
     * bgTime is the gap from appStartTime to the creation stamp. An event created at 10,000 ms
     * with appStartTime 4,000 gets 6,000. If appStartTime lies after the stamp, bgTime stays 0 and
     * so is left out of the JSON.
     */
    public Event(String type, String page, long appStartTime) {
        this(type, page);
        if (timestamp < appStartTime) return;
        bgTime = timestamp - appStartTime;
    }

    public Event(String type, String page, String group) {
        this(type, page);
        this.group = group;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * Null string fields vanish from the output, because put removes a key that is given null. The
     * pending flag is never written here.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("type", type);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("page", page);

        if (bgTime != 0) {
            jsonObject.put("bgTime", bgTime);
        }

        jsonObject.put("error", error);
        if (code != 0)
            jsonObject.put("code", code);
        jsonObject.put("source", source);
        jsonObject.put("group", group);

        jsonObject.put("reward", reward);
        if (points != 0)
            jsonObject.put("points", points);
        if (amount != 0)
            jsonObject.put("amount", amount);
        jsonObject.put("reason", reason);
        jsonObject.put("coupon", coupon);
        jsonObject.put("offerId", offerId);
        jsonObject.put("redemptionId", redemptionId);
        jsonObject.put("price", price);

        return jsonObject;
    }

    /**
     * Only type, page and timestamp change. A bgTime set earlier stays and is still serialized.
     */
    public void setEvent(String type, String page) {
        this.type = type;
        this.page = page;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Follows the same rule as the appStartTime constructor, but on an existing object. When the
     * new stamp is before appStartTime, any earlier bgTime is kept rather than cleared.
     */
    public void setEventWithBgTime(String event, String page, long appStartTime) {
        this.type = event;
        this.page = page;
        timestamp = System.currentTimeMillis();

        SdkLog.debug("setEventWithBgTime timestamp: " + String.valueOf(timestamp) + " bgStartTime: " + appStartTime);
        if (timestamp < appStartTime) {
            SdkLog.debug("setEventWithBgTime return");
            return;
        }
        bgTime = timestamp - appStartTime;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getPage() {
        return page;
    }

    @Override
    public String toString() {
        return "Events{" +
                "type='" + type + '\'' +
                ", timeStamp=" + timestamp +
                ", page='" + page + '\'' +
                ", bgTime=" + bgTime +
                '}';
    }
}
