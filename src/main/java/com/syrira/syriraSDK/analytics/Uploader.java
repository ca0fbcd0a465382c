/*
 * Contract for sending a built analytics payload; AnalyticsUploader implements it.
 */
package com.syrira.syriraSDK.analytics;

import org.json.JSONArray;

interface Uploader {
     void upload(JSONArray jsonPayload);
}
