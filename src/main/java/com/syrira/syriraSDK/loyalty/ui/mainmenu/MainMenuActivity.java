/*
 * Runs the loyalty home screen: a points header, a quest strip, a three-column grid of offers and
 * a row of reward-group buttons, all styled from the loyalty theme. onCreate binds the views,
 * applies theme text and icons, and wires the offer grid to offersClickListener. onResume asks the
 * presenter to loadLoyalty. The show* and onPointsUpdated methods are the contract's view
 * callbacks that fill the screen. Every tap that opens another screen first checks connectivity
 * and shows a toast when offline. onPause stops the offer adapter's timer, and onDestroy closes
 * the tracker session only when the activity is truly finishing.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.base.errors.AuthException;
import com.syrira.syriraSDK.loyalty.base.errors.NetworkException;
import com.syrira.syriraSDK.loyalty.base.errors.ParseException;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.QuestView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.IndexListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPProgress;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroup;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.start.Card;
import com.syrira.syriraSDK.loyalty.model.start.SpendPointsStart;
import com.syrira.syriraSDK.loyalty.model.start.TacticTiles;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementActivity;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.SpendPointChipAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.TacticAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.UniformSpacingDecoration;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.DailyBonusActivity;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.gifts.GiftActivity;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsActivity;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as the contract's view and as the listener for toolbar clicks, quest-strip index changes
 * and reward-dialog callbacks.
 */
public class MainMenuActivity extends BaseLoyaltyActivity<MainMenuContract.MainMenuViewApi, MainMenuContract.MainMenuPresenterApi> implements View.OnClickListener, View.OnLongClickListener,
        IndexListener, RewardDialogFragment.OnDialogInteractionListener, MainMenuContract.MainMenuViewApi {
    private WPImageView spendPointsBackground, closeButton, howToWinButton;
    private WPTextView toolbarTitle, tacticTitle, spendPointsTitle, spendPointsViewMore, latestPoints;
    private WPProgress progressBar;
    private QuestView questView;
    /**
     * Last quest passed to showQuest, possibly null; onIndexChanged reads it to build the details
     * intent.
     */
    private Quest quest;
    /**
     * Created in onCreate. showOffers and onPause use it, so neither may run before onCreate.
     */
    private TacticAdapter offersAdapter;
    /**
     * Latest list from showRewardGroups; reward button clicks search it by id when tapped.
     */
    private List<RewardGroup> rewardGroups;
    private LinearLayout spendPointsLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected MainMenuContract.MainMenuPresenterApi createPresenter() {
        // The presenter gets a notification batch keyed to the current user id with the literal
        // tag "offer".
        return new MainMenuPresenter(loyaltyManager, new NotificationBatch(loyaltyManager.getUserId(), "offer"));
    }

    @Override
    public String getScreenName() {
        return "Home";
    }

    @Override
    public void onIndexChanged(int index) {
        if (!isOnline()) {
            showToast("No internet connection available. Please try again later!");
            return;
        }
        if (quest != null) {
            startActivity(QuestDetailsActivity.createIntent(this, quest.getOfferId(), index));
        }
    }

    @Override
    public void showQuest(final Quest quest) {
        // Stored before the null check, so a later null quest clears the field and quest taps stop
        // opening details.
        this.quest = quest;
        questView = findViewById(R.id.space_new);
        if (quest == null) {
            questView.setVisibility(View.GONE);
            return;
        } else {
            questView.setVisibility(View.VISIBLE);
        }

        questView.setQuestCallback(this);

        final List<QuestGroup> questGroupHolder = quest.getQuestGroups();
        final List<String> imageUrls = new ArrayList<>();
        final List<Boolean> completionStates = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // The three lists are filled in step, so position i in each refers to the same quest group
        // when handed to QuestView.
        final int size = questGroupHolder.size();
        for (int i = 0; i < size; i++) {
            // Each group uses the first icon URL and its title in the current language.
            imageUrls.add(questGroupHolder.get(i).getAssets().getInfoView().getIcon().getUrl(language).get(0));
            labels.add(questGroupHolder.get(i).getAssets().getInfoView().getTitle().getText().get(language));
            // Turns each group's status and notification count into a three-state Boolean; see
            // toStatusFlag for the cases.
            completionStates.add(toStatusFlag(questGroupHolder.get(i).getStatus(),
                    questGroupHolder.get(i).getNotifications()));
        }

        final String qCenterIconUrl = quest.getAssets().getDetailView().getIcon().getUrl(language).get(0);
        // Loads asynchronously. On error the center image is simply not set; the other loads go
        // ahead on their own.
        ImageLoader.getInstance().load(qCenterIconUrl, new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

            }

            @Override
            public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                questView.setQuestCenterImage(responseList.get(0));
            }
        });

        // The theme's notification icon becomes the view's incomplete image, and the claimed icon
        // below becomes its completed image.
        final String notificationIconUrl = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getNotificationIcon().getUrl(language).get(0);
        ImageLoader.getInstance().load(notificationIconUrl, new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

            }

            @Override
            public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                questView.setIncompleteImage(responseList.get(0));
            }
        });

        final String claimedIconUrl = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getClaimedIcon().getUrl(language).get(0);
        ImageLoader.getInstance().load(claimedIconUrl, new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

            }

            @Override
            public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                questView.setCompletedImage(responseList.get(0));
            }
        });


        // All remaining strip setup waits for the group icons. If this load fails, item count,
        // labels, states and colors are never applied.
        ImageLoader.getInstance().load(imageUrls, new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

            }

            @Override
            public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                // The presenter-supplied current group becomes the selected item.
                int questGroupIndex = quest.getCurrentGroupIndex();
                // Title and subtitle come from the quest's detail view. Footer text and the two
                // base colors come from the theme's quest section, taking the first color of each
                // background.
                questView.setItemCount(questGroupHolder.size())
                        .setCompletionStates(completionStates)
                        .setSelectedIndex(questGroupIndex)
                        .setStrokeWidth(4)
                        .setItemImages(responseList)
                        .setLabels(labels)
                        .setTitle(quest.getAssets().getDetailView().getTitle().getText().get(language), quest.getAssets().getDetailView().getTitle().getStyle())
                        .setSubtitle(quest.getAssets().getDetailView().getSubTitle().getText().get(language), quest.getAssets().getDetailView().getSubTitle().getStyle())
                        .setFooterText(LoyaltyManager.getInstance().getTheme().getLoyalty().getQuest().getDescription().getText().get(language))
                        .setUnselectedColor(Color.parseColor("#0d204f"))
                        .setBorderWidth(0)
                        .setTextColor(Color.WHITE)
                        .setColors(LoyaltyManager.getInstance().getTheme().getLoyalty().getQuest().getTitleBackground().getStyle().getColor().getColors().get(0),
                                LoyaltyManager.getInstance().getTheme().getLoyalty().getQuest().getSubTitleBackground().getStyle().getColor().getColors().get(0))
                        .setGradientColors(Color.parseColor("#14DFB8"), Color.parseColor("#994C40DD"))
                        .setStrokeColor(Color.parseColor("#8398FF"))
                        .setHighlightEnabled(false);
            }
        });
    }

    @Override
    public void showOffers(final List<Offers> offers) {
        // Hands the list to the grid adapter; offersAdapter must already exist from onCreate.
        offersAdapter.setOffers(offers);
    }

    /**
     * Created with the activity but uses presenter only at click time, after onCreate has set it
     * up.
     */
    OnItemClickListener<Offers> offersClickListener = new OnItemClickListener<Offers>() {
        @Override
        public void onItemClick(Offers item) {
            if (!isOnline()) {
                showToast("No internet connection available. Please try again later!");
                return;
            }
            // Routes by the offer's type string. Types not listed here fall through and do
            // nothing.
            switch (item.getType()) {
                case "STEP":
                    openDailyBonus(item.getId());
                    break;
                case "ACHIEVEMENTS":
                    try {
                        // The Achievement track call comes after this lookup, so an AuthException
                        // skips both tracking and navigation.
                        ArrayList<Item> achievementItems = presenter.getAchievementItems(item.getId());
                        loyaltyManager.getTracker().trackViewClick("Achievement");
                        startActivity(AchievementActivity.createIntent(MainMenuActivity.this, item.getAssets().getDetailView().getTitle().getText().get(language), achievementItems));
                    } catch (AuthException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MASTERGIFTPACK":
                    openGiftDetails(item.getAssets().getDetailView());
                    break;
                case "SCRATCH":
                    // Any status other than exactly "inactive" opens the scratch screen.
                    if (!item.getStatus().equals("inactive")) {
                        startActivity(ScratchActivity.createIntent(MainMenuActivity.this, item));
                    }
                    break;
                case "HAPPY_HOUR":
                case "HAPPY_DAY":
                    // Opens only when a detail view exists and the status is exactly "active". The
                    // dialog gets mode 2 and no tag.
                    if (item.getAssets().getDetailView() != null && item.getStatus().equals("active")) {
                        RewardDialogFragment dialogFragment = RewardDialogFragment.newInstance(item.getAssets().getDetailView(), 2);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(dialogFragment, null);
                        // commitAllowingStateLoss lets the dialog commit even after state has been
                        // saved, at the risk of losing it on restore.
                        ft.commitAllowingStateLoss();
                    }
                    break;
            }
        }
    };

    /**
     * Returns a boxed Boolean so null can act as a third state. Traced: ("locked", any) gives
     * null. ("claimed", 0) gives true. ("completed", 2) gives false. ("current", 0) gives null.
     * ("current", 3) gives false. A negative count, or any other status, also reaches the final
     * null.
     */
    private Boolean toStatusFlag(String status, int notifications) {
        if (status.equals("locked")) {
            return null;
        } else if (status.equals("completed") || status.equals("claimed")) {
            if (notifications == 0) {
                return true;
            } else if (notifications > 0) {
                return false;
            }
        } else if (status.equals("current")) {
            if (notifications == 0) {
                return null;
            } else if (notifications > 0) {
                return false;
            }
        }
        return null;
    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onRedeemRequested(int buttonId) {

    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorCode(int code) {
        // Error dialog built from the code with mode 1, tagged "ErrorDialog" so it can be found in
        // the fragment manager.
        RewardDialogFragment dialogFragment = RewardDialogFragment.newInstance(code, 1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "ErrorDialog");
        ft.commitAllowingStateLoss();
    }


    /**
     * Records the Daily Bonus click before opening the screen for that offer id.
     */
    public void openDailyBonus(String offerId) {
        loyaltyManager.getTracker().trackViewClick("Daily Bonus");
        startActivity(DailyBonusActivity.newIntent(this, offerId));
    }

    private void openGiftDetails(DetailView details) {
        loyaltyManager.getTracker().trackViewClick("Giftpack");
        startActivity(GiftActivity.createIntent(MainMenuActivity.this, details));
    }

    /**
     * Rebuilds the reward-group row from scratch. The list is kept for click lookup, and old
     * buttons are removed first so repeated calls don't stack duplicates.
     */
    @Override
    public void showRewardGroups(final List<RewardGroup> rewardGroups) {
        this.rewardGroups = rewardGroups;
        spendPointsLayout.removeAllViews();
        final float pixelsInset = DeviceUtils.dpToPx(5.0f, getApplicationContext());
        // Fits three buttons across the screen width, each with a 5dp margin on both sides. For
        // example, 1080 px wide at 3x density gives a 15 px inset, so (1080 - 90) / 3 = 330 px per
        // button. Three times (330 + 30) is exactly 1080.
        final int width = (int) (LoyaltyManager.getInstance().getWidthPixels() - pixelsInset * 6) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all buttons, so they all get the same width and margins.
        params.setMargins((int) pixelsInset, 0, (int) pixelsInset, 0);
        for (final RewardGroup rewardGroup : rewardGroups) {
            final WPButton button = new WPButton(this);
            button.setButtonId(rewardGroup.getId());
            // The clicked id is matched against the current field, not the captured group, so a
            // newer list wins. The first id match opens details, and no match does nothing.
            button.setOnItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String item) {
                    if (!isOnline()) {
                        showToast("No internet connection available. Please try again later!");
                        return;
                    }
                    if (MainMenuActivity.this.rewardGroups != null) {
                        for (int i = 0; i < MainMenuActivity.this.rewardGroups.size(); i++) {
                            if (item.equals(MainMenuActivity.this.rewardGroups.get(i).getId())) {
                                startActivity(RewardDetailsActivity.newIntent(MainMenuActivity.this, MainMenuActivity.this.rewardGroups.get(i)));
                                return;
                            }
                        }
                    }
                }
            });
            button.setLayoutParams(params);
            // The adapter's static helper fills the button's text and look for this group in the
            // current language.
            SpendPointChipAdapter.showRewardGroup(button, rewardGroup, language);
            spendPointsLayout.addView(button);
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // The toast is shown, then the screen closes.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Updates the header from the theme card. With no card, nothing changes.
     */
    @Override
    public void onPointsUpdated() {
        Card card = theme.getLoyalty().getCard();
        if (card != null) {
            WPText totalPoints = card.getTitle();
            WPText latest = card.getSubTitle();
            if (totalPoints.getText() != null) {
                // Current points use US grouping: 12345 becomes "12,345". Total points below go in
                // through String.valueOf, with no grouping.
                final String points = NumberFormat.getIntegerInstance(Locale.US).format(loyaltyManager.getPoints());
                String formattedPoints = totalPoints.getText().get(language)
                        .replace("$$TOTAL_POINTS$$", String.valueOf(loyaltyManager.getTotalPoints()))
                        .replace("$$CURRENT_POINTS$$", points);
                toolbarTitle.setDisplayText(formattedPoints)
                        .applyStyle(totalPoints.getStyle());
            }
            // The "latest" line shows only for a positive delta. Zero or a negative delta hides
            // it.
            if (loyaltyManager.getPointsDelta() > 0L) {
                latestPoints.setVisibility(View.VISIBLE);
                String diff = NumberFormat.getIntegerInstance(Locale.US).format(loyaltyManager.getPointsDelta());
                String formattedPoints = latest.getText().get(language)
                        .replace("$$LATEST_POINTS$$", diff);
                latestPoints.setDisplayText(formattedPoints)
                        .applyStyle(latest.getStyle());
            } else {
                latestPoints.setVisibility(View.GONE);
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_how_to_win_button) {
            if (!isOnline()) {
                showToast("No internet connection available. Please try again later!");
                return;
            }
            try {
                // As with Spend below, the Earn track call runs before getHowToWinPoints. A
                // NetworkException then leaves a tracked click with no screen opened.
                loyaltyManager.getTracker().trackViewClick("Earn");
                startActivity(EarnPointsActivity.createIntent(MainMenuActivity.this, presenter.getHowToWinPoints()));
            } catch (NetworkException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.spend_points_view_more) {
            if (!isOnline()) {
                showToast("No internet connection available. Please try again later!");
                return;
            }
            try {
                loyaltyManager.getTracker().trackViewClick("Spend");
                // On ParseException the spend screen is not opened. The "Spend" track call has
                // already run.
                startActivity(SpendPointsActivity.createIntent(MainMenuActivity.this, presenter.getSpendPoints()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.toolbar_close_button) {
            // Close behaves like the back button, via the superclass.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        spendPointsLayout = findViewById(R.id.spend_points_horizontal);
        latestPoints = findViewById(R.id.latest);
        progressBar = findViewById(R.id.progress_main_menu_bar);
        howToWinButton = findViewById(R.id.toolbar_how_to_win_button);
        tacticTitle = findViewById(R.id.tactic_title);
        spendPointsTitle = findViewById(R.id.spend_points_title);
        spendPointsViewMore = findViewById(R.id.spend_points_view_more);
        spendPointsBackground = findViewById(R.id.spend_points_bg);
        toolbarTitle = findViewById(R.id.toolbar_title);
        closeButton = findViewById(R.id.toolbar_close_button);
        closeButton.setOnClickListener(this);
        spendPointsViewMore.setOnClickListener(this);
        howToWinButton.setOnClickListener(this);
        TacticTiles tacticTiles = theme.getLoyalty().getTacticTiles();
        // The tactic title is set only when the theme defines tactic tiles.
        if (tacticTiles != null) {
            tacticTitle.setDisplayText(tacticTiles.getTitle().getText().get(language))
                    .applyStyle(tacticTiles.getTitle().getStyle()).self();
        }
        SpendPointsStart spendPoints = theme.getLoyalty().getSpendPoints();
        spendPointsTitle.setDisplayText(spendPoints.getTitle().getText().get(language)).applyStyle(spendPoints.getTitle().getStyle()).self();
        spendPointsViewMore.setDisplayText(spendPoints.getSubTitle().getText().get(language)).applyStyle(spendPoints.getSubTitle().getStyle()).self();
        WPAsset bg = spendPoints.getBackground();
        // A color background tints the view, and an image background is loaded into it. Any other
        // asset type leaves it untouched.
        if (bg instanceof WPColor) {
            spendPointsBackground.setColorStyle(((WPColor) bg).getStyle().getColor());
        } else if (bg instanceof WPImage) {
            ImageLoader.getInstance().display(((WPImage) bg).getUrl(language), spendPointsBackground);
        }
        WPImage closeIcon = theme.getLoyalty().getIcons().getCloseIcon();
        // A color icon tints the close button; an image icon is loaded into it. The information
        // icon below follows the same pattern for the how-to-win button.
        if ((Object) closeIcon instanceof WPColor) {
            this.closeButton.setColorStyle(((WPColor) (Object) closeIcon).getStyle().getColor());
        } else if (closeIcon instanceof WPImage) {
            ImageLoader.getInstance().display(closeIcon.getUrl(language), this.closeButton);
        }
        WPImage informationIcon = theme.getLoyalty().getIcons().getInformationIcon();
        if ((Object) informationIcon instanceof WPColor) {
            this.howToWinButton.setColorStyle(((WPColor) (Object) informationIcon).getStyle().getColor());
        } else if (informationIcon instanceof WPImage) {
            ImageLoader.getInstance().display(informationIcon.getUrl(language), this.howToWinButton);
        }

        // Offers are laid out three per row, with even spacing taken from the item_offset
        // dimension.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(this, R.dimen.item_offset));

        // The adapter shares the activity's language and formatter. Its clicks go to
        // offersClickListener.
        offersAdapter = new TacticAdapter(language, formatter);
        offersAdapter.setCornerRadius(theme.getCornerRadius());
        offersAdapter.setOnOfferClickListener(offersClickListener);
        recyclerView.setAdapter(offersAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracker teardown runs only when the activity is really finishing, not when it is recreated
        // for a configuration change such as rotation. This keeps the shared tracker open for the
        // new instance.
        if (!isChangingConfigurations()) {
            // The loyalty session ends, then its events are saved and uploaded.
            loyaltyManager.getTracker().endSession();
            loyaltyManager.getTracker().saveEvents();
            loyaltyManager.getTracker().uploadEvents();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * True only when there is an active network that reports itself connected. No active network
     * gives false.
     */
    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the offer adapter's timer while the screen is not in front.
        offersAdapter.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads loyalty data on every resume, including returns from the detail screens.
        presenter.loadLoyalty();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
