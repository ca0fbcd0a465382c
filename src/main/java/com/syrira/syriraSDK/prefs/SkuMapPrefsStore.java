package com.syrira.syriraSDK.prefs;

import android.content.Context;

import com.syrira.syriraSDK.utils.AesCipher;

/**
 * The encrypted store of the dynamic-pricing product map, in its own preferences file.
 */
public class SkuMapPrefsStore extends PrefsStore {

    public SkuMapPrefsStore(Context context, String fileName, AesCipher cipher) {
        super(context, fileName, cipher);
    }
}
