/*
 * End-to-end Robolectric tests of the main menu and the spend, earn and reward screens it opens.
 * Each test gets a StubServer from StubSession.startServer and stops it afterwards. Tests that
 * need different data replace it with Screens.restart, passing a lambda that edits the server's
 * JSON first. Tests then drive the UI through the Screens helpers: open the menu, take the
 * activity just started, count and fetch RecyclerView rows, find dialog fragments, advance the
 * clock. Asynchronous network and UI results are polled with StubSession.await.
 */
package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.Position;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import syrira.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubSession.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buttonOpensTheMainMenuWithTheServersLoyaltyAndClosingUploadsItsAnalytics() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        // With the default data the menu lists 6 rows, the toolbar shows the 1,500 point balance
        // with a grouping separator, and there are two spend chips.
        assertEquals(6, Screens.items(menu, R.id.recycler_view));
        assertTrue(((WPTextView) menu.findViewById(R.id.toolbar_title)).text.contains("1,500"));
        assertEquals(2, ((LinearLayout) menu.findViewById(R.id.spend_points_horizontal)).getChildCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.space_new).getVisibility());

        // Closing finishes the menu. Analytics are checked only after destroy, by polling until
        // the server has received a POST to analytics.
        menu.findViewById(R.id.toolbar_close_button).performClick();
        assertTrue(menu.isFinishing());
        // the screens' analytics are uploaded once the menu is gone
        Screens.destroy(menu);
        StubSession.await(() -> server.requests().contains("POST analytics"));
    }

    @Test
    public void howToWinOpensTheEarnPointsList() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        menu.findViewById(R.id.toolbar_how_to_win_button).performClick();
        EarnPointsActivity earn = Screens.next(menu, EarnPointsActivity.class);

        assertEquals(2, Screens.items(earn, R.id.recycler_view));
    }

    @Test
    public void spendPointsChipOpensTheRewardsAndARedeemReachesTheHost() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        menu.findViewById(R.id.spend_points_view_more).performClick();
        SpendPointsActivity spend = Screens.next(menu, SpendPointsActivity.class);
        assertEquals("Spend points", ((TextView) spend.findViewById(R.id.toobar_title)).getText().toString());
        // The title view keeps its text in a field named text, so the test reads it by reflection.
        assertEquals("Spend points", ReflectionHelpers.getField(spend.findViewById(R.id.title_text_view), "text"));
        assertEquals(2, Screens.items(spend, R.id.recycler_view));
        Screens.tap(Screens.row(spend, 0).findViewById(R.id.CButton));
        RewardDetailsActivity rewards = Screens.next(spend, RewardDetailsActivity.class);
        assertEquals(2, Screens.items(rewards, R.id.recycler_view));

        Screens.row(rewards, 0).findViewById(R.id.CButton).performClick();
        RewardDialogFragment confirm = Screens.dialog(rewards, "redeem_tag");
        // The confirmation text combines the reward's 500 point price with its 100 coin value.
        assertEquals("Redeem 500 points for 100 coins?", ((WPTextView) confirm.getView().findViewById(R.id.description_text_view)).text);
        confirm.getView().findViewById(R.id.ok_button).performClick();

        // Spending 500 takes the balance from 1500 to 1000. The test waits for the server, then
        // checks what was delivered, the balance label and finally the dialog's message.
        StubSession.await(() -> server.points() == 1000);
        assertEquals("100 coins", Screens.delivered.get(0));
        StubSession.await(() -> ((WPTextView) rewards.findViewById(R.id.points_textView)).text.contains("1,000"));
        // The dialog is looked up again by tag, because its message changes to the done text once
        // the reward is delivered.
        StubSession.await(() -> ((WPTextView) Screens.dialog(rewards, "redeem_tag").getView()
                .findViewById(R.id.description_text_view)).text.equals("Your reward is on its way."));
    }

    @Test
    public void happyHourTileShowsItsOfferDialog() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        // Row 4 is the happy hour tile; its dialog is found with no tag.
        Screens.row(menu, 4).performClick();

        RewardDialogFragment offer = Screens.dialog(menu, null);
        assertEquals("Double points on every purchase for one hour", ((WPTextView) offer.getView().findViewById(R.id.description_text_view)).text);
    }

    @Test
    public void mainMenuWithoutSpendPointsShowsTheOffers() throws Exception {
        // Removing spendPoints from the data still gives 6 menu rows, but no spend chips.
        server = Screens.restart(server, data -> data.getJSONObject("loyalty").remove("spendPoints"));

        MainMenuActivity menu = Screens.openMainMenu();

        assertEquals(6, Screens.items(menu, R.id.recycler_view));
        assertEquals(0, ((LinearLayout) menu.findViewById(R.id.spend_points_horizontal)).getChildCount());
    }

    @Test
    public void redemptionCompletedAfterTheRewardsClosedKeepsTheNewBalance() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();
        String[] handed = new String[1];
        // The listener only records the id and does not complete the redemption, so the redemption
        // stays open until the test completes it later.
        Syrira.getInstance().registerRedeemCallback((redeemable, redemptionId, amount) -> handed[0] = redemptionId);
        menu.findViewById(R.id.spend_points_view_more).performClick();
        SpendPointsActivity spend = Screens.next(menu, SpendPointsActivity.class);
        Screens.tap(Screens.row(spend, 0).findViewById(R.id.CButton));
        RewardDetailsActivity rewards = Screens.next(spend, RewardDetailsActivity.class);
        Screens.row(rewards, 0).findViewById(R.id.CButton).performClick();
        Screens.dialog(rewards, "redeem_tag").getView().findViewById(R.id.ok_button).performClick();
        StubSession.await(() -> handed[0] != null);

        // The rewards screen is destroyed before completion, so the completion arrives with no
        // rewards screen present. Both the server and LoyaltyManager must still end at 1000.
        Screens.destroy(rewards);
        Syrira.getInstance().redemptionIsCompleted(true, handed[0]);

        StubSession.await(() -> server.points() == 1000 && LoyaltyManager.getInstance().getPoints() == 1000);
    }

    @Test
    public void anActiveOffersTileStaysActiveNowAsTheCountdownTicks() throws Exception {
        // Gives offer 4 a large timeLeft value.
        server = Screens.restart(server, data -> data.getJSONObject("loyalty").getJSONArray("offers").getJSONObject(4)
                .put("timeLeft", 4102444800L));
        MainMenuActivity menu = Screens.openMainMenu();

        // Advances the clock 2.5 s so the countdown ticks a few times before the tile's text is
        // read.
        Screens.pass(2500);

        assertEquals("Active now", ((WPTextView) Screens.row(menu, 4).findViewById(R.id.tactic_count_down)).text);
    }

    @Test
    public void earnPointsRowWithoutDescriptionShowsNone() throws Exception {
        // Twelve copies of reward 1 follow the two original rewards, making 14 rows, and the last
        // one (index 13) loses its description.
        server = Screens.restart(server, data -> {
            JSONArray rewards = data.getJSONObject("loyalty").getJSONObject("howToWinPoints").getJSONArray("rewards");
            for (int i = 0; i < 12; i++) {
                rewards.put(new JSONObject(rewards.getJSONObject(1).toString()));
            }
            rewards.getJSONObject(13).getJSONObject("assets").getJSONObject("infoView").remove("description");
        });
        MainMenuActivity menu = Screens.openMainMenu();
        menu.findViewById(R.id.toolbar_how_to_win_button).performClick();
        EarnPointsActivity earn = Screens.next(menu, EarnPointsActivity.class);

        // Each earlier row is fetched first, so row 13 is bound after twelve other rows. Its
        // description must then be empty, not another row's text.
        for (int i = 0; i < 13; i++) {
            Screens.row(earn, i);
        }

        assertEquals("", ((WPTextView) Screens.row(earn, 13).findViewById(R.id.description)).text);
    }

    @Test
    public void rewardRowsWithoutPriceOrNotificationsShowNeither() throws Exception {
        // Notifications are enabled on both originals, then twelve copies of reward 0 are
        // appended, making 14 rows. Index 12 loses its price, and index 13 turns notifications
        // off.
        server = Screens.restart(server, data -> {
            JSONArray rewards = data.getJSONObject("loyalty").getJSONObject("spendPoints").getJSONArray("rewardGroups")
                    .getJSONObject(0).getJSONArray("rewards");
            rewards.getJSONObject(0).getJSONObject("notifications").put("enabled", true);
            rewards.getJSONObject(1).getJSONObject("notifications").put("enabled", true);
            for (int i = 0; i < 12; i++) {
                rewards.put(new JSONObject(rewards.getJSONObject(0).toString()));
            }
            rewards.getJSONObject(12).remove("price");
            rewards.getJSONObject(13).getJSONObject("notifications").put("enabled", false);
        });
        MainMenuActivity menu = Screens.openMainMenu();
        menu.findViewById(R.id.spend_points_view_more).performClick();
        SpendPointsActivity spend = Screens.next(menu, SpendPointsActivity.class);
        Screens.tap(Screens.row(spend, 0).findViewById(R.id.CButton));
        RewardDetailsActivity rewards = Screens.next(spend, RewardDetailsActivity.class);

        // Waits until each of the first twelve buttons has loaded an icon, so the rows after them
        // are bound last.
        for (int i = 0; i < 12; i++) {
            View button = Screens.row(rewards, i).findViewById(R.id.CButton);
            StubSession.await(() -> ReflectionHelpers.getField(button, "icon") != null);
        }

        // The priceless row's button has empty text, and clicking it must not throw. The row with
        // notifications disabled has no icon.
        assertEquals("", ReflectionHelpers.getField(Screens.row(rewards, 12).findViewById(R.id.CButton), "text"));
        Screens.row(rewards, 12).findViewById(R.id.CButton).performClick();
        assertNull(ReflectionHelpers.<Bitmap>getField(Screens.row(rewards, 13).findViewById(R.id.CButton), "icon"));
    }

    @Test
    public void buttonDrawsItsSetRingColourAndSitsAtItsParentsTopLeft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        FrameLayout parent = new FrameLayout(host);
        SyriraButton button = new SyriraButton(host);
        parent.addView(button, 100, 100);
        root.addView(parent, 300, 300);
        // The parent is then moved to (40, 60). Screens.pass lets layout run before the position
        // is checked.
        host.setContentView(root);
        parent.setX(40);
        parent.setY(60);
        Screens.pass(100);

        // Positioned at TOP, LEFT, the button sits at (0, 0) in its parent even though the parent
        // itself is offset.
        button.setPosition(Position.TOP, Position.LEFT);
        button.setmBackgroundColor(Color.RED);
        Canvas canvas = new Canvas();
        button.draw(canvas);

        assertEquals(0, button.getX(), 0);
        assertEquals(0, button.getY(), 0);
        // The first circle drawn on the canvas must use the set ring colour.
        assertEquals(Color.RED, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
        // The float overload sets the coordinates directly.
        button.setPosition(5f, 7f);
        assertEquals(5, button.getX(), 0);
        assertEquals(7, button.getY(), 0);
    }
}
