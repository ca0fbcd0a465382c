/*
 * Drives RewardRedemption against a stub server with a started session, and checks how the host's
 * RedeemListener completes or abandons a redemption. redeem() starts a redemption for a reward id.
 * Its start listener only fails the test on error, while its completion listener stores either the
 * JSON reply or the NetworkResponse in outcome. Each test registers its listener, redeems, then
 * polls StubSession.await until outcome is set, because the result arrives asynchronously.
 */
package com.syrira.syriraSDK.loyalty.remote.request.redemption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.RedeemListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedemptionHandOffTest {

    private StubServer server;
    /**
     * A one-slot array so the anonymous listeners can write to it. It holds a JSONObject on
     * success or a NetworkResponse on failure, and each test casts it to the type it expects.
     */
    private final Object[] outcome = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = StubSession.startServer();
        StubSession.startSession("alice");
    }

    @After
    public void tearDown() throws Exception {
        StubSession.stopServer(server);
    }

    /**
     * The completion listener passed to the constructor receives the final result. The start
     * listener passed to redeemReward only reports that the redemption began.
     */
    private void redeem(String rewardId) {
        new RewardRedemption(new RedemptionCompleteResultListener() {
            @Override
            public void success(JSONObject response) {
                outcome[0] = response;
            }

            @Override
            public void failure(NetworkResponse response) {
                outcome[0] = response;
            }
        }).redeemReward(rewardId, new RedemptionStartResultListener<LoyTransaction>() {
            @Override
            public void success(LoyTransaction startedRedemption) {
            }

            @Override
            public void failure(NetworkResponse response) {
                // A failed start fails the test at once with the server's error text.
                fail(response.getError());
            }
        });
    }

    @Test
    public void hostCompletesTheRedemptionHandedToIt() throws Exception {
        // Slots for sku, redemption id and amount, captured from the callback.
        final Object[] handed = new Object[3];
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            @Override
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
                handed[0] = redeemable.getSku();
                handed[1] = redemptionId;
                handed[2] = amount;
                // Completes the redemption from inside the callback, so the SDK goes on to call
                // the server. That call shows up below as "GET redemptions/<id>/complete".
                Syrira.getInstance().redemptionIsCompleted(true, redemptionId);
            }
        });

        redeem("rw-coins-small");

        StubSession.await(() -> outcome[0] != null);
        assertEquals("rw-coins-small", handed[0]);
        // The server's data gives amount 100 for this reward.
        assertEquals(100, handed[2]);
        assertEquals("complete", ((JSONObject) outcome[0]).getString("status"));
        assertTrue(server.requests().contains("GET redemptions/" + handed[1] + "/complete"));
    }

    @Test
    public void unansweredRedemptionTimesOutAsFailed() throws Exception {
        // This listener never calls redemptionIsCompleted, so the redemption is left open.
        Syrira.getInstance().registerRedeemCallback(new RedeemListener() {
            @Override
            public void redeemCallback(Redeemable redeemable, String redemptionId, int amount) {
            }
        });

        redeem("rw-coins-small");

        StubSession.await(() -> outcome[0] != null);
        // The test expects the completion listener to receive a failure with code 1000 for this
        // redemption.
        assertEquals(1000, ((NetworkResponse) outcome[0]).getCode());
    }
}
