/*
 * Uploads stored events to the "events" endpoint in batches and routes the messages in each reply
 * to registered listeners. init must run first, because it supplies the store and executor and
 * creates the listener map and the single fair semaphore permit. flush runs a loop on the
 * executor: take the permit, fetch up to batchSize events and POST them. The response callback
 * deletes the events the server acknowledged by clientId, dispatches messages, passes
 * notifications to LoyaltyManager and gives the permit back. A failed send sets sendFailed, which
 * the loop and later flushes check.
 */
package com.syrira.syriraSDK.events;

import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;
import com.syrira.syriraSDK.storage.EventStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSender {

    /**
     * Source of pending events; events the server acknowledges are deleted from it by client id.
     */
    private EventStore database;
    /**
     * Upper bound on events per request, applied both to the fetch and again in buildBatch.
     */
    private static int batchSize = 30;
    /**
     * Holds the last listener added without a client id; it is told when a send fails.
     */
    private MessageListener errorListener;
    private ScheduledThreadPoolExecutor executor;
    /**
     * Has one permit, held from before a fetch until the callback for that batch finishes, so at
     * most one batch is in flight.
     */
    private Semaphore sendSemaphore;
    /**
     * Written by the network callbacks and read by the flush loop on the executor thread.
     */
    private boolean sendFailed;
    /**
     * Keys are message client ids, message types, or null for listeners that hear every message.
     */
    private ListenerMap listeners;

    /**
     * Copies at most batchSize events in their stored order, for example the first 30 of 45
     * events, or all 12 of 12.
     */
    private JSONArray buildBatch(List<JSONObject> events) {

        JSONArray eventsArray = new JSONArray();
        List<JSONObject> eventsBatch = events.subList(0, batchSize <= events.size() ? batchSize : events.size());
        for (JSONObject event : eventsBatch) {
            eventsArray.put(event);
        }
        return eventsArray;
    }

    private void sendBatch(JSONArray events) {
        // The callback is attached before execute, and both of its branches release the permit,
        // onSuccess through finally.
        Syrira.getNetworkRequest().setPath("events").setMethod(HttpMethod.POST).setFormat(ResponseFormat.JSON).setBody(events).setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(NetworkResponse networkResponse) {
                SdkLog.debug("/events: ** OK **");
                SdkLog.debug("Network response "+networkResponse.getResponse());
                try {
                    JSONObject jsonResponse = new JSONObject(networkResponse.getResponse());
                    // Counts an event reported as an error as handled just like a success, so it
                    // is deleted and not sent again.
                    List<String> clientIds = parseClientIds(jsonResponse);
                    if (database != null && clientIds.size() > 0){
                        database.deleteSentEvents(clientIds);
                    }
                    // Deletion runs before dispatch, so acknowledged events stay deleted even when
                    // a bad message makes dispatch throw.
                    dispatchMessages(jsonResponse);
                    handleNotifications(jsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response acknowledges nothing, so it stops the loop as a failure
                    // does instead of sending the same events again.
                    sendFailed = true;
                } finally {
                    sendSemaphore.release();
                }
            }

            @Override
            public void onFailure(NetworkResponse networkResponse) {
                SdkLog.debug("/events Error :" + networkResponse.toString());
                if (errorListener != null) {
                    errorListener.onError();
                }
                // Stops the running flush loop and makes every later flush do nothing. Set before
                // the release, so the loop sees it once it has the permit.
                sendFailed = true;
                sendSemaphore.release();
            }
        }).execute();
    }

    /**
     * Each message goes first to the one-shot listeners under its header clientId, then to the
     * listeners registered under its type and those registered without an id, which stay
     * registered.
     */
    private void dispatchMessages(JSONObject jsonResponse) throws JSONException {
        // Each message must carry payload, header.clientId and type. If any is missing, a
        // JSONException ends dispatch for the remaining messages, and the caller marks the send as
        // failed.
        if (jsonResponse.has("messages")) {
            JSONArray jsonArray = jsonResponse.getJSONArray("messages");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject message = jsonArray.getJSONObject(i);
                JSONObject jsonMessage = message.getJSONObject("payload");
                JSONObject header = message.getJSONObject("header");
                String clientId = header.getString("clientId");
                String messageType = message.getString("type");

                if (listeners != null) {
                    Set<MessageListener> messageListeners = listeners.get(clientId);

                    if (messageListeners != null) {
                        for (MessageListener listener : messageListeners) {
                            listener.onMessage(jsonMessage);
                        }
                        // Drops the whole clientId entry after delivery, so these listeners hear
                        // at most one reply.
                        listeners.removeListener(clientId, null);
                    }

                    messageListeners = listeners.get(messageType);
                    if (messageListeners != null) {
                        for (MessageListener listener : messageListeners) {
                            listener.onMessage(jsonMessage);
                        }
                    }

                    // Listeners registered without an id hear every message.
                    messageListeners = listeners.get(null);
                    if (messageListeners != null) {
                        for (MessageListener listener : messageListeners) {
                            listener.onMessage(jsonMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifications are forwarded only when a LoyaltyManager exists and reports ready; otherwise
     * they are dropped.
     */
    private void handleNotifications(JSONObject jsonResponse) throws JSONException {
        if (jsonResponse.has("notifications")) {
            LoyaltyManager manager = LoyaltyManager.getInstance();
            if (manager != null && manager.isReady()) {
                manager.parseNotifications(jsonResponse.getJSONObject("notifications"));
            }
        }
    }

    /**
     * Requires an "events" array. Each entry is checked for "success" first and then "error", and
     * entries without a clientId are skipped. For example,
     * [{"success":{"clientId":"a"}},{"error":{"clientId":"b"}},{"error":{}}] yields ["a","b"].
     */
    public List<String> parseClientIds(JSONObject jsonObject) throws JSONException {
        JSONArray eventParts;
        JSONObject json;
        List<String> clientIds = new ArrayList<>();
        eventParts = jsonObject.getJSONArray("events");
        for (int i = 0; i < eventParts.length(); i++) {
            json = null;
            JSONObject eventObject = eventParts.getJSONObject(i);
            if (eventObject.has("success")) {
                json = eventObject.getJSONObject("success");
            } else if (eventObject.has("error")) {
                json = eventObject.getJSONObject("error");
            }
            if (json != null && json.has("clientId")) {
                clientIds.add(json.getString("clientId"));
            }
        }

        return clientIds;
    }

    /**
     * Returns at once; all fetching and sending happens later on the executor.
     */
    public void flush() {
        // No events leave the store until the session holds a syrira_id.
        if (TextUtils.isEmpty(Syrira.sPreferences.getString("syrira_id"))){
            SdkLog.debug("** Syrira Id has not been set yet, will not flush events. **");
            return;
        }else{
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked once before the loop starts, so a flush queued after a failure does
                    // nothing.
                    if(!sendFailed) {
                        SdkLog.error("flushAll");
                        List<JSONObject> events;
                        do {
                            // Only one batch is in flight; the response callback releases the permit.
                            try {
                                sendSemaphore.acquire();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Fetches up to batchSize events; events sent but not yet acknowledged
                            // by a reply stay in the store.
                            events = database.fetchEvents(batchSize);
                            // An empty store, or a batch that failed while this loop waited, ends
                            // the flush, and the permit goes back so the next flush can start.
                            if (events.size() == 0 || sendFailed) {
                                SdkLog.debug("No more events to send");
                                sendSemaphore.release();
                                return;
                            }

                            JSONArray batchedEvents = buildBatch(events);
                            if (batchedEvents.length() > 0) {
                                SdkLog.error("Sending database events...");
                                SdkLog.error("Sending Json : " + batchedEvents.toString());
                                // sendBatch only starts the request, so the next pass blocks on
                                // acquire until this batch's callback releases the permit.
                                sendBatch(batchedEvents);

                            } else {
                                sendSemaphore.release();
                            }
                        } while (events.size() > 0 && !sendFailed);
                    }
                }
            });
        }
    }

    /**
     * Must run before flush or addListener. The fair semaphore hands its single permit to waiting
     * flush loops in arrival order.
     */
    public void init(EventStore database, ScheduledThreadPoolExecutor executor) {
        this.database = database;
        this.executor = executor;
        listeners = new ListenerMap();
        sendSemaphore = new Semaphore(1, true);
    }

    /**
     * Removes every listener under the id. A null id clears the no-id listeners, but errorListener
     * keeps its reference.
     */
    public void removeListeners(String clientId) {
        if (listeners != null) {
            listeners.removeListener(clientId, null);
        }
    }

    /**
     * Must follow init, because listeners is null until then. A listener without a client id also
     * hears failed sends.
     */
    public void addListener(String clientId, MessageListener listener) {
        if (clientId == null) {
            errorListener = listener;
        }
        // The null key is stored like any other key, since HashMap accepts null.
        listeners.addListener(clientId, listener);
    }
}
