/*
 * Sends an install-referrer broadcast before any session exists and checks that the next session
 * start takes its campaign as the referrer and its content value as the download timestamp.
 */
package com.syrira.syriraSDK.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private StubServer server;

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    @Test
    public void installReferrerReachesTheSession() throws Exception {
        server = StubSession.startServer();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=play&utm_campaign=spring&utm_content=1700000000000"));
        // Idling the main looper lets the broadcast's receiver run, so it has handled the referrer
        // before the session starts.
        shadowOf(Looper.getMainLooper()).idle();

        StubSession.startSession("alice");

        // Of the referrer string, utm_campaign ends up in sReferrer and utm_content under
        // "downloaded timestamp"; utm_source is not checked.
        assertEquals("spring", Syrira.sReferrer);
        assertEquals("1700000000000", Syrira.sPreferences.getString("downloaded timestamp"));
    }
}
