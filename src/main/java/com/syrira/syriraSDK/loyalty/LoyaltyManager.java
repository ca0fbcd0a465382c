/*
 * Holds process-wide loyalty screen state in one lazily created instance: display metrics, theme,
 * typefaces, language, localized lookup values, points and notification counts. setPreferences
 * must run before setLocalStrings, and before setPoints can report gains, because it supplies the
 * PreferenceStore that both write to. It also reloads the cached string map stored under
 * "local_strings_map". getLocalizedString joins the two localization sources: the value
 * getLocalizedValue picks for the current language names the field returned from a key's JSON
 * object.
 */
package com.syrira.syriraSDK.loyalty;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syrira.syriraSDK.PreferenceStore;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.analytics.EventTracker;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the global state of the loyalty screens
 */
public class LoyaltyManager {
    /**
     * Created by getInstance on first use and reused by every later call.
     */
    private static LoyaltyManager instance;
    /**
     * Typefaces by id; putTypeface keeps the first typeface stored for an id and ignores later
     * ones.
     */
    private Map<String, Typeface> typefaces = new HashMap<>();
    private Notifications notifications;
    private int widthPixels;
    private int heightPixels;
    private int densityDpi;
    private float density;
    /**
     * Values per language code, read by getLocalizedValue for the current language; each value is
     * used as the field name inside a localStrings entry.
     */
    private Localized<String> localizedStrings;
    private Localized<String> secondaryLocalizedStrings;
    private String language;
    private String userId;
    private boolean loyaltyEnabled;
    private boolean ready;
    private int buttonColor;
    /**
     * Set either by setPoints, which also updates pointsDelta and the stored base, or by
     * setPointsValue, which changes nothing else.
     */
    private long points;
    private int pageIndex = 0;
    private LoyTheme theme;
    private PreferenceStore preferences;
    private EventTracker tracker;
    /**
     * Gain computed by setPoints against the persisted "old_points"; zero when points did not rise
     * or no preference store is set.
     */
    private long pointsDelta;
    private String subtitle;
    /**
     * Maps each key to a JSON object of per-language values; loaded from preferences in
     * setPreferences and replaced by setLocalStrings.
     */
    private JSONObject localStrings;
    private long totalPoints;

    /**
     * Private so instances come only from getInstance; theme, tracker and both localized maps are
     * created here and never reassigned, so their users see no null.
     */
    private LoyaltyManager() {
        theme = new LoyTheme();
        tracker = new EventTracker();
        localizedStrings = new Localized<>();
        secondaryLocalizedStrings = new Localized<>();
    }

    /**
     * Lazily builds the single instance on the first call and returns it on every later call.
     */
    public static LoyaltyManager getInstance() {
        if (instance == null) {
            instance = new LoyaltyManager();
        }
        return instance;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public Typeface getTypeface(String key) {
        return typefaces.get(key);
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    //return loyalty theme object
    public LoyTheme getTheme() {
        return theme;
    }

    public String getLanguage() {
        return language;
    }

    //get JSON Localization for the string
    public String getLocalizedString(String key) throws JSONException {

        // localStrings is still null when no map was cached and none has been set yet.
        if (localStrings == null || TextUtils.isEmpty(localStrings.toString())) {
            throw new JSONException("Json is Empty");
        }
        // Example: if putLocalizedString stored "fr_FR" for the current language "fr", key "title"
        // returns the "fr_FR" field of the "title" object; a missing key or field throws
        // JSONException.
        return localStrings.getJSONObject(key).getString(getLocalizedValue());
    }

    public void applyCornerRadius(int radius) {
        if (densityDpi != 0) {
            // Converts dp to pixels with integer math, e.g. radius 8 at densityDpi 480 gives 8 *
            // 480 / 160 = 24. While densityDpi is still 0, before setDisplayMetrics runs, the
            // theme keeps its earlier radius.
            theme.setCornerRadius((radius * densityDpi) / DisplayMetrics.DENSITY_DEFAULT);
        }
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Stores the display metrics used for size calculations
     *
     * @param metrics the display metrics of the device
     */

    public void setDisplayMetrics(DisplayMetrics metrics) {
        // The values are copied into primitive fields, so later changes to the metrics object have
        // no effect here.
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        density = metrics.density;
    }

    //keep the preference store and load the cached local strings
    public void setPreferences(PreferenceStore preferences) {
        this.preferences = preferences;
        // The tracker gets the same store and reloads its saved events from it before the cached
        // strings are read.
        tracker.setPreferenceStore(preferences);
        tracker.loadEvents();
        try {
            // If the cached text does not parse, the exception is ignored and localStrings keeps
            // its previous value, so getLocalizedString may throw until setLocalStrings is called.
            localStrings = new JSONObject(preferences.getStringWithDefault("local_strings_map", ""));
        } catch (JSONException e) {
        }
    }

    //Set Notification
    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    //save typeface and ids
    public void putTypeface(String id, Typeface typeFace) {
        // Locking the map keeps the containsKey check and the put together for concurrent callers.
        synchronized (typefaces) {
            if (!typefaces.containsKey(id)) {
                typefaces.put(id, typeFace);
            }
        }
    }

    public void putLocalizedString(String langcode, String value) {
        localizedStrings.put(langcode, value);
    }

    //registers the typefaces named in the array, keyed by the file name without extension
    public void loadTypefaces(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                // Example: entry "Bold.ttf" is stored under "Bold", with the typeface Syrira
                // returns for the full "Bold.ttf" name. A JSONException stops the loop, leaving
                // earlier entries registered.
                putTypeface(((String) array.get(i)).split("\\.")[0], Syrira.getInstance().getTypeface(array.get(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the theme from the given JSON object
     *
     * @param colors theme object
     */

    public void applyTheme(JSONObject colors) throws JSONException {
        theme.setThemeObject(colors);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public long getPoints() {
        return points;
    }

    public String getLocalizedValue() {
        if (!TextUtils.isEmpty(this.language)) {
            // Returns the value putLocalizedString stored for the current language, or an empty
            // string when no language is set.
            return localizedStrings.get(language);
        } else {
            return "";
        }
    }

    public void setLocalStrings(JSONObject localStrings) {
        this.localStrings = localStrings;
        // Also persists the map's text under the key setPreferences reads back, so setPreferences
        // must have run first.
        preferences.putString("local_strings_map", localStrings.toString());
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public void putSecondaryLocalizedString(String langcode, String value) {
        secondaryLocalizedStrings.put(langcode, value);
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        this.loyaltyEnabled = loyaltyEnabled;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    //stores the points and the gain since the last stored value
    public void setPoints(long points) {
        long oldPoints;

        if (null != preferences) {
            // Example: a stored 120 and a new 150 give a delta of 30, while a new 100 gives 0; the
            // new value is then saved as the base for the next call.
            oldPoints = preferences.getLong("old_points");
            if (oldPoints < points) {
                pointsDelta = points - oldPoints;
            } else {
                pointsDelta = 0;
            }
            preferences.putLong("old_points", points);
        } else {
            // Without a store there is no base to compare against, so no gain is reported.
            pointsDelta = 0;
        }
        this.points = points;
    }

    public boolean isLoyaltyEnabled() {
        return loyaltyEnabled;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long getPointsDelta() {
        return pointsDelta;
    }

    public String getSecondaryLocalizedValue() {
        if (!TextUtils.isEmpty(this.language)) {
            return secondaryLocalizedStrings.get(language);
        } else {
            return "";
        }
    }

    public void setPointsValue(long displayedPoints) {
        // Changes only the value shown; pointsDelta and the persisted "old_points" stay as they
        // were.
        this.points = displayedPoints;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    //extract and store the notification count
    public void parseNotifications(JSONObject notificationsObj) throws JSONException {
        Notifications notifications;
        notifications = new Notifications();
        // Both "total" and "enabled" are required; if either is missing, JSONException is thrown
        // and the previous notifications stay in place.
        notifications.setTotal(notificationsObj.getInt("total"));
        notifications.setEnabled(notificationsObj.getBoolean("enabled"));
        setNotifications(notifications);
    }

    public String getUserId() {
        return userId;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
