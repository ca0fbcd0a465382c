/*
 * Receives reply message payloads and notices of failed event sends.
 */
package com.syrira.syriraSDK.events;

import org.json.JSONObject;

public interface MessageListener {
    public void onMessage(JSONObject message);

    public void onError();
}
