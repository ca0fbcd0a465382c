/*
 * Checks that a purchase-status query made after a session start is answered through the
 * ApiCallback on the main looper, and that the reply carries the queried token as transactionId
 * and the status "unpaid". The server is started inside the test body and stopped in tearDown.
 */
package com.syrira.syriraSDK.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseStatusTest {

    private StubServer server;

    @After
    public void tearDown() throws Exception {
        // The server field is set inside the test rather than in a @Before method, so this stops
        // whichever server the test started.
        StubSession.stopServer(server);
    }

    @Test
    public void purchaseStatusIsAnsweredOnTheMainThread() throws Exception {
        server = StubSession.startServer();
        StubSession.startSession("alice");
        // One-element arrays let the anonymous callback store results that the test thread reads
        // after the wait.
        final String[] body = new String[1];
        final Looper[] looper = new Looper[1];

        Syrira.getInstance().getPurchaseStatus("token-1", new ApiCallback() {
            @Override
            public void onResponse(String response) {
                body[0] = response;
                // Looper.myLooper() is null on a thread without a looper, so the assertSame below
                // fails unless the callback runs on the main looper.
                looper[0] = Looper.myLooper();
            }

            @Override
            public void onFailure(String error) {
                fail(error);
            }
        });

        // await idles the main looper between polls, and a callback posted to the main thread can
        // only run through that.
        StubSession.await(() -> body[0] != null);
        assertSame(Looper.getMainLooper(), looper[0]);
        // The reply's transactionId must equal the token passed to getPurchaseStatus.
        assertEquals("token-1", new JSONObject(body[0]).getString("transactionId"));
        assertEquals("unpaid", new JSONObject(body[0]).getString("status"));
    }
}
