/*
 * Wraps one SharedPreferences instance with typed getters, using either fixed or caller-given
 * defaults, and with single-key writers. The put methods and saveTimestamp write with apply, which
 * updates memory at once and writes to disk in the background. clear and remove use commit, which
 * writes synchronously before returning.
 */
package com.syrira.syriraSDK;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Map;

public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {

        this.prefs = prefs;

    }

    public int getInt(String key, int initialValue) {

        return prefs.getInt(key, initialValue);
    }

    /**
     * A missing key gives 0, so a missing key and a stored zero look the same to callers.
     */
    public Long getLong(String key) {

        return prefs.getLong(key, 0L);
    }

    public Long getLongWithDefault(String key, long initialValue) {

        return prefs.getLong(key, initialValue);
    }

    public String getString(String key) {

        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public String getStringWithDefault(String key, String defaultValue) {

        return prefs.getString(key, defaultValue);
    }

    /**
     * A missing key gives a Date at epoch zero, because the default is 0L.
     */
    public Date getDate(String key) {

        return new Date(prefs.getLong(key, 0L));
    }

    public Map<String, ?> getAll() {

        return prefs.getAll();
    }

    public void clear() {

        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        // commit blocks until the cleared file is written.
        e.commit();


    }

    /**
     * Stores the current wall-clock milliseconds; getDate or getLong reads the value back.
     */
    public void saveTimestamp(String key) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, new Date().getTime());
        editor.apply();

    }

    public void putInt(String key, int value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public void putLong(String key, long value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();

    }

    public void putString(String key, String value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public void putBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }


    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public void remove(String key) {
        // Unlike the put methods, this removal is committed synchronously.
        prefs.edit().remove(key).commit();
    }
}
