/*
 * Sends a POST with a form parameter while a loyalty subtitle is set, and waits until the stub
 * server logs that request.
 */
package com.syrira.syriraSDK.network2;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    @Test
    public void postWithFormParametersAndASubtitleIsSent() throws Exception {
        StubServer server = StubSession.startServer();
        // The subtitle is set before the task is built, so the request is made with it in place.
        LoyaltyManager.getInstance().setSubtitle("subtitle");
        new HttpRequestTask(Syrira.getBaseUrl("sdk/", null), "notifications", HttpMethod.POST, ResponseFormat.XML,
                Collections.singletonMap("page", "1"), null, null).execute();
        StubSession.await(() -> server.requests().contains("POST notifications"));
        server.stop();
    }
}
