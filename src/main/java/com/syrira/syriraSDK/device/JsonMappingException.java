package com.syrira.syriraSDK.device;

/**
 * Checked, and no JSONException, so callers can catch a bad document apart from a bad mapping.
 */
public class JsonMappingException extends Exception {
    public JsonMappingException(Throwable cause) {
        super(cause);
    }
}
