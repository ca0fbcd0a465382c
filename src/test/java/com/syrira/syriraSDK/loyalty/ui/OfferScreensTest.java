/*
 * Robolectric tests of the quest, daily bonus, achievement, gift pack and scratch screens, driven
 * through real activities against a StubServer started before each test and stopped after it. Most
 * tests open the main menu, click the tile at the row given by STEP, ACHIEVEMENTS, GIFTPACK or
 * SCRATCH, take the started activity, then poll until the server or Screens.delivered shows the
 * reward reached the host. The daily bonus helpers work together in order: openBonus starts a
 * session and the activity and opens the claim dialog, cards waits until the fragment tagged "tst"
 * has a view, and pick taps a card and runs the clock until its points show.
 */
package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.StubSession;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementActivity;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementPresenter;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.DailyBonusActivity;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.gifts.GiftActivity;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import syrira.stub.StubServer;

/** The screens the main menu's quest track and offer tiles open (tiles in the stand-in's order). */
@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {

    /**
     * Positions of the offer tiles in the main menu's list. SCRATCH is also used as the index into
     * the offers array when the data is edited, so the two must stay in the same order.
     */
    private static final int STEP = 0, ACHIEVEMENTS = 1, GIFTPACK = 2, SCRATCH = 3;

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
    public void questTrackOpensTheGroupsAndAClaimReachesTheHost() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        // Calls the index change directly with track index 1, which starts the quest details
        // screen.
        menu.onIndexChanged(1);
        QuestDetailsActivity quest = Screens.next(menu, QuestDetailsActivity.class);
        // Three rows once the groups load; row 1's button is the one claimed.
        StubSession.await(() -> Screens.items(quest, R.id.recycler_view) == 3);
        Screens.first(Screens.row(quest, 1), WPTextResizedButton.class).performClick();

        // The reward's title reaching Screens.delivered shows the host received it, and a dialog
        // must then be showing.
        StubSession.await(() -> Screens.delivered.contains("Quest reward"));
        Screens.dialog(quest, null);
    }

    @Test
    public void dailyBonusShowsTheStepsAndClaimsTheChosenCard() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, STEP).performClick();
        DailyBonusActivity bonus = Screens.next(menu, DailyBonusActivity.class);
        // Seven step rows. Row 2's counter reads "3", so the counters are one-based.
        StubSession.await(() -> Screens.items(bonus, R.id.recycler_view) == 7);
        assertEquals("3", ((TextView) Screens.row(bonus, 2).findViewById(R.id.textview_dailybonus_step_counter)).getText());

        Screens.row(bonus, 2).performClick();
        StubSession.await(() -> bonus.getSupportFragmentManager().findFragmentByTag("tst") != null);
        Fragment card = bonus.getSupportFragmentManager().findFragmentByTag("tst");
        StubSession.await(() -> card.getView() != null);
        card.getView().findViewById(R.id.include1).performClick();
        // Runs 1.5 s of clock after the card is tapped, so its animation can finish before the
        // claim is checked.
        Screens.pass(1500);

        StubSession.await(() -> server.points() > 1500);
        // Waits until the step bonus has been fetched exactly twice.
        StubSession.await(() -> server.requests().stream().filter(r -> r.equals("GET stepBonus/offer-step/get")).count() == 2);
    }

    @Test
    public void dailyBonusLoadFailureShowsTheErrorDialog() throws Exception {
        // Opens the daily bonus screen without the menu, for an offer id the server does not know.
        // The error dialog must show the server's message.
        StubSession.startSession("alice");

        DailyBonusActivity bonus = Robolectric.buildActivity(DailyBonusActivity.class,
                DailyBonusActivity.newIntent(RuntimeEnvironment.getApplication(), "offer-unknown")).setup().get();

        RewardDialogFragment error = Screens.dialog(bonus, null);
        assertEquals("Unknown bonus offer-unknown", ((WPTextView) error.getView().findViewById(R.id.description_text_view)).text);
    }

    @Test
    public void achievementsListTheItemsAndAClaimReachesTheHost() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, ACHIEVEMENTS).performClick();
        AchievementActivity achievements = Screens.next(menu, AchievementActivity.class);
        StubSession.await(() -> Screens.items(achievements, R.id.recycler_view) == 2);
        Screens.first(Screens.row(achievements, 0), WPTextResizedButton.class).performClick();

        StubSession.await(() -> Screens.delivered.contains("First win"));
        Screens.dialog(achievements, null);
        // The claimed achievement leaves the list, taking it from 2 rows to 1.
        StubSession.await(() -> Screens.items(achievements, R.id.recycler_view) == 1);
    }

    @Test
    public void giftPacksListThePacksAndAnEnteredCodeReachesTheHost() throws Exception {
        GiftActivity gifts = openGiftPacks();
        StubSession.await(() -> gifts.findViewById(R.id.editText) != null);
        ((EditText) gifts.findViewById(R.id.editText)).setText("WELCOME");
        gifts.findViewById(R.id.button).performClick();

        StubSession.await(() -> Screens.delivered.contains("Gift pack"));
        Screens.dialog(gifts, null);
        // The claimed pack leaves the available list, emptying it.
        StubSession.await(() -> Screens.items(gifts, R.id.recycler_view) == 0);
    }

    /** Opens the gift packs from the main menu's tile, with its one available pack listed. */
    private GiftActivity openGiftPacks() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, GIFTPACK).performClick();
        GiftActivity gifts = Screens.next(menu, GiftActivity.class);
        StubSession.await(() -> Screens.items(gifts, R.id.recycler_view) == 1);
        return gifts;
    }

    @Test
    public void giftPacksOwnButtonClaimsItsRewardAndThePackMovesToHistory() throws Exception {
        GiftActivity gifts = openGiftPacks();
        Screens.first(Screens.row(gifts, 0), WPTextResizedButton.class).performClick();

        StubSession.await(() -> Screens.delivered.contains("Gift pack"));
        Screens.dialog(gifts, null);
        StubSession.await(() -> Screens.items(gifts, R.id.recycler_view) == 0);
        ((TabLayout) gifts.findViewById(R.id.tablayout)).getTabAt(1).select();
        StubSession.await(() -> Screens.items(gifts, R.id.recycler_view) == 2);
        View claimed = Screens.row(gifts, 0);
        assertEquals("Welcome pack", ((WPTextView) claimed.findViewById(R.id.textview_gift_item_title)).text);
        assertEquals(Instant.now().toString().substring(0, 10), ((WPTextView) claimed.findViewById(R.id.textview_gift_claim_date)).text);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void scratchCardRevealsTheLotteryAndCollectingReachesTheHost() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, SCRATCH).performClick();
        ScratchActivity scratch = Screens.next(menu, ScratchActivity.class);
        // Opening the scratch screen makes the SDK send a lottery query event. The test waits for
        // that event and for the card image before going on.
        StubSession.await(() -> server.eventTypes().contains("WP_REWARD_FOR_LOTTERY_QUERY"));
        StubSession.await(() -> scratch.findViewById(R.id.scratchImageCard).getVisibility() == View.VISIBLE);
        // Calls the animation and hide callbacks directly to stand in for the animation and the
        // scratch gesture. The 600 ms pass lets the scratch view appear first.
        scratch.onAnimationFinished();
        Screens.pass(600);
        assertEquals(View.VISIBLE, scratch.findViewById(R.id.scratch_view).getVisibility());
        scratch.onHide();
        assertTrue(((WPTextView) scratch.findViewById(R.id.description_text)).text.length() > 0);
        scratch.findViewById(R.id.WPTextResizedButton2).performClick();

        StubSession.await(() -> Screens.delivered.contains("Scratch prize"));
        Screens.dialog(scratch, null);
    }

    /** Opens the daily bonus screen on its own and the claim dialog of its claimable step. */
    private static ActivityController<DailyBonusActivity> openBonus() throws Exception {
        // Needs its own session because it builds DailyBonusActivity without going through the
        // main menu.
        StubSession.startSession("alice");
        ActivityController<DailyBonusActivity> controller = Robolectric.buildActivity(DailyBonusActivity.class,
                DailyBonusActivity.newIntent(RuntimeEnvironment.getApplication(), "offer-step")).setup();
        // Waits for all seven steps, then taps step 2, the claimable one.
        StubSession.await(() -> Screens.items(controller.get(), R.id.recycler_view) == 7);
        Screens.row(controller.get(), 2).performClick();
        cards(controller.get());
        return controller;
    }

    /** The claim dialog's view, once shown. */
    private static View cards(DailyBonusActivity bonus) throws Exception {
        // Waits until the fragment exists and also has a view, since findViewById needs the view.
        StubSession.await(() -> bonus.getSupportFragmentManager().findFragmentByTag("tst") != null
                && bonus.getSupportFragmentManager().findFragmentByTag("tst").getView() != null);
        return bonus.getSupportFragmentManager().findFragmentByTag("tst").getView();
    }

    /** Taps a card and runs the clock until its fade ends, when its points show and its claim is sent. */
    private static View pick(View cards, int card) {
        View picked = cards.findViewById(card);
        picked.performClick();
        // At most 80 frames of 16 ms, about 1.28 s of clock, and stops early once the points view
        // is visible. If it never shows, the view returned is still not visible.
        for (int i = 0; i < 80 && picked.findViewById(R.id.textview_item_bonus_points).getVisibility() != View.VISIBLE; i++) {
            Screens.pass(16);
        }
        return picked.findViewById(R.id.textview_item_bonus_points);
    }

    @Test
    public void bonusCardsStayInertAfterARotationOnceOneIsPicked() throws Exception {
        ActivityController<DailyBonusActivity> controller = openBonus();
        // Picks card include1 and waits for the server to add the points, so the claim has been
        // sent before the rotation.
        pick(cards(controller.get()), R.id.include1);
        StubSession.await(() -> server.points() > 1500);

        // recreate rebuilds the activity. A different card picked in the restored dialog must keep
        // its points GONE, so only one pick counts.
        controller.recreate();
        assertEquals(View.GONE, pick(cards(controller.get()), R.id.include2).getVisibility());
    }

    @Test
    public void bonusClaimAnsweredAfterTheDialogClosedIsStillReported() throws Exception {
        DailyBonusActivity bonus = openBonus().get();
        List<Runnable> claim = new ArrayList<>();
        // Captures the AsyncTask runnables instead of running them, so the claim request is held
        // back. Resetting to null afterwards lets later tasks run as normal.
        ShadowPausedAsyncTask.overrideExecutor(claim::add);
        pick(cards(bonus), R.id.include1);
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((DialogFragment) bonus.getSupportFragmentManager().findFragmentByTag("tst")).dismiss();
        Screens.pass(100);
        // The held requests run only after the dialog is dismissed, so the reply arrives with no
        // dialog. Reporting it must still send POST notifications.
        claim.forEach(request -> new Thread(request).start());

        StubSession.await(() -> server.requests().contains("POST notifications"));
    }

    @Test
    public void dailyBonusOnTopTakesTheNewBonusItIsOpenedFor() throws Exception {
        ActivityController<DailyBonusActivity> controller = openBonus();

        // Pauses the activity, delivers an intent for another offer, then resumes it. The activity
        // must then fetch that offer's bonus.
        controller.pause().newIntent(DailyBonusActivity.newIntent(RuntimeEnvironment.getApplication(), "offer-unknown")).resume();

        StubSession.await(() -> server.requests().contains("GET stepBonus/offer-unknown/get"));
    }

    @Test
    public void dailyBonusFallsBackToItsOwnTextsWithoutTheServersStrings() throws Exception {
        // Removes the server's strings, so the screen title must fall back to the app's own text.
        server = Screens.restart(server, data -> data.getJSONObject("start").getJSONObject("loyalty").remove("strings"));
        StubSession.startSession("alice");

        DailyBonusActivity bonus = Robolectric.buildActivity(DailyBonusActivity.class,
                DailyBonusActivity.newIntent(RuntimeEnvironment.getApplication(), "offer-step")).setup().get();

        assertEquals("Come back every day for bigger rewards",
                ((TextView) bonus.findViewById(R.id.textview_earnpoints_layout_title)).getText().toString());
    }

    @Test
    public void achievementResultKeptWhileDetachedIsShownOnceThenTheListsAgain() throws Exception {
        MainMenuActivity menu = Screens.openMainMenu();
        Screens.row(menu, ACHIEVEMENTS).performClick();
        // Builds the activity from the intent the menu started, so the test keeps its controller
        // to drive the lifecycle.
        ActivityController<AchievementActivity> controller = Robolectric.buildActivity(AchievementActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        AchievementActivity achievements = controller.get();
        AchievementPresenter presenter = ReflectionHelpers.getField(achievements, "presenter");
        // The failure arrives while no view is attached, so the presenter must keep it until
        // attachView.
        presenter.detachView();
        presenter.failure(new NetworkResponse(1000, ""));
        presenter.attachView(achievements);

        // The first lifecycle cycle shows the kept result, which is then dismissed. A second cycle
        // must not show it again, so no RewardDialogFragment remains.
        controller.pause().stop().restart().start().resume();
        Screens.dialog(achievements, null).dismiss();
        controller.pause().stop().restart().start().resume();
        Screens.pass(100);

        assertTrue(achievements.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof RewardDialogFragment));
    }

    @Test
    public void giftScreenWithNoPacksShowsItsCodeInputAndAnEmptyList() throws Exception {
        // An empty giftpacks array. The progress view must end GONE, the tabs stay visible and the
        // list shows zero rows.
        server = Screens.restart(server, data -> data.put("giftpacks", new JSONArray()));
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, GIFTPACK).performClick();
        GiftActivity gifts = Screens.next(menu, GiftActivity.class);

        StubSession.await(() -> gifts.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.tab_linearlayout).getVisibility());
        StubSession.await(() -> gifts.findViewById(R.id.recycler_view) != null);
        assertEquals(0, Screens.items(gifts, R.id.recycler_view));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void scratchCardWithoutACardIconStillAsksForTheLottery() throws Exception {
        // Empties the English icon URL list of the scratch offer's card selection. Opening the
        // screen must still send the lottery query.
        server = Screens.restart(server, data -> data.getJSONObject("loyalty").getJSONArray("offers").getJSONObject(SCRATCH).getJSONObject("assets")
                .getJSONObject("detailView").getJSONObject("cardSelection").getJSONObject("icon")
                .getJSONObject("url").put("en", new JSONArray()));
        MainMenuActivity menu = Screens.openMainMenu();

        Screens.row(menu, SCRATCH).performClick();
        Screens.next(menu, ScratchActivity.class);

        StubSession.await(() -> server.eventTypes().contains("WP_REWARD_FOR_LOTTERY_QUERY"));
    }

    @Test
    public void questGroupRewardIsClaimedOnceAndAStepRewardMayHaveNoIcon() throws Exception {
        // Group 0 is marked completed, and step 2 of group 1 loses its reward icon.
        server = Screens.restart(server, data -> {
            JSONArray groups = data.getJSONObject("loyalty").getJSONObject("quest").getJSONArray("questGroups");
            groups.getJSONObject(0).put("status", "completed");
            groups.getJSONObject(1).getJSONArray("steps").getJSONObject(2).getJSONObject("reward")
                    .getJSONObject("assets").getJSONObject("infoView").remove("icon");
        });
        MainMenuActivity menu = Screens.openMainMenu();

        menu.onIndexChanged(1);
        QuestDetailsActivity quest = Screens.next(menu, QuestDetailsActivity.class);
        StubSession.await(() -> server.requests().contains("GET rewards/rw-quest-group-1/start"));
        Screens.row(quest, 1);
        ((RecyclerView) quest.findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(0);
        Screens.row(quest, 0);
        Screens.pass(100);

        assertEquals(1, server.requests().stream().filter(r -> r.equals("GET rewards/rw-quest-group-1/start")).count());
    }

    @Test
    public void achievementClaimIsSentOnceAndARowWithoutDescriptionShowsNone() throws Exception {
        // Twelve copies of item 1 are appended, and item 14 loses its description. The list is
        // expected to show 14 rows, with the edited item in row 13.
        server = Screens.restart(server, data -> {
            JSONArray items = data.getJSONObject("loyalty").getJSONArray("achievements").getJSONObject(0).getJSONArray("items");
            for (int i = 0; i < 12; i++) {
                items.put(new JSONObject(items.getJSONObject(1).toString()));
            }
            items.getJSONObject(14).getJSONObject("assets").getJSONObject("infoView").remove("description");
        });
        MainMenuActivity menu = Screens.openMainMenu();
        Screens.row(menu, ACHIEVEMENTS).performClick();
        AchievementActivity achievements = Screens.next(menu, AchievementActivity.class);
        StubSession.await(() -> Screens.items(achievements, R.id.recycler_view) == 14);
        // Fetches each earlier row first, so row 13 is bound after the others and must show an
        // empty description.
        for (int i = 0; i < 13; i++) {
            Screens.row(achievements, i);
        }
        assertEquals("", ((WPTextView) Screens.row(achievements, 13).findViewById(R.id.textview_achievement_item_description)).text);

        View first = Screens.row(achievements, 0);
        Screens.first(first, WPTextResizedButton.class).performClick();
        // Clicks the claim button, advances the clock 1.5 s, then clicks the row's loader too.
        // Only one start request may reach the server, and the list drops from 14 to 13.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Screens.first(first, WPBlinkLoader.class).performClick();

        StubSession.await(() -> Screens.delivered.contains("First win"));
        StubSession.await(() -> Screens.items(achievements, R.id.recycler_view) == 13);
        assertEquals(1, server.requests().stream().filter(r -> r.equals("GET rewards/rw-achievement-1/start")).count());
    }

    @Test
    public void giftPackWhoseRewardHasNoIconIsListed() throws Exception {
        // Removes the icon from the gift pack's reward. The pack must still be listed with its
        // title.
        server = Screens.restart(server, data -> data.getJSONArray("giftpacks").getJSONObject(0).getJSONObject("reward")
                .getJSONObject("assets").getJSONObject("infoView").remove("icon"));

        GiftActivity gifts = openGiftPacks();

        assertEquals("Welcome pack", ((WPTextView) Screens.row(gifts, 0).findViewById(R.id.textview_achievement_item_title)).text);
    }
}
