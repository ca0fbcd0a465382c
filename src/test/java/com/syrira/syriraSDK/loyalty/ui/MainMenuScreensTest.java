package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        assertEquals(6, Screens.items(menu, R.id.recycler_view));
        assertTrue(((WPTextView) menu.findViewById(R.id.toolbar_title)).text.contains("1,500"));
        assertEquals(2, ((LinearLayout) menu.findViewById(R.id.spend_points_horizontal)).getChildCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.space_new).getVisibility());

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
        assertEquals("Spend points", ReflectionHelpers.getField(spend.findViewById(R.id.title_text_view), "text"));
        assertEquals(2, Screens.items(spend, R.id.recycler_view));
        Screens.tap(Screens.row(spend, 0).findViewById(R.id.CButton));
        RewardDetailsActivity rewards = Screens.next(spend, RewardDetailsActivity.class);
        assertEquals(2, Screens.items(rewards, R.id.recycler_view));

        Screens.row(rewards, 0).findViewById(R.id.CButton).performClick();
        RewardDialogFragment confirm = Screens.dialog(rewards, "redeem_tag");
        assertEquals("Redeem 500 points for 100 coins?", ((WPTextView) confirm.getView().findViewById(R.id.description_text_view)).text);
        confirm.getView().findViewById(R.id.ok_button).performClick();

        StubSession.await(() -> server.points() == 1000);
        assertEquals("100 coins", Screens.delivered.get(0));
        StubSession.await(() -> ((WPTextView) rewards.findViewById(R.id.points_textView)).text.contains("1,000"));
        StubSession.await(() -> ((WPTextView) Screens.dialog(rewards, "redeem_tag").getView()
                .findViewById(R.id.description_text_view)).text.equals("Your reward is on its way."));
    }

    @Test
    public void happyHourTileShowsItsOfferDialog() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, 4).performClick();

        RewardDialogFragment offer = Screens.dialog(menu, null);
        assertEquals("Double points on every purchase for one hour", ((WPTextView) offer.getView().findViewById(R.id.description_text_view)).text);
    }

    @Test
    public void mainMenuWithoutSpendPointsShowsTheOffers() throws Exception {
        JSONObject data = Screens.stubData();
        data.getJSONObject("loyalty").remove("spendPoints");
        server.stop();
        server = Screens.startServer(data);

        MainMenuActivity menu = Screens.openMainMenu();

        assertEquals(6, Screens.items(menu, R.id.recycler_view));
        assertEquals(0, ((LinearLayout) menu.findViewById(R.id.spend_points_horizontal)).getChildCount());
    }

    @Test
    public void redemptionCompletedAfterTheRewardsClosedKeepsTheNewBalance() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();
        String[] handed = new String[1];
        Syrira.getInstance().registerRedeemCallback((redeemable, redemptionId, amount) -> handed[0] = redemptionId);
        menu.findViewById(R.id.spend_points_view_more).performClick();
        SpendPointsActivity spend = Screens.next(menu, SpendPointsActivity.class);
        Screens.tap(Screens.row(spend, 0).findViewById(R.id.CButton));
        RewardDetailsActivity rewards = Screens.next(spend, RewardDetailsActivity.class);
        Screens.row(rewards, 0).findViewById(R.id.CButton).performClick();
        Screens.dialog(rewards, "redeem_tag").getView().findViewById(R.id.ok_button).performClick();
        StubSession.await(() -> handed[0] != null);

        Screens.destroy(rewards);
        Syrira.getInstance().redemptionIsCompleted(true, handed[0]);

        StubSession.await(() -> server.points() == 1000 && LoyaltyManager.getInstance().getPoints() == 1000);
    }
}
