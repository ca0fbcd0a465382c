package com.syrira.syriraSDK.network2;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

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
    public void postWithFormParametersAndASubtitleIsSent() throws Exception {
        LoyaltyManager.getInstance().setSubtitle("subtitle");
        new HttpRequestTask(Syrira.getBaseUrl("sdk/", null), "notifications", HttpMethod.POST, ResponseFormat.JSON,
                Collections.singletonMap("page", "1"), null, null).execute();
        StubSession.await(() -> server.requests().contains("POST notifications"));
    }
}
