/*
 * Collects notification entries for one installation id and type, then posts them together as a
 * JSON array to the "notifications" path. Callers construct it, call addNotification once per id,
 * then call send. send does nothing while the batch is empty, and the server's reply is only
 * logged.
 */
package com.syrira.syriraSDK.loyalty.remote.request;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBatch {
    //contains a set of notifications
    private String installationId;
    /**
     * Copied with installationId into each entry built by addNotification; both stay null when the
     * no-argument constructor is used.
     */
    private String notificationType;
    private JSONArray entries;

    public NotificationBatch() {
        entries = new JSONArray();
    }

    public NotificationBatch(String installationId, String type) {
        this();
        this.installationId = installationId;
        this.notificationType = type;
    }

    private JSONObject buildNotification(String installationId, String type, String id) {
        JSONObject obj = new JSONObject();
        try {

            obj.put("installationId", installationId);
            obj.put("type", type);
            obj.put("id", id);
            return obj;
        } catch (JSONException e) {
            // If a put fails, an empty object is returned, and addNotification still adds it to
            // the batch.
            return new JSONObject();
        }
    }

    public void send() {
        if (entries.length() == 0) {
            return;
        }

        // Entries are not cleared after sending, so a second send posts the same entries again.
        Syrira.getNetworkRequest()
                .setPath("notifications")
                .setMethod(HttpMethod.POST)
                .setFormat(ResponseFormat.JSON)
                .setBody(entries)
                .setDecodeUrl(true)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse response) {
                        SdkLog.debug("Notification Success : " + response.getResponse());
                    }

                    @Override
                    public void onFailure(NetworkResponse response) {
                        SdkLog.error("Notification Error :" + response.getCode());
                    }
                })
                .execute();
    }

    public void addNotification(String id) {
        entries.put(buildNotification(installationId, notificationType, id));
    }
}
