package com.syrira.syriraSDK.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubSession.startServer();
        StubSession.startSession("alice");
    }

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    @Test
    public void sessionRecordedWhileAnUploadIsInFlightIsKept() throws Exception {
        EventTracker tracker = LoyaltyManager.getInstance().getStore();
        SessionManager sessions = SessionManager.getInstance();
        tracker.clearSessions();
        tracker.startSession("click");
        tracker.uploadEvents();
        tracker.startSession("later");

        StubSession.await(() -> server.requests().contains("POST analytics") && (sessions.getSessions().isEmpty()
                || String.valueOf(Syrira.sSessionHandler.getString("analytics")).contains("later")));
        assertEquals(1, sessions.getSessions().size());
        assertTrue(Syrira.sSessionHandler.getString("analytics").contains("\"referrer\":\"later\""));
    }
}
