package com.syrira.syriraSDK.analytics;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.model.Event;
import com.syrira.syriraSDK.model.Session;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts session batches to the analytics path and serves as its own response callback.
 */
public class AnalyticsUploader implements Uploader, ResponseCallback {

    private EventTracker eventTracker;
    private List<Session> uploadedSessions = new ArrayList<>();
    private List<Event> uploadedEvents = new ArrayList<>();

    public AnalyticsUploader(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    @Override
    public void upload(JSONArray jsonPayload) {
        // Runs on the tracker's thread right after the payload was built from these sessions.
        uploadedSessions = new ArrayList<>(SessionManager.getInstance().getSessions());
        uploadedEvents = new ArrayList<>();
        for (Session session : uploadedSessions) {
            uploadedEvents.addAll(session.getEvents());
        }

        Syrira.getNetworkRequest()
                .setPath("analytics")
                .setMethod(HttpMethod.POST)
                .setFormat(ResponseFormat.JSON)
                .setBody(jsonPayload)
                .setCallback(this)
                .execute();
    }

    @Override
    public void onSuccess(NetworkResponse response) {
        SdkLog.error("Response " + response);

        // Clears the uploaded events and sessions from memory, then saves the rest, so sessions and
        // events recorded after the payload was built are kept.
        eventTracker.clearSessions(uploadedSessions, uploadedEvents);
        eventTracker.saveEvents();

    }

    @Override
    public void onFailure(NetworkResponse response) {
        // Nothing is cleared on failure, so the sessions remain for a later upload.
        SdkLog.error("AnaNetwork Error : " + response.getCode() + " " + response.getError());

    }
}
