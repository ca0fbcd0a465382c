/*
 * Checks that replies from a local StubServer map into the loyalty model classes and survive
 * Parcel round trips. setUp starts a fresh server for each test and tearDown stops it; call()
 * reaches the server on the port that server.port() reports and parses the body as JSON.
 * scratchOffer picks the SCRATCH offer out of a mapped LoyaltyModel for the mapping and parcel
 * tests. The time-zone test changes the JVM default zone and restores it in finally, so later
 * tests keep their zone.
 */
package com.syrira.syriraSDK.loyalty.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.model.loyalty.LoyaltyModel;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroup;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.loyalty.model.start.Loyalty;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.TimeZone;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyModelTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void themeAndLoyaltyReplyMapToTheDataTheyHold() throws Exception {
        LoyTheme theme = new LoyTheme();
        // A non-null body makes this a POST to start. The theme is read from the reply's
        // loyalty.theme and handed to setThemeObject before getLoyalty is called.
        theme.setThemeObject(call("start", "{\"header\":{\"deviceId\":\"d1\"},\"payload\":{}}")
                .getJSONObject("loyalty").getJSONObject("theme"));
        Loyalty loyalty = theme.getLoyalty();

        // The background getters return a broader type, so each cast checks that mapping chose the
        // right subtype (WPColor or WPImage). A wrong subtype throws ClassCastException and fails
        // the test.
        assertEquals("#1F3A8A", ((WPColor) loyalty.getSpendPoints().getBackground()).getStyle().getColor().getColors().get(0));
        assertEquals("buttons/enabled.png", ((WPImage) loyalty.getButtons().getEnabledButton().getBackground()).getUrl("en").get(0));
        assertEquals("Claim", loyalty.getButtons().getEnabledButton().getTitle().getText().get("en"));
        assertEquals("buttons/enabled.png", ((WPImage) loyalty.getGiftPack().getRedeemButton().getBackground()).getUrl("en").get(0));
        assertEquals("Enter your code", loyalty.getGiftPack().getEditTextPlaceHolder().getText().get("en"));
        assertEquals("Selected", loyalty.getTabs().getSelectedTabText().getText().get("en"));
        assertEquals("icons/locked.png", loyalty.getIcons().getLockedIcon().getUrl("en").get(0));
        assertEquals("#2E7D32", loyalty.getQuest().getCompletedColor().getStyle().getColor().getColors().get(0));
        // Delta 0, so the circle width must map to exactly 15.
        assertEquals(15f, loyalty.getQuest().getCircleWidth(), 0f);

        // A null body makes this a GET of the loyalty endpoint.
        JSONObject reply = call("loyalty", null);
        LoyaltyModel model = JsonMapper.fromJson(LoyaltyModel.class, reply);
        // The expected points are read from the raw reply, so these checks follow whatever numbers
        // the server sends rather than fixed ones.
        JSONObject points = reply.getJSONObject("loyalty").getJSONObject("points");
        assertEquals(points.getLong("current"), model.getLoyalty().getPoints().getCurrent());
        assertEquals(points.getLong("total"), model.getLoyalty().getPoints().getTotal());
        Offers scratch = scratchOffer(model);
        assertEquals("offer-scratch", scratch.getId());
        assertTrue(scratch.getMetadata().isShowGrid());
    }

    @Test
    public void scratchOfferKeepsWhatScratchActivityReadsThroughItsIntent() throws Exception {
        Offers offer = scratchOffer(JsonMapper.fromJson(LoyaltyModel.class, call("loyalty", null)));
        Intent intent = ScratchActivity.createIntent(RuntimeEnvironment.getApplication(), offer);
        Parcel parcel = Parcel.obtain();
        // Writes the whole Intent to a Parcel and reads it back, as happens when an activity is
        // started. This makes the extras go through the Offers Parcelable code.
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Recycled once the Intent has been rebuilt; the Intent no longer needs the Parcel.
        parcel.recycle();
        // The rebuilt extras need a class loader that can find Offers before the Bundle can
        // unparcel it.
        received.setExtrasClassLoader(Offers.class.getClassLoader());

        // Reads key "data" from the nested Bundle "bundle", the keys this test expects
        // createIntent to have used.
        Offers read = received.getBundleExtra("bundle").getParcelable("data");
        assertEquals(offer.getId(), read.getId());
        assertEquals(offer.getStatus(), read.getStatus());
        assertTrue(read.getMetadata().isShowGrid());
        // The overlay must still be a WPColor after the round trip, so the subtype survives
        // parcelling.
        assertTrue(read.getAssets().getDetailView().getScratcher().getOverlay() instanceof WPColor);
        assertEquals("scratch/lose.png", ((WPImage) read.getAssets().getDetailView().getLoseIcon()).getUrl("en").get(0));
        assertEquals("Scratch card", read.getAssets().getDetailView().getTitle().getText().get("en"));
    }

    @Test
    public void questGroupKeepsItsNotificationsThroughAParcel() throws Exception {
        // The second quest group of the mapped loyalty reply.
        QuestGroup group = JsonMapper.fromJson(LoyaltyModel.class, call("loyalty", null)).getQuest().getQuestGroups().get(1);
        Parcel parcel = Parcel.obtain();
        // Writes the group, rewinds, then reads it back through CREATOR, the same path Android
        // uses between components.
        group.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        QuestGroup read = QuestGroup.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1, read.getNotifications());
    }

    @Test
    public void giftPackCompletionTimeIsReadAsUtcOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is UTC+9 with no daylight saving, so reading the trailing Z as local time would
        // put the instant nine hours off.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            GiftPack pack = new GiftPack();
            pack.setCompletedAt("2024-01-15T10:00:00.000Z");
            // The parsed value must be the same instant as the UTC string, whatever the default
            // zone is.
            assertEquals(Instant.parse("2024-01-15T10:00:00Z"), pack.getCompletedAtAsDate().toInstant());
        } finally {
            // Runs even when the assertion fails, so the zone change never leaks into other tests.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Returns the first offer whose type is SCRATCH. If there is none it throws AssertionError, so
     * the test fails with a clear message.
     */
    private static Offers scratchOffer(LoyaltyModel model) {
        for (Offers offer : model.getOffers()) {
            if (offer.getType().equals("SCRATCH")) {
                return offer;
            }
        }
        throw new AssertionError("no SCRATCH offer");
    }

    /** POSTs body to the stand-in's endpoint, or GETs it when body is null, and returns the reply. */
    private JSONObject call(String endpoint, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/sdk/" + endpoint).openConnection();
        if (body != null) {
            // Setting doOutput makes HttpURLConnection send a POST instead of its default GET.
            connection.setDoOutput(true);
            // The try-with-resources closes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8. getInputStream throws IOException on an error status, so
        // such a reply fails the test instead of being parsed.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
