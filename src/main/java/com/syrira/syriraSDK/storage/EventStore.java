/*
 * Contract for queuing event JSON: save one event, fetch a bounded batch, and delete events by id
 * or all at once.
 */
package com.syrira.syriraSDK.storage;

import java.util.List;

import org.json.JSONObject;

public interface EventStore {
    List<JSONObject> fetchEvents(int limit);
    void deleteAllEvents();
    void deleteSentEvents(List<String> ids);
    void saveEvent(JSONObject jsonObject);
}
