/*
 * Drives the session start: startSession builds a start message from the current locale and the
 * stored string-table version, attaches a header with the stored ids, and posts it to "start". A
 * reply other than "{}" is applied in a fixed order: stored id, first event dump, user id, loyalty
 * settings, notifications, control groups, pricing, and then first-run and open tracking. The
 * first JSON error skips every later step. On a non-empty reply or a failure, clearSession wipes
 * the stored id and events once setStarted(true) has been called, and the registered listener is
 * told of success or failure.
 */
package com.syrira.syriraSDK.session;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.message.MessageBuilder;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.pricing.DynamicPricingService;
import com.syrira.syriraSDK.storage.EventStore;
import com.syrira.syriraSDK.utils.ColorHashEncoder;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the start handshake and applies its reply: syrira id, loyalty config, notifications,
 * control groups and dynamic pricing.
 */
public class SessionManager {

    private MessageBuilder messageBuilder;
    private DynamicPricingService pricingService;
    /**
     * Assigned from LoyaltyManager.getInstance() in startSession; applyLoyaltyConfig does nothing
     * while it is still null.
     */
    private LoyaltyManager loyaltyManager;
    private EventStore eventStore;
    /**
     * False from construction until setStarted changes it; only clearSession reads it.
     */
    private boolean started;
    private StartListener sessionListener;
    private Locale locale;

    /**
     * Encodes four loyalty theme colours into the string that becomes the loyalty subtitle.
     */
    private ColorHashEncoder themeUpdater;

    public SessionManager(EventStore eventStore, Locale locale) {
        this.locale = locale;
        this.messageBuilder = new MessageBuilder();
        this.pricingService = new DynamicPricingService();
        this.eventStore = eventStore;
        this.started = false;
        themeUpdater = new ColorHashEncoder();
    }

    /**
     * "theme", "points", "buttonColor" and the theme's "loyalty" object are required. A missing
     * one throws JSONException, which ends this method and the rest of the reply handling in
     * startSession, while settings applied before the throw remain.
     */
    private void applyLoyaltyConfig(JSONObject loyaltyConfig) throws JSONException {
        if (loyaltyManager != null) {
            JSONObject theme = loyaltyConfig.getJSONObject("theme");
            JSONObject points = loyaltyConfig.getJSONObject("points");

            // The saved value is sent back as lastStringTable on the next start that uses the same
            // language.
            if (loyaltyConfig.has("lastStringTable")) {
                Syrira.sPreferences.putLong("lastStringTable", loyaltyConfig.getLong("lastStringTable"));
            }
            // A missing "enabled" flag or "analytics" object turns the feature off rather than
            // keeping the previous state. An "analytics" object without its own "enabled" key
            // throws.
            if (loyaltyConfig.has("enabled")) {
                loyaltyManager.setReady(loyaltyConfig.getBoolean("enabled"));
            } else {
                loyaltyManager.setReady(false);
            }
            if (loyaltyConfig.has("analytics")) {
                loyaltyManager.setLoyaltyEnabled(loyaltyConfig.getJSONObject("analytics").getBoolean("enabled"));
            } else {
                loyaltyManager.setLoyaltyEnabled(false);
            }
            // Each entry is copied through putSecondaryLocalizedString; the client map below goes
            // through putLocalizedString instead.
            if (loyaltyConfig.has("loyaltyLocaleMap")) {
                JSONObject jsonObject = loyaltyConfig.getJSONObject("loyaltyLocaleMap");
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    loyaltyManager.putSecondaryLocalizedString(key, jsonObject.getString(key));
                }
            }
            if (loyaltyConfig.has("clientLocaleMap")) {
                JSONObject jsonObject = loyaltyConfig.getJSONObject("clientLocaleMap");
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    loyaltyManager.putLocalizedString(key, jsonObject.getString(key));
                }
            }
            if (loyaltyConfig.has("strings")) {
                loyaltyManager.setLocalStrings(loyaltyConfig.getJSONObject("strings"));
            }
            loyaltyManager.setButtonColor(DeviceUtils.colorFromString(loyaltyConfig.getString("buttonColor")));
            loyaltyManager.setPointsValue(points.getLong("current"));
            loyaltyManager.setTotalPoints(points.getLong("total"));
            loyaltyManager.applyTheme(theme);
            if (theme.has("cornerRadius")) {
                loyaltyManager.applyCornerRadius(theme.getInt("cornerRadius"));
            }
            if (theme.getJSONObject("loyalty").has("fonts")) {
                loyaltyManager.loadTypefaces(theme.getJSONObject("loyalty").getJSONArray("fonts"));
            }

            // These colours are read from loyaltyManager.getTheme() after applyTheme has run with
            // this reply's theme.
            themeUpdater.setColors(
                    loyaltyManager.getTheme().getLoyaltyTitleFontColor(),
                    loyaltyManager.getTheme().getCardBackgroundColor(),
                    loyaltyManager.getTheme().getAvatarBackgroundColor(),
                    loyaltyManager.getTheme().getNotificationColor()
            );

            String hashSubtitle = themeUpdater.encode();

            loyaltyManager.setSubtitle(hashSubtitle);
        }
    }

    /**
     * Only acts once started is set. It drops the stored syrira id and every stored event.
     */
    private void clearSession() {
        if (started) {
            Syrira.sPreferences.remove("syrira_id");
            this.eventStore.deleteAllEvents();
        }
    }
    
    /**
     * The result arrives through the callback, and the listener field is read only when the
     * callback fires, so a listener set before the reply arrives is notified.
     */
    public void startSession() {
        SdkLog.debug("/start");

        this.loyaltyManager = LoyaltyManager.getInstance();

        // 0 asks the server for the full string table. The stored value is reused only when the
        // current locale matches the language saved by the previous start.
        long lastStringTable = 0;

        String prevLanguage = loyaltyManager.getLanguage();

        // Example: if the saved language is "en_US" and the locale is now "de_DE", 0 is sent even
        // when a stored version exists.
        if (prevLanguage != null && Syrira.sLocale.toString().equals(prevLanguage)) {
            lastStringTable = Syrira.sPreferences.getLongWithDefault("lastStringTable", 0L);
        }

        // The next start compares against what is saved here.
        loyaltyManager.setLanguage(Syrira.sLocale.toString());

        JSONObject startMessage = messageBuilder.buildStartSessionMessage(Syrira.sLocale.toString(), lastStringTable);

        // Arguments map by position: the user name goes out as "username", the stored syrira id
        // as "syriraId" and the app token as "apiKey".
        JSONObject messageHeader = messageBuilder.buildMessageHeader(
                Syrira.sUserName,
                Syrira.sPreferences.getString("syrira_id"),
                Syrira.sPreferences.getString("app token"),
                Syrira.sPackageName,
                Syrira.sSdkVersion,
                Syrira.sTimezone,
                Syrira.sAppVersion,
                DeviceUtils.generateUuid());

        // The request body is the start message with the header attached under "header".
        Syrira.getNetworkRequest()
                .setPath("start")
                .setMethod(HttpMethod.POST)
                .setFormat(ResponseFormat.JSON)
                .setBody(messageBuilder.appendHeaderToMessage(messageHeader, startMessage))
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(NetworkResponse result) {
                        // Only the exact text "{}" counts as empty. It skips all reply handling,
                        // including clearSession, but the listener still gets onSessionStarted.
                        if (!result.getResponse().equals("{}")) {
                            SdkLog.debug("/start: ** OK **");
                            // Runs before the new id is stored, so only the old id and the stored
                            // events are removed.
                            clearSession();
                            try {
                                // A reply that is not JSON, or that lacks "syriraId", jumps to the
                                // catch before anything is applied, and the listener is still told
                                // the session started.
                                JSONObject reply = new JSONObject(result.getResponse());

                                // set syrira Id
                                Syrira.sPreferences.putString("syrira_id", reply.getString("syriraId"));

                                // initialize sdk
                                if (!Syrira.sInitialized) {
                                    // Only the first successful start in the process dumps events,
                                    // and it does so after the new syrira id is stored.
                                    Syrira.getInstance().dumpEvents();
                                    Syrira.sInitialized = true;
                                }

                                // set user Id
                                if (reply.has("_id"))
                                    loyaltyManager.setUserId(reply.getString("_id"));

                                // apply loyalty config
                                if (reply.has("loyalty")) {
                                    // A JSONException from here on ends the handling, so
                                    // notifications, control groups, pricing and the first-run and
                                    // open tracking are all skipped.
                                    applyLoyaltyConfig(reply.getJSONObject("loyalty"));
                                }

                                // load notifications
                                if (reply.has("notifications")) {
                                    loyaltyManager.parseNotifications(reply.getJSONObject("notifications"));
                                }

                                // check control group
                                if (reply.has("control")){
                                    Syrira.sPreferences.putBoolean("control_group", reply.getBoolean("control"));
                                }

                                // Dynamic Pricing data handling
                                if (reply.has("pricing")) {
                                    // "pricing" must contain "enabled", or the throw skips the
                                    // pricing control flag and the tracking. A false flag still
                                    // lets the control flag be stored.
                                    if (reply.getJSONObject("pricing").getBoolean("enabled")) {
                                        pricingService.requestPricing(Syrira.sTimezone);
                                    }
                                    if (reply.getJSONObject("pricing").has("control")) {
                                        Syrira.sPreferences.putBoolean("pricing_control_group", reply.getJSONObject("pricing").getBoolean("control"));
                                    }
                                }

                                // Reached only when every earlier step has parsed, after the new
                                // id and loyalty state are in place.
                                Syrira.getInstance().trackFirstRun();
                                Syrira.getInstance().forceTrackOpen();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SdkLog.debug("syriraSDK", "empty response: clear sku map values");
                        }
                        if (sessionListener != null) {
                            sessionListener.onSessionStarted();
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse error) {
                        // A failed start clears the session the same way a non-empty reply does,
                        // and also turns loyalty readiness and analytics off.
                        SdkLog.debug("/start: Error :" + error.toString());
                        clearSession();
                        loyaltyManager.setReady(false);
                        loyaltyManager.setLoyaltyEnabled(false);
                        if (sessionListener != null) {
                            sessionListener.onStartSessionError();
                        }
                    }
                })
                .execute();
    }

    /**
     * The listener may stay null; both callbacks check it before calling.
     */
    public void setSessionListener(StartListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    /**
     * Decides whether clearSession removes the stored id and events.
     */
    public void setStarted(boolean started) {
        this.started = started;
    }
}
