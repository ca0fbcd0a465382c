/*
 * Runs the SDK's event path end to end against a local stub server. setUp starts a fresh server,
 * starts a session as "alice" and waits for its OPEN event. tearDown waits until the send queue
 * and the event store are empty, then stops the server, so tests that leave events undeliverable
 * delete them first. The tests cover which tracking calls produce which event types, OPEN once a
 * day, purchase checks, time on screen, failed sends, broken database rows, malformed replies,
 * message building, foreground and background detection, and analytics recorded during an upload.
 */
package com.syrira.syriraSDK.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrira.syriraSDK.ActivityMonitor;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.analytics.EventTracker;
import com.syrira.syriraSDK.analytics.SessionManager;
import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.message.MessageBuilder;
import com.syrira.syriraSDK.storage.EventsDbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackEventsTest {

    private StubServer server;
    private Syrira sdk;

    @Before
    public void setUp() throws Exception {
        server = StubSession.startServer();
        StubSession.startSession("alice");
        sdk = Syrira.getInstance();
        // Waiting for OPEN here means each test starts after the session's open event arrived; the
        // OPEN count in openIsTrackedOncePerDay relies on it.
        StubSession.await(() -> server.eventTypes().contains("OPEN"));
    }

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    /**
     * Appends every message and counts errors in a one-element array, so the lambdas and the test
     * can read the totals.
     */
    private static MessageListener listener(final List<JSONObject> messages, final int[] errors) {
        return new MessageListener() {
            @Override
            public void onMessage(JSONObject message) {
                messages.add(message);
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        };
    }


    @Test
    public void trackedEventsAreDeliveredAndRepliesReachTheListeners() throws Exception {
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> oneShot = new ArrayList<>();
        // This listener is registered without a request; the assertion below expects exactly one
        // message on it across all these calls.
        sdk.registerListener(listener(all, new int[1]));
        HashMap<String, String> map = new HashMap<>();
        map.put("level", "3");
        StoreItem item = new StoreItem.Builder().withSku("coins").withCurrency("USD").withPrice(0.99).build();

        sdk.addTag("vip");
        sdk.removeTag("vip");
        sdk.trackBalance("coins", 10, 20, "quest");
        sdk.trackKVP("key", "value");
        sdk.trackKVP(map);
        sdk.trackUserProfile(map);
        sdk.trackStoreImpression("shop", Arrays.asList(item));
        sdk.trackPurchaseIntent(item);
        sdk.trackStoreExit("shop");
        sdk.trackTime(20000);
        // The listener passed here receives the reply to this request only, whose id must match
        // the requested reward id.
        sdk.viewDetailsRequest("rw-coins-small", "REWARD", listener(oneShot, new int[1]));
        sdk.trackAction("level up");

        // trackAction is the last call, so both conditions are awaited before the other types are
        // checked.
        StubSession.await(() -> oneShot.size() == 1 && server.eventTypes().contains("INAPP_ACTION"));
        assertTrue(server.eventTypes().containsAll(Arrays.asList("WP_ADD_TAG_COMMAND", "WP_REMOVE_TAG_COMMAND",
                "WP_BALANCE_CHANGED_EVENT", "WP_TRACK_KVP_COMMAND", "WP_USER_PROFILE_EVENT",
                "WP_STORE_IMPRESSION_EVENT", "WP_PURCHASE_INTENT_EVENT", "WP_STORE_EXIT_EVENT", "TIME_SPENT")));
        // The single pair and the map each give one WP_TRACK_KVP_COMMAND, two in all;
        // trackUserProfile with the same map gives its own event type.
        assertEquals(2, Collections.frequency(server.eventTypes(), "WP_TRACK_KVP_COMMAND"));
        assertEquals("rw-coins-small", oneShot.get(0).getString("id"));
        assertEquals(1, all.size());
        // Every stored event must have been delivered and removed from the store.
        StubSession.await(() -> Syrira.sEventStore.fetchEvents(30).isEmpty());
    }

    @Test
    public void openIsTrackedOncePerDay() throws Exception {
        // A restart on the same day must not add a second OPEN; the marker action gives a point
        // after which the count is checked.
        sdk.onRestart();
        sdk.trackAction("marker");
        StubSession.await(() -> server.eventTypes().contains("INAPP_ACTION"));
        assertEquals(1, Collections.frequency(server.eventTypes(), "OPEN"));
        // forceTrackOpen skips the once-a-day check, so a second OPEN must arrive.
        sdk.forceTrackOpen();
        StubSession.await(() -> Collections.frequency(server.eventTypes(), "OPEN") == 2);
    }

    @Test
    public void purchasesFailingTheChecksAreNotSent() throws Exception {
        // Zero amount, negative amount, the currency code "XYZ" and an empty order id are each
        // rejected before anything is stored.
        sdk.trackPurchase(0, "USD", "order", "coins", "token", null);
        sdk.trackPurchase(-1, "USD", "order", "coins", "token", null);
        sdk.trackPurchase(1.99, "XYZ", "order", "coins", "token", null);
        sdk.trackPurchase(1.99, "USD", "", "coins", "token", null);
        // The marker is tracked after the four rejected purchases, so once it has arrived no
        // PURCHASE from them is expected.
        sdk.trackAction("marker");
        StubSession.await(() -> server.eventTypes().contains("INAPP_ACTION"));
        assertFalse(server.eventTypes().contains("PURCHASE"));
        sdk.trackPurchase(1.99, "USD", "order", "coins", "token", null);
        StubSession.await(() -> server.eventTypes().contains("PURCHASE"));
    }

    @Test
    public void timeOnScreenOver15SecondsIsTracked() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Sixteen seconds of main-looper time on screen is over the 15 s that produces TIME_SPENT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        activity.pause().stop();
        // Lets delayed main-looper work from pause and stop run before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StubSession.await(() -> server.eventTypes().contains("TIME_SPENT"));
    }

    @Test
    public void listenerWithoutIdHearsFailedSends() throws Exception {
        int[] errors = new int[1];
        sdk.registerListener(listener(new ArrayList<JSONObject>(), errors));
        // With the server gone the send fails, and a listener registered without a request id gets
        // onError.
        server.stop();
        sdk.trackAction("offline");
        StubSession.await(() -> errors[0] > 0);
        // The undeliverable action stays in the store; deleting it lets tearDown's wait for an
        // empty store finish.
        Syrira.sEventStore.deleteAllEvents();
    }

    @Test
    public void unreadableOldRowsDoNotStopTheQueue() throws Exception {
        // Writes rows straight into the SDK's events table: one with a negative sequence and a
        // non-event message, one with only an id and every other column left at its default.
        SQLiteDatabase db = new EventsDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues broken = new ContentValues();
        broken.put("id", "broken");
        broken.put("sequence", -1);
        broken.put("message", "not an event");
        db.insert("events", null, broken);
        ContentValues upgraded = new ContentValues();
        upgraded.put("id", "upgraded");
        db.insert("events", null, upgraded);

        // The later action must still be delivered past those rows.
        sdk.trackAction("after them");
        StubSession.await(() -> server.eventTypes().contains("INAPP_ACTION"));
    }

    @Test
    public void malformedReplyIsNotSentAgainAndAgain() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // A plain server answers every request with 200 and "{}", a body of length 2, which the
        // SDK cannot take as an acknowledgement.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            posts.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        bad.start();
        String stub = System.getProperty("syrira.server");
        System.setProperty("syrira.server", "http://127.0.0.1:" + bad.getAddress().getPort() + "/");
        try {
            sdk.trackAction("unacknowledged");
            // After the first POST the main looper idles one more second; exactly one POST shows
            // the event was not resent in a loop.
            StubSession.await(() -> posts.get() > 0);
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, posts.get());
        } finally {
            // Restores the stub server so tearDown and later tests post there, and clears the
            // unacknowledged event so tearDown's wait can end.
            System.setProperty("syrira.server", stub);
            bad.stop(0);
            Syrira.sEventStore.deleteAllEvents();
        }
    }

    @Test
    public void actionDataKeepsArraysAndSets() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("items", new String[]{"sword"});
        data.put("tags", new HashSet<>(Arrays.asList("new")));
        // Builds the message without sending it; the String[] and HashSet values must both become
        // JSON arrays.
        JSONObject sent = new MessageBuilder().buildInAppActionMessage("loot", data)
                .getJSONObject("payload").getJSONObject("data");
        assertEquals("sword", sent.getJSONArray("items").getString(0));
        assertEquals("new", sent.getJSONArray("tags").getString(0));
    }

    @Test
    public void rotationAndANewInstanceOfTheSameScreenReportNoBackground() throws Exception {
        // counts[0] counts foreground reports and counts[1] counts background reports.
        int[] counts = new int[2];
        ActivityMonitor.getInstance().addListener(new ActivityMonitor.ActivityListenerAdapter() {
            @Override
            public void onForeground(long time) {
                counts[0]++;
            }

            @Override
            public void onBackground(long time) {
                counts[1]++;
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Recreating the activity, and starting a second one before the first stops, must not
        // report background; 300 ms of idling gives any delayed report time to fire.
        first.recreate();
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The single foreground report comes from the first activity's start.
        assertEquals(1, counts[0]);
        assertEquals(0, counts[1]);

        // Only when the last visible activity stops is one background reported.
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, counts[1]);
    }

    @Test
    public void analyticsSessionRecordedWhileAnUploadIsInFlightIsKept() throws Exception {
        EventTracker tracker = LoyaltyManager.getInstance().getTracker();
        SessionManager sessions = SessionManager.getInstance();
        // Starts from empty: one session with a click, then an upload, then an impression and a
        // new session recorded while the upload is under way.
        tracker.clearSessions();
        tracker.startSession("click");
        tracker.trackViewClick("before");
        tracker.uploadEvents();
        tracker.trackViewImpression("during");
        tracker.startSession("later");

        // The wait also ends if no sessions are left, so that case fails on the assertion below
        // instead of timing out.
        StubSession.await(() -> server.requests().contains("POST analytics") && (sessions.getSessions().isEmpty()
                || String.valueOf(Syrira.sPreferences.getString("analytics")).contains("later")));
        // The uploaded click is removed, while the impression and the session started after the
        // upload call are kept and saved.
        assertEquals(2, sessions.getSessions().size());
        String saved = Syrira.sPreferences.getString("analytics");
        assertTrue(saved.contains("\"referrer\":\"later\""));
        assertTrue(saved.contains("\"page\":\"during\"") && !saved.contains("before"));
    }
}
