/*
 * Runs session starts against a stub server that setUp starts and tearDown stops for each test.
 * The tests check what a start stores and loads, that FIRST_RUN is sent once across a start and a
 * refresh, that a start without manifest meta-data still sends it, that a changed user name gets a
 * new id, and that a later language is sent on refresh.
 */
package com.syrira.syriraSDK.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.syrira.syriraSDK.PreferenceStore;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.ui.Screens;
import com.syrira.syriraSDK.prefs.PrefsStore;
import com.syrira.syriraSDK.utils.AesCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubSession.startServer();
    }

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    @Test
    public void startAppliesTheReplyAndTracksFirstRunOnce() throws Exception {
        StubSession.startSession("alice");

        String syriraId = Syrira.sPreferences.getString("syrira_id");
        assertNotNull(syriraId);
        Context context = RuntimeEnvironment.getApplication();
        // The id read through sPreferences differs from the raw string under the same key in the
        // package's xnd_sdk_prefs file, so the file does not hold it as plain text.
        assertNotEquals(syriraId, context.getSharedPreferences(context.getPackageName() + ".xnd_sdk_prefs",
                Context.MODE_PRIVATE).getString("syrira_id", null));
        LoyaltyManager loyalty = LoyaltyManager.getInstance();
        assertTrue(loyalty.isReady());
        // The points and notification totals come from the stub server's data.
        assertEquals(1500, loyalty.getPoints());
        assertEquals(2, loyalty.getNotifications().getTotal());
        assertTrue(loyalty.getTheme().getLoyalty().getCardTitle() instanceof WPText);
        StubSession.await(() -> server.eventTypes().contains("FIRST_RUN") && server.eventTypes().contains("OPEN"));

        // A refresh sends a second start and a second OPEN, while FIRST_RUN must stay at one.
        Syrira.getInstance().refreshLoyalty();
        StubSession.await(() -> Collections.frequency(server.eventTypes(), "OPEN") == 2);
        assertEquals(2, Collections.frequency(server.requests(), "POST start"));
        assertEquals(1, Collections.frequency(server.eventTypes(), "FIRST_RUN"));
    }

    @Test
    public void startWithoutMetaDataReportsFirstRunAskedForBeforeTheId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the app's meta-data cleared, the start has no manifest values and relies on the
        // token passed to it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;

        Syrira.getInstance().startSession(context, "app-token", Locale.US, "alice");
        // trackFirstRun is called right after the start, before its reply can have supplied an id,
        // and the event must still reach the server.
        Syrira.getInstance().trackFirstRun();

        StubSession.await(() -> server.eventTypes().contains("FIRST_RUN"));
    }

    @Test
    public void userNameChangedSinceTheLastRunStartsWithoutTheOldSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the package's xnd_sdk_prefs file, encrypted with a cipher keyed by the package
        // name, as a previous run under another user would have left it.
        PreferenceStore lastRun = new PreferenceStore(new PrefsStore(context,
                context.getPackageName() + ".xnd_sdk_prefs", new AesCipher(context.getPackageName())));
        lastRun.putString("username", "alice");
        lastRun.putString("syrira_id", "old-id");

        StubSession.startSession("bob");

        assertEquals("bob", Syrira.sPreferences.getString("username"));
        // The old id is dropped rather than reused for the new user.
        assertNotEquals("old-id", Syrira.sPreferences.getString("syrira_id"));
    }

    @Test
    public void languageSetAfterTheStartIsAskedForOnRefreshAndTheMenuOpens() throws Exception {
        StubSession.startSession("alice");

        // setLanguage returns the SDK instance, so the refresh is chained; its start is the second
        // one the server records.
        Syrira.getInstance().setLanguage(Locale.FRANCE).refreshLoyalty();
        StubSession.await(() -> Collections.frequency(server.eventTypes(), "OPEN") == 2);

        assertEquals("fr_FR", server.starts().get(1).get("locale"));
        assertEquals(0L, ((Number) server.starts().get(1).get("lastStringTable")).longValue());
        // Opening the menu after the language change checks that the loyalty screens still load.
        Screens.clickButton();
    }
}
