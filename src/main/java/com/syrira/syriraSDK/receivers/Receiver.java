/*
 * Handles an install-referrer broadcast. It parses the "referrer" extra as &-separated key=value
 * pairs and picks out utm_campaign and utm_content. It saves them, with a referrer_set flag,
 * through a PreferenceStore built on PrefsStore with an AesCipher keyed by the app's package name.
 * Any error in the handler is caught and printed, so a malformed broadcast ends the handler
 * without propagating.
 */
package com.syrira.syriraSDK.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrira.syriraSDK.PreferenceStore;
import com.syrira.syriraSDK.prefs.PrefsStore;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.utils.AesCipher;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            SdkLog.debug("******* Receiver *******");
            SdkLog.debug( "App is first launched");
            SdkLog.info("Receiver timestamp: " + System.currentTimeMillis());

            String referrer;

            String utmCampaign = null;
            String utmContent = null;

            try {
                Bundle extras = intent.getExtras();
                String uri = null;
                if( extras != null ) {
                    extras.containsKey(uri);
                }
            } catch (Exception e) {
                return;
            }

            // Only the install-referrer action is handled; a broadcast with no action throws here
            // and ends in the outer catch.
            if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                return;
            }

            referrer = intent.getStringExtra("referrer");

            // Example: "utm_source=x&utm_campaign=spring&utm_content=a1" splits into three items,
            // giving utmCampaign "spring" and utmContent "a1"; a key that is absent leaves its
            // value null. A null referrer extra throws on split and lands in the outer catch.
            String[] items = referrer.split("&");

            for (String item: items) {
                if (item.startsWith("utm_campaign=")) {
                    utmCampaign = item.substring("utm_campaign=".length());
                } else if (item.startsWith("utm_content=")) {
                    utmContent = item.substring("utm_content=".length());
                }
            }

            SdkLog.debug( "utmCampaign: " + utmCampaign );
            SdkLog.debug( "utmContent: " + utmContent);

            // Values written here can only be read back through a store built from the same file
            // name and the same package-name key.
            AesCipher cipher = new AesCipher(context.getPackageName());
            PrefsStore prefs = new PrefsStore(context, context.getPackageName() + ".xnd_sdk_prefs", cipher);
            PreferenceStore store = new PreferenceStore(prefs);

            // The campaign is saved under "referrer" and the content under "downloaded timestamp";
            // either may be null if the referrer lacked that key.
            store.putString("referrer", utmCampaign);
            store.putBoolean("referrer_set", true);
            store.putString("downloaded timestamp", utmContent);

        } catch (Throwable t) {

            t.printStackTrace();

        }
    }
}
