package com.syrira.syriraSDK.api;

/**
 * Result of an API request, called on the main thread.
 */
public interface ApiCallback {
    public void onResponse(String body);

    public void onFailure(String error);
}
