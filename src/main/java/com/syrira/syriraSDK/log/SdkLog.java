/*
 * Static logging switch: each method forwards to android.util.Log under one fixed tag, but only
 * while enabled is true.
 */
package com.syrira.syriraSDK.log;

import android.util.Log;

public class SdkLog {

    /**
     * Defaults to false, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void debug(String message) {
        if (enabled)
            Log.d("exampleSDK", message);
    }

    public static void info(String message) {
        if (enabled)
            Log.i("exampleSDK", message);
    }

    public static void error(String message) {
        if (enabled)
            Log.e("exampleSDK", message);
    }

    /**
     * The tag argument is prefixed to the message text; the Log tag stays the fixed one.
     */
    public static void debug(String tag,String message) {
        if (enabled)
            Log.d("exampleSDK", tag + " " + message);
    }
}
