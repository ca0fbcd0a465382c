package com.syrira.syriraSDK.api;

/**
 * Told the outcome of the start request.
 */
public interface StartListener {
    public void onSessionStarted();

    public void onStartSessionError();
}
