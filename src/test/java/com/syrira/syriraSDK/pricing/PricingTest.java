/*
 * Runs the stub server on a copy of its data where the control flags are true, starts a session,
 * and checks SKU mapping, the pricing test lookup and both control-group flags.
 */
package com.syrira.syriraSDK.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.pricing.parsing.PricingParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PricingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    @Test
    public void pricingMapResolvesSkusAndControlGroupsAreKept() throws Exception {
        Path dir = folder.newFolder().toPath();
        Files.copy(Paths.get("stubs/placeholder.png"), dir.resolve("placeholder.png"));
        // A plain text replace turns each "control": false into true, so the session reply puts
        // the user in the control groups the asserts below expect.
        Files.writeString(dir.resolve("stub-data.json"), Files.readString(Paths.get("stubs/stub-data.json"))
                .replace("\"control\": false", "\"control\": true"));
        server = StubSession.startServer(dir);
        StubSession.startSession("alice");
        Syrira sdk = Syrira.getInstance();

        // The pricing map arrives some time after the session starts, so the test waits until the
        // small coin pack maps to its _b variant before checking the rest.
        StubSession.await(() -> "coins_pack_small_b".equals(sdk.getSku("coins_pack_small")));
        // A SKU missing from the map comes back unchanged.
        assertEquals("other", sdk.getSku("other"));
        assertEquals("pricing-test-1", Syrira.sPricingCenter.getPricingInfo("coins_pack_small").getPricingTestId());
        assertTrue(sdk.isUserInControlGroup());
        assertTrue(sdk.isUserInPricingControlGroup());
        // Text that is not JSON still yields an item rather than null.
        assertNotNull(PricingParser.parsePricingItem("coins_pack_small", "not json"));
    }
}
