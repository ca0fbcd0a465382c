/*
 * Groups the events of one session and serializes them, together with device and app-wide values,
 * into a single JSON object. Events are appended in order, and the last one is treated as current.
 * getCurrentEvent, updateCurrentEvent and the foreground and background checks all look at that
 * last event.
 */
package com.syrira.syriraSDK.model;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    private List<Event> events;

    private long timestamp;
    private String type;
    private long time;
    private String source;
    private String referrer;
    private String location;
    private boolean clicked;

    public Session() {
        events = new ArrayList<>();
        this.type = "LOY_SESSION";
        this.source = "open";
        this.timestamp = System.currentTimeMillis();
    }

    public Session(String referrer) {
        this();
        this.referrer = referrer;
    }

    /**
     * Does not chain to the no-arg constructor, so none of its defaults apply. It sets the list
     * and timestamp itself, and referrer and location stay null unless a longer overload sets
     * them.
     */
    public Session(String type, String source) {
        this.type = type;
        this.source = source;
        this.events = new ArrayList<>();
        this.timestamp = System.currentTimeMillis();
    }

    public Session(String type, String source, String location) {
        this(type, source);
        this.location = location;
    }

    public Session(String type, String source, String location, String referrer) {
        this(type, source, location);
        this.referrer = referrer;
    }

    /**
     * Returns the index of the last event, or 0 on an empty list. A caller that indexes with it on
     * an empty list must check first, because get(0) would throw.
     */
    private int currentEventIndex() {
        return (!events.isEmpty()) ? events.size() - 1 : 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * On an empty session this returns a fresh Event that is not added to the list. Its type is
     * null, so both view checks report false.
     */
    public Event getCurrentEvent(){
        if (!events.isEmpty())
            return events.get(currentEventIndex());
        else{
            return new Event();
        }
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the live list, so changes made by the caller show up in later toJson calls.
     */
    public List<Event> getEvents(){
        return events;
    }

    /**
     * type must be non-null because of the equals call below. The "events" key is left out when
     * there are no events. The output also depends on global Syrira state at the time of the
     * call.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject deviceJson = DeviceInfo.deviceJson();
        String syriraId = Syrira.sPreferences.getString("syrira_id");

        JSONObject jsonObject = new JSONObject();

        if (!events.isEmpty()) {
            JSONArray eventsArray = new JSONArray();
            for (Event event : events) {
                eventsArray.put(event.toJson());
            }
            jsonObject.put("events", eventsArray);
        }

        jsonObject.put("timestamp", timestamp);
        jsonObject.put("type", type);
        jsonObject.put("source", source);

        // LOY_SESSION sessions carry no "click" key. Any other type reports clicked, which is
        // false unless setClicked was called.
        if (!type.equals("LOY_SESSION"))
            jsonObject.put("click", clicked);

        jsonObject.put("time", time);
        jsonObject.put("referrer", referrer);
        jsonObject.put("location", location);
        jsonObject.put("build", deviceJson);
        jsonObject.put("syriraId", syriraId);
        jsonObject.put("platform", "android");
        jsonObject.put("sdkVersion", "3.1.0");
        jsonObject.put("appVersion", Syrira.sAppVersion);
        jsonObject.put("googleAid", Syrira.sGoogleAdvertisingID);
        jsonObject.put("timezone", Syrira.sTimezone);

        jsonObject.put("app", Syrira.sPackageName);

        return jsonObject;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /**
     * True only when the last event's type is exactly LOY_VIEW_BG. The null and empty checks keep
     * an empty session or an untyped event from failing.
     */
    public boolean isBackgroundView(){
        if ((getCurrentEvent().getType() != null) && !getCurrentEvent().getType().isEmpty())
            return getCurrentEvent().getType().equals("LOY_VIEW_BG");
        else
            return false;
    }

    /**
     * Rewrites the last event in place with the new type and page and a fresh timestamp, keeping
     * its other fields. newEvent itself is not stored. The session needs at least one event, or
     * events.get(0) throws IndexOutOfBoundsException.
     */
    public void updateCurrentEvent(Event newEvent){
        events.get(currentEventIndex()).setEvent(newEvent.getType(), newEvent.getPage());
    }

    public boolean isForegroundView(){
        if ((getCurrentEvent().getType() != null) && !getCurrentEvent().getType().isEmpty())
            return getCurrentEvent().getType().equals("LOY_VIEW_FG");
        else
            return false;
    }

    @Override
    public String toString() {
        return "Session{" +
                "type='" + type + '\'' +
                ", source='" + source + '\'' +
                ", referrer='" + referrer + '\'' +
                ", location='" + location + '\'' +
                ", click=" + clicked +
                ", events=" + events +
                ", timestamp=" + timestamp +
                ", time=" + time +
                '}';
    }
}
