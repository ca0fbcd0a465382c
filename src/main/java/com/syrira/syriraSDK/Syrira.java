package com.syrira.syriraSDK;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.syrira.syriraSDK.api.ApiCallback;
import com.syrira.syriraSDK.api.PurchaseApi;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.api.RedemptionCallback;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.events.EventSender;
import com.syrira.syriraSDK.events.MessageListener;
import com.syrira.syriraSDK.prefs.PrefsStore;
import com.syrira.syriraSDK.prefs.SkuMapPrefsStore;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.message.MessageBuilder;
import com.syrira.syriraSDK.network2.RequestBuilder;
import com.syrira.syriraSDK.pricing.PricingCenter;
import com.syrira.syriraSDK.pricing.parsing.PricingInfo;
import com.syrira.syriraSDK.session.SessionManager;
import com.syrira.syriraSDK.storage.EventStore;
import com.syrira.syriraSDK.storage.SqliteEventStore;
import com.syrira.syriraSDK.utils.AdvertisingIdFetcher;
import com.syrira.syriraSDK.utils.AesCipher;
import com.syrira.syriraSDK.utils.CountryDetector;
import com.syrira.syriraSDK.utils.DeviceUtils;
import com.syrira.syriraSDK.utils.OpenDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Syrira class is responsible for the following tasks:
 * - Initialize the SDK;
 * - Receive calls for each event the library should track from the app via the track
 * methods;
 * - Save tracked events locally and send them to the backend servers
 */
public class Syrira {

    protected static final ThreadGroup API_THREAD_GROUP = new ThreadGroup("wp_api");

    protected static final ThreadGroup OUTGOING_THREAD_GROUP = new ThreadGroup("wp_outgoing");
    private static Syrira instance;
    public static Locale sLocale;
    private static int sRedemptionTimeoutSeconds = 7;
    public static LoyaltyManager sloyalty;
    public static Context sContext;
    public static EventStore sEventStore;
    public static EventSender sEventSender;
    public static PricingCenter sPricingCenter;
    public static PreferenceStore sPreferences;
    public static PreferenceStore sSkuMapPreferences;
    public static String sMACAddress;
    public static String sAndroidId;
    public static String sUserName;
    public static String sSdkVersion;
    public static String sGoogleAdvertisingID;
    public static String sAppVersion;
    public static String sPackageName;
    public static String sUserAgent;
    public static String sCountryCode;
    public static String sTimezone;
    public static String sCarrier;
    public static String sReferrer;
    public static String sLanguage;
    public static Location sLocation;
    public static String sCampaign;
    public static boolean sInitialized;
    public static long sTime;
    public static long sOnResumeTime;
    protected ScheduledThreadPoolExecutor pool;
    protected ScheduledThreadPoolExecutor mPubQueue;
    private boolean isUserNameChanged;
    private AesCipher mAesHelper;
    private RedeemListener redeemListener;
    private RedemptionCallback redemptionCallback;
    private String mStoreName;
    private String mStoreSessionId;
    private long mStoreImpressionTimeStamp;
    private StartListener mStartListener;
    private SessionManager mSessionManager;
    private MessageBuilder xnEventBuilder;
    private ActivityMonitor syriraActivityMonitor;
    @VisibleForTesting
    public CountDownLatch latch;
    private List<String> pendingRedemptions;
    private LoyTransaction mTransaction;
    private Map<String, ScheduledFuture<?>> redemptionTimeoutTimers;

    private AdvertisingIdFetcher.AdvertisingIdCallback googleAdvCallback =
            new AdvertisingIdFetcher.AdvertisingIdCallback() {
                @Override
                public void onResult(String adid) {
                    // A null advertising id falls back to a locally generated "WAP_" id. It is
                    // persisted so it stays the same across launches.
                    adid = resolveAdvertisingId(adid);
                    sPreferences.putString("gai", adid);

                    sGoogleAdvertisingID = adid;

                    // The username-change flag goes to the session manager only for the next
                    // session start, then it is cleared.
                    if (isUserNameChanged) {
                        mSessionManager.setStarted(isUserNameChanged);
                        isUserNameChanged = false;
                    }

                    mSessionManager.startSession();
                }
            };

    private Syrira() {
    }

    private static boolean firstRunChecker() {
        // Defaults to true, so an install that has never written the flag counts as a first run.
        return sPreferences.getBoolean("is xanadu app first launched", true);
    }

    public static synchronized Syrira getInstance() {
        if (instance == null) {
            instance = new Syrira();
        }
        return instance;
    }

    public static RequestBuilder getNetworkRequest() {
        return new RequestBuilder().setBaseUrl(getBaseUrl("sdk/", "https://apps-sdk.sdk-vendor.example/sdk/"));
    }

    /**
     * Base URL of the API or the image CDN: the system property "syrira.server" + path when set
     * (it points the SDK at a local server), else the coded URL.
     */
    public static String getBaseUrl(String path, String codedUrl) {
        String server = System.getProperty("syrira.server");
        return server == null || server.isEmpty() ? codedUrl : server + path;
    }

    /**
     * Returns the stored value and saves value + 1. The first call returns 0; if 4 is stored, it
     * returns 4 and saves 5.
     */
    public static long getSequence() {
        long seq = sPreferences.getLongWithDefault("sequence", 0);
        sPreferences.putLong("sequence", seq + 1);
        return seq;
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and this reports offline.
     */
    public static synchronized boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private String resolveAdvertisingId(String googleAdvertisingId) {
        String generatedUserId;
        if (googleAdvertisingId != null) {
            generatedUserId = googleAdvertisingId;
        } else {
            generatedUserId = sPreferences.getString("syrira_device_id");
            if (generatedUserId == null) {
                generatedUserId = "WAP_" + DeviceUtils.generateUuid();
                sPreferences.putString("syrira_device_id", generatedUserId);
            }
        }
        return generatedUserId;
    }

    /**
     * Returns false when the key is missing, the manifest declares no meta-data or the package
     * cannot be found.
     */
    private boolean getMetaDataBoolean(String key) {
        boolean readBoolean = false;
        try {
            PackageManager pm = sContext.getPackageManager();
            ApplicationInfo ai;
            ai =
                    pm.getApplicationInfo(sContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            readBoolean = aBundle != null && aBundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return readBoolean;

    }

    /**
     * Later calls re-run every setup step below, but the activity listener is only added while
     * sContext is still null, so it is registered once per process. The check has to stay ahead of
     * the sContext assignment, or every call would add another listener.
     */
    protected void initialize(Context context, String appToken, String userName) {
        sPackageName = context.getPackageName();
        syriraActivityMonitor = ActivityMonitor.initialize(context);
        mAesHelper = new AesCipher(sPackageName);
        if (sContext == null) {
            syriraActivityMonitor.addListener(new ActivityMonitor.ActivityListenerAdapter() {
                @Override
                public void onForeground(long timestamp) {
                    sOnResumeTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onBackground(long timestamp) {
                    // Screen time builds up across visits and is only sent once the total passes
                    // 15000 ms; shorter totals carry over to the next background. For example,
                    // visits of 9 s and 8 s give 9000 (kept), then 17000, which is sent and reset
                    // to 0. Exactly 15000 is not sent.
                    long timeOnScreen = SystemClock.elapsedRealtime() - sOnResumeTime;
                    sTime += timeOnScreen;
                    if (sTime > 15000) {
                        trackTime(sTime);
                        sTime = 0L;

                    } else {
                        SdkLog.info("Tracked time: " + String.valueOf(sTime));
                        SdkLog.info("Tracked time is less than 15 seconds so isn't written to database");
                    }
                    dumpEvents();
                }
            });

        }

        sContext = context.getApplicationContext();

        PrefsStore prefsStore =
                new PrefsStore(sContext, sPackageName
                        + ".xnd_sdk_prefs", mAesHelper);
        sPreferences = new PreferenceStore(prefsStore);
        SkuMapPrefsStore skuMapPrefsStore =
                new SkuMapPrefsStore(sContext, sPackageName
                        + ".xnd_sdk_map_prefs", mAesHelper);
        sSkuMapPreferences = new PreferenceStore(skuMapPrefsStore);

        // The session manager clears this store after a user-name change, so it is created first.
        // The sender and the pricing center below read from it too.
        sEventStore = new SqliteEventStore(context, mAesHelper);

        mSessionManager = new SessionManager(sEventStore, sLocale);

        if (mStartListener != null) {
            mSessionManager.setSessionListener(mStartListener);
        }

        // fetch() is called later. Its callback writes to sPreferences and starts the
        // session, so the stores must be set up first.
        AdvertisingIdFetcher advertisingIdFetcher = new AdvertisingIdFetcher(context, googleAdvCallback);

        // Created anew on every initialize, so redemptions pending from an earlier call are no
        // longer tracked.
        redemptionTimeoutTimers = new HashMap<>();
        pendingRedemptions = new ArrayList<>();

        // A single worker thread, so tracked events are built and stored in the order they were
        // submitted.
        mPubQueue = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(API_THREAD_GROUP, r);
            }
        });

        // Available from API 21. Cancelled redemption timers leave the queue at once instead of
        // waiting out their delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPubQueue.setRemoveOnCancelPolicy(true);
        }

        // A second single-thread executor with its own thread group. dumpEvents checks whether it
        // has been shut down.
        pool = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(OUTGOING_THREAD_GROUP, r);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pool.setRemoveOnCancelPolicy(true);
        }

        // Debug logging follows the manifest meta-data flag "syrira_debug"; if it is absent,
        // logging is off.
        SdkLog.setEnabled(getMetaDataBoolean("syrira_debug"));

        sloyalty = LoyaltyManager.getInstance();
        sloyalty.setPreferences(sPreferences);
        sloyalty.setDisplayMetrics(context.getResources().getDisplayMetrics());


        // Must run after sPreferences exists. The install timestamp is written only once.
        setInstallationTime();

        // Stored without leading or trailing whitespace.
        sPreferences.putString("app token", appToken.trim());
        sReferrer = sPreferences.getString("referrer");
        sTimezone = TimeZone.getDefault().getID();

        // Setup username
        if (TextUtils.isEmpty(userName)) {
            sUserName = sPreferences.getStringWithDefault("username", "wp_anonymous");
        } else {
            setUserName(userName, sPreferences.getStringWithDefault("username", "wp_anonymous"));
        }

        sCarrier = DeviceUtils.getCarrierMccMnc(context);
        sLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        sAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = manager.getConnectionInfo();
        sMACAddress = info.getMacAddress();
        sAppVersion = DeviceUtils.getAppVersionName(context);
        sSdkVersion = "3.1.0";

        // Determine country code and last known location
        CountryDetector countryDetector = new CountryDetector(context);
        sCountryCode = countryDetector.getCountryCode2();
        sLocation = countryDetector.getLastLocation();

        sUserAgent = String.format("SyriraSDK-%s/Android/%s",
                "3.1.0", "3.1.0");

        advertisingIdFetcher.fetch();

        sEventSender = new EventSender();

        sEventSender.init(sEventStore, mPubQueue);

        sPricingCenter = new PricingCenter();
        sPricingCenter.init(sEventStore);

        xnEventBuilder = new MessageBuilder();
    }

    /**
     * This method sets the latch member of this instance
     *
     * @param latch The value of the CountDownLatch member to be set.
     */

    @VisibleForTesting
    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void onRestart() {
        trackOpen();
    }

    @Deprecated
    private Syrira setUserName(String username, String oldUserName) {
        // A change is flagged only when a real earlier name is replaced by a different one.
        // "wp_anonymous" to "alice" raises no flag; "alice" to "bob" does.
        if (!username.equals(oldUserName) && !oldUserName.equals("wp_anonymous")) {
            isUserNameChanged = true;
        }

        sPreferences.putString("username", username);
        sUserName = username;
        return this;
    }

    /**
     * Runs on mPubQueue. After sRedemptionTimeoutSeconds (7 s), a redemption that is still pending
     * is reported as failed through the same path the app uses.
     */
    private void scheduleRedemptionTimeout(final String redemptionId) {
        ScheduledFuture<?> scheduledFuture = mPubQueue.schedule(new Runnable() {
            @Override
            public void run() {
                if (pendingRedemptions.contains(redemptionId)) {
                    redemptionIsCompleted(false, redemptionId);
                }
            }
        }, sRedemptionTimeoutSeconds, TimeUnit.SECONDS);

        redemptionTimeoutTimers.put(redemptionId, scheduledFuture);
    }

    /**
     * Add a tag to the current user
     *
     * @param tag Tag to be added
     */
    public synchronized void addTag(final String tag) {
        // Before startSession has set sContext, calls are silently ignored; this holds for all the
        // track and request methods below.
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking ADD TAG EVENT *******");

                JSONObject siteEvent = xnEventBuilder.buildAddTagMessage(tag);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Skipped while offline or once pool has been shut down. The events stay stored for a later
     * flush.
     */
    public void dumpEvents() {
        if (!isOnline(sContext)) {
            return;
        }

        if (pool.isShutdown()) {
            return;
        }

        sEventSender.flush();
    }

    /**
     * Track an OPEN event regardless of the last open date.
     */

    public synchronized void forceTrackOpen() {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking OPEN *******");

                sPreferences.saveTimestamp("last_open_date");
                JSONObject siteEvent = xnEventBuilder.buildOpenMessage();
                transmitMessage(siteEvent, null);
                if (latch != null) {
                    latch.countDown();
                }
            }
        });

    }

    /**
     * This method gets the latch member of this instance.
     *
     * @return The value of the CountDownLatch member.
     */
    @VisibleForTesting
    public CountDownLatch getLatch() {
        return latch;
    }

    /**
     * A new UUID is generated on every call, so no two headers are the same.
     */
    public JSONObject getMessageHeader() {
        return xnEventBuilder.buildMessageHeader(sUserName,
                sPreferences.getString("syrira_id"),
                sPreferences.getString("app token"), sPackageName,
                "3.1.0", sTimezone, sAppVersion,
                DeviceUtils.generateUuid());
    }

    public void getPurchaseStatus(String token, ApiCallback resultCallback) {
        PurchaseApi.purchase(token, resultCallback);
    }

    public String getSdkVersion() {
        return "3.1.0";
    }

    /**
     * Maps the given SKU through the pricing center
     *
     * @param sku SKU to map
     * @return mapped SKU, or the given one if the SDK is not initialized
     */
    public synchronized String getSku(String sku) {
        if (sContext == null || sPricingCenter == null) {
            SdkLog.info("Context is null");
            return sku;
        }
        return sPricingCenter.resolveSku(sku);
    }

    /**
     * Returns null when the asset cannot be loaded.
     */
    public Typeface getTypeface(String fontFile) {
        try {
            return Typeface.createFromAsset(sContext.getAssets(),
                            String.format("%s", fontFile));
        } catch (RuntimeException e) {
            SdkLog.error("Error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Reports false until the SDK is initialized.
     */
    public boolean isUserInControlGroup() {
        if (instance == null || sContext == null) {
            return false;
        }
        return sPreferences.getBoolean("control_group", false);
    }

    public boolean isUserInPricingControlGroup() {
        if (instance == null || sContext == null) {
            return false;
        }
        return sPreferences.getBoolean("pricing_control_group", false);
    }


    @Deprecated
    public void onPause() {

        if (sContext == null) {
            return;
        }

        dumpEvents();
    }

    /**
     * Sets the start point that the next background event measures screen time from.
     */
    public void onResume() {
        sOnResumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * Get the Redemption result from Mother App
     *
     * @param isSuccess   false if the redemption was not made
     * @param redemptionId The redemption ID passed as the second parameter to the redeem callback
     */
    public void redemptionIsCompleted(boolean isSuccess, String redemptionId) {

        SdkLog.debug("Redemption is Completed :" + isSuccess);
        // The id is removed from pendingRedemptions before anything else, so a timeout that is
        // already due finds it gone and reports no second failure. cancel(false) does not
        // interrupt a timeout task that is already running.
        pendingRedemptions.remove(redemptionId);

        if (redemptionTimeoutTimers.containsKey(redemptionId)) {
            redemptionTimeoutTimers.get(redemptionId).cancel(false);

            redemptionTimeoutTimers.remove(redemptionId);
        }

        if (redemptionCallback != null) {
            redemptionCallback.completeRedemption(isSuccess, redemptionId, mTransaction);
        } else {
            SdkLog.error("redemptionIsCompleted is not Registered");
        }
    }

    public void refreshLoyalty() {
        if (sContext == null) {
            return;
        }
        mSessionManager.startSession();
    }

    /**
     * Register a MessageListener that receives results of sent events
     *
     * @param msgListener MessageListener to be registered
     */
    public void registerListener(MessageListener msgListener) {
        // A null message id registers a listener that is not tied to any single message.
        this.sEventSender.addListener(null, msgListener);
    }

    /**
     * Register a MessageListener that receives results of sent events for a message id
     *
     * @param sourceMessageID messageId of message which will receive updates
     * @param msgListener     MessageListener to be registered
     */
    public void registerListener(String sourceMessageID, MessageListener msgListener) {
        this.sEventSender.addListener(sourceMessageID, msgListener);
    }

    /**
     * Register callback in mother app to call on Tactics Redeem
     *
     * @param redCallBack method of RedeemListener interface
     */
    public void registerRedeemCallback(RedeemListener redCallBack) {
        redeemListener = redCallBack;
    }


    /**
     * Register callback in mother app to get tactic redeem result.
     *
     * @param redCallBack method of RedemptionCallback interface
     */
    public void registerRedemptionCallback(RedemptionCallback redCallBack) {
        redemptionCallback = redCallBack;
    }

    public void removeStartListener() {
        setStartListener(null);
    }

    /**
     * Remove a tag from the current user
     *
     * @param tag Tag to be removed
     */
    public synchronized void removeTag(final String tag) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                JSONObject siteEvent = xnEventBuilder.buildRemoveTagMessage(tag);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * A value of 0 means unset; the first install time is never overwritten.
     */
    public void setInstallationTime() {
        if (sPreferences.getLong("install_ts") == 0) {
            sPreferences.putLong("install_ts", new Date().getTime());
        }
    }

    public Syrira setLOYOrientation(Orientation orientation) {
        sPreferences.putInt("orientation", orientation.toInt());
        return this;
    }

    /**
     * Set the default locale used when displaying the LOY UI
     *
     * @param locale Locale to be used when displaying the LOY UI.
     * @return The instance of Syrira class
     */
    public Syrira setLanguage(Locale locale) {
        // A null locale falls back to the device default.
        sLocale = locale == null ?
                Locale.getDefault() : locale;

        return this;
    }

    /**
     * The id goes into pendingRedemptions and its timeout is scheduled before the app callback
     * runs. That way, if the app calls redemptionIsCompleted from inside the callback, it finds
     * and cancels the timer. If no RedeemListener is registered, nothing is recorded and no
     * timeout starts.
     */
    public void setRewardInProgress(LoyTransaction transaction) {
        if (redeemListener != null) {
            // mTransaction keeps only the most recent transaction, and every later completion
            // reports it.
            mTransaction = transaction;
            SdkLog.debug("Calling mother app callback with SKU :" +
                    transaction.getRedeem().getRewards().getRedeemable().getSku());
            pendingRedemptions.add(transaction.getRedeem().getRedemption().getId());
            scheduleRedemptionTimeout(transaction.getRedeem().getRedemption().getId());
            redeemListener.redeemCallback(transaction.getRedeem().getRewards().getRedeemable(),
                    transaction.getRedeem().getRedemption().getId(),
                    transaction.getAmount());
        } else {
            SdkLog.error("redeemCallback is not Registered");
        }
    }

    public void setStartListener(StartListener listener) {
        this.mStartListener = listener;
        if (mSessionManager != null) {
            mSessionManager.setSessionListener(listener);
        }
    }

    /**
     * Needs a non-null context and a non-empty token. A null locale, or one whose string form is
     * empty, falls back to the device default.
     */
    public synchronized Syrira startSession(Context context, String appToken,
                                             Locale language, String userName) {
        if (context == null) {
            throw new IllegalArgumentException("valid context is required");
        }

        if (appToken == null || appToken.length() == 0) {
            throw new IllegalArgumentException("valid appToken is required");
        }
        sLocale = (language == null || TextUtils.isEmpty(language.toString())) ?
                Locale.getDefault() : language;
        // Runs on the static instance, so getInstance must have created it. Screen time is reset
        // after setup, so a restart begins counting from zero.
        instance.initialize(context, appToken, userName);
        sOnResumeTime = SystemClock.elapsedRealtime();
        sTime = 0L;

        SdkLog.debug("Environment: https://apps-sdk.sdk-vendor.example/sdk/ -- Version: 3.1.0 -- Code :25");
        SdkLog.debug("Starting session...");
        SdkLog.info("Initialization timestamp: " + String.valueOf(System.currentTimeMillis()));

        return this;
    }

    public synchronized void statusUpdateScratchRequest(final String tacticId, final String status, final MessageListener messageListener) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                JSONObject siteEvent = xnEventBuilder.buildTacticStatusUpdate(tacticId, status);
                transmitMessage(siteEvent, messageListener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    @Deprecated
    public synchronized void trackAction(final String action) {
        trackAction(action, null);
    }

    /**
     * Track an event that received from InApp
     *
     * @param action Concatenated event name
     */
    public synchronized void trackAction(final String action, final Object data) {
        if (sContext == null) {
            return;
        }

        // Empty action names are dropped before anything is queued.
        if (TextUtils.isEmpty(action)) {
            SdkLog.info("Action is empty");
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking INAPP_ACTION *******");

                JSONObject siteEvent = xnEventBuilder.buildInAppActionMessage(action, data);
                transmitMessage(siteEvent, null);
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Track a balance change event
     *
     * @param adId       identifier sent with the balance event
     * @param beforeCoin balance before the change
     * @param afterCoin  balance after the change
     * @param currency   currency of the balance
     */
    public void trackBalance(final String adId, final long beforeCoin,
                             final long afterCoin, final String currency) {
        if (sContext == null) {
            return;
        }
        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking BALANCE *******");

                JSONObject siteEvent = xnEventBuilder.buildBalanceChangedMessage(
                        adId, beforeCoin, afterCoin, currency);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Track first run of the SDK. The SDK sends the First Run params (download timestamp etc)
     * ONLY once (the first time it is called once the session has its syrira_id)
     */
    public synchronized void trackFirstRun() {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                // Checked on the worker thread, in queue order. Once a syrira_id is known, the flag is
                // set false before transmitting, so a second call never sends FIRST_RUN again; before
                // that, transmitMessage drops the event and the flag stays for the call after start.
                if (!firstRunChecker()) {
                    SdkLog.info("FIRST_RUN already tracked. No FIRST_RUN is stored.");
                    // First run has already been tracked so bail here
                    return;
                }

                SdkLog.info("******* Tracking FIRST_RUN *******");
                // A download timestamp stored earlier is kept. Otherwise it is set to now, so both
                // timestamps are nearly equal.
                String downloadTimestamp = sPreferences.getString(
                        "downloaded timestamp");
                if (downloadTimestamp == null) {
                    downloadTimestamp = String.valueOf(System.currentTimeMillis());
                    sPreferences.putString("downloaded timestamp",
                            downloadTimestamp);
                }

                String firstRunTimestamp = String.valueOf(System.currentTimeMillis());

                SdkLog.info("Download TimeStamp: " + downloadTimestamp);
                SdkLog.info("First run Timestamp: " + firstRunTimestamp);
                JSONObject siteEvent = xnEventBuilder.buildFirstRunMessage(downloadTimestamp,
                        firstRunTimestamp);
                if (sPreferences.getString("syrira_id") != null) {
                    sPreferences.putBoolean(
                            "is xanadu app first launched",
                            false);
                }

                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }


            }
        });
    }

    public synchronized void trackKVP(final String key, final String value) {
        if (sContext == null) {
            return;
        }

        // A pair is sent only when both key and value are non-empty.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        java.util.HashMap<String, String> KVPPayloadMap = new HashMap<String, String>();
        KVPPayloadMap.put(key, value);
        trackKVP(KVPPayloadMap);
    }

    public synchronized void trackKVP(final HashMap<String, String> payloadMap) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking KVP Event *******");

                JSONObject siteEvent = xnEventBuilder.buildKvpEvent(payloadMap);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Track Open event
     */
    public synchronized void trackOpen() {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                // At most one OPEN per day, decided by OpenDateUtils.isNewDay. The latch counts
                // down only when an OPEN is actually sent.
                Date lastOpenDate = sPreferences.getDate("last_open_date");
                if (OpenDateUtils.isNewDay(lastOpenDate)) {
                    SdkLog.info("******* Tracking OPEN *******");
                    sPreferences.saveTimestamp("last_open_date");
                    JSONObject siteEvent = xnEventBuilder.buildOpenMessage();
                    transmitMessage(siteEvent, null);

                    if (latch != null) {
                        latch.countDown();
                    }
                }
            }
        });
    }

    /**
     * This method tracks a purchase event.
     *
     * @param revenue       Purchased amount
     * @param currencyCode  Purchase currency
     * @param googleOrderId Google order id
     * @param productId     SKU id
     * @param purchaseToken purchase token
     * @param developerData optional data
     */
    public synchronized void trackPurchase(final double revenue, final String currencyCode,
                                           final String googleOrderId, final String productId,
                                           final String purchaseToken, final String developerData) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {
            @Override
            public void run() {
                SdkLog.info("******* Tracking PURCHASE *******");

                // If revenue is not positive or any required string is empty, nothing is sent;
                // each problem found is logged.
                if (revenue <= 0 || TextUtils.isEmpty(currencyCode)
                        || TextUtils.isEmpty(googleOrderId) || TextUtils.isEmpty(productId)
                        || TextUtils.isEmpty(purchaseToken)) {

                    if (revenue <= 0) {
                        SdkLog.info("Revenue should be a positive int value.");
                    }
                    if (TextUtils.isEmpty(currencyCode)) {
                        SdkLog.info("Currency code is empty.");
                    }
                    if (TextUtils.isEmpty(googleOrderId)) {
                        SdkLog.info("Google order id is empty.");
                    }
                    if (TextUtils.isEmpty(productId)) {
                        SdkLog.info("ProductId(SKU id) is empty.");
                    }
                    if (TextUtils.isEmpty(purchaseToken)) {
                        SdkLog.info("PurchaseToken is empty.");
                    }

                } else if (DeviceUtils.isValidCurrencyCode(currencyCode)) {
                    PricingInfo pricingInfo = sPricingCenter.getPricingInfo(productId);
                    JSONObject siteEvent = xnEventBuilder.buildPurchaseMessage(revenue, currencyCode,
                            googleOrderId, productId, purchaseToken, developerData, pricingInfo);
                    transmitMessage(siteEvent, null);
                } else {
                    SdkLog.info("Currency code is not valid.");
                }

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackPurchaseIntent(final StoreItem item) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {
                SdkLog.info("******* Tracking PURCHASE INTENT Event *******");

                // Purchase intents outside a store impression still get a session id, which later
                // events reuse.
                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = DeviceUtils.generateUuid();
                }

                JSONObject siteEvent = xnEventBuilder.buildPurchaseIntentMessage(item, mStoreSessionId);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackStoreExit(final String storeId) {
        if (sContext == null) {
            return;
        }
        // Cleared at once, not inside the task, so a following trackStoreImpression does not emit
        // a second exit for the same store.
        mStoreName = null;

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking STORE_EXIT Event *******");

                if (TextUtils.isEmpty(mStoreSessionId)) {
                    mStoreSessionId = DeviceUtils.generateUuid();
                }

                // Whole seconds since the last impression, truncated; for example, 125400 ms gives
                // 125.
                long browsingTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - mStoreImpressionTimeStamp);

                JSONObject siteEvent = xnEventBuilder.buildStoreExitMessage(storeId, mStoreSessionId, browsingTime);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void trackStoreImpression(final String storeId,
                                                  final List<StoreItem> items) {
        if (sContext == null) {
            return;
        }

        // Opening a new store first queues a STORE_EXIT for the previous one. mPubQueue has a
        // single thread, so that exit runs before this impression replaces mStoreSessionId and
        // reads the old session id.
        if (!TextUtils.isEmpty(mStoreName)) {
            trackStoreExit(mStoreName);
        }
        mStoreName = storeId;

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {
                SdkLog.info("******* Tracking STORE_IMPRESSION Event *******");

                // Every impression starts a new store session id. Intent and exit events reuse it
                // and only create one when none exists yet.
                mStoreSessionId = DeviceUtils.generateUuid();
                mStoreImpressionTimeStamp = SystemClock.elapsedRealtime();
                JSONObject siteEvent = xnEventBuilder.buildStoreImpressionMessage(storeId, items, mStoreSessionId);
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Track Time Event. The activity listener sends the TIME_SPENT event only if the time spent
     * on screen is greater than 15 sec.
     *
     * @param timeSpent Number of milliseconds spent by user on the screen
     */
    public synchronized void trackTime(final long timeSpent) {
        if (sContext == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking TIME_SPENT *******");

                SdkLog.info("Tracked time: " + String.valueOf(timeSpent));

                JSONObject siteEvent = xnEventBuilder.buildTimeSpentMessage(String.valueOf(timeSpent));
                transmitMessage(siteEvent, null);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Track user Profile event
     * This method will create USER_PROFILE message
     *
     * @param payloadMap (field:value) that is related to the user profile (eg. gender,height)
     */
    public synchronized void trackUserProfile(final HashMap<String, String> payloadMap) {
        if (sContext == null) {
            return;
        }

        // An empty map sends nothing, but the latch still counts down.
        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                SdkLog.info("******* Tracking USER PROFILE *******");

                if (!payloadMap.isEmpty()) {
                    JSONObject siteEvent = xnEventBuilder.buildUserProfileEvent(payloadMap);
                    transmitMessage(siteEvent, null);
                } else {
                    SdkLog.debug("trackUserProfile payloadMap is empty");
                }
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Events are stored only once a syrira_id is known. Before that they are logged and dropped,
     * not queued. The listener is keyed by the header's clientId, so results for this one message
     * reach it. A JSONException drops the event.
     */
    public void transmitMessage(JSONObject message, MessageListener listener) {
        try {
            if (sPreferences.getString("syrira_id") != null) {
                JSONObject header = getMessageHeader();
                message = xnEventBuilder.appendHeaderToMessage(header, message);
                sEventStore.saveEvent(message);
                if (listener != null) {
                    this.registerListener(header.getString("clientId"), listener);
                }
                dumpEvents();
            } else {
                SdkLog.info("SyriraID is empty. Unable to save this event into the Database : " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(String sourceMessageID) {
        this.sEventSender.removeListeners(sourceMessageID);
    }

    public void unregisterRedeemCallBack() {
        if (redeemListener != null) {
            redeemListener = null;
        }
    }

    public void unregisterRedemptionCallback() {
        if (redemptionCallback != null) {
            redemptionCallback = null;
        }
    }

    /**
     * Also returns when xnEventBuilder is null, since it is only created at the end of initialize.
     */
    public synchronized void viewDetailsRequest(final String documentId, final String documentType, final MessageListener messageListener) {
        if (sContext == null || xnEventBuilder == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                JSONObject siteEvent = xnEventBuilder.buildDetailViewQuery(documentId, documentType);
                transmitMessage(siteEvent, messageListener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Send request for a specific quest group
     *
     * @param questGroupId    groups id
     * @param level           group need level
     * @param messageListener listener which receives the response
     */
    public synchronized void viewQuestDetailsRequest(final String questGroupId, final int level, final MessageListener messageListener) {
        if (sContext == null) {
            return;
        }
        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {

                JSONObject siteEvent = xnEventBuilder.buildQuestGroupsQuery(questGroupId, level);
                transmitMessage(siteEvent, messageListener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    public synchronized void viewScratchRequest(final String lotteryId, final MessageListener messageListener) {
        if (sContext == null || xnEventBuilder == null) {
            return;
        }

        mPubQueue.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject siteEvent = xnEventBuilder.buildLotteryRewardQuery(lotteryId);
                transmitMessage(siteEvent, messageListener);

                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }
}
