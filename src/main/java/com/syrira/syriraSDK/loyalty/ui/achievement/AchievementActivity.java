/*
 * Hosts the achievement screen. It reads a title and a list of items from the launching intent,
 * builds two themed tabs, and swaps a list fragment into the frame whenever the presenter picks a
 * tab. On start it hands the items to the presenter and selects tab 0. Each later tab change calls
 * selectTab, which answers through showAvailable or showHistory. If the presenter stored a status
 * while no view was attached, the next start replays it through onEvent instead of reloading the
 * items.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTabLayout;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.achievement.tabs.AvailableFragment;
import com.syrira.syriraSDK.loyalty.ui.achievement.tabs.HistoryFragment;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.util.ArrayList;

public class AchievementActivity extends BasePopupActivity<AchievementContract.View, AchievementContract.Presenter>
        implements TabLayout.BaseOnTabSelectedListener, RewardDialogFragment.OnDialogInteractionListener, AchievementContract.View {
    private ArrayList<Item> items;
    private String title;
    private WPTabLayout tabLayout;

    /**
     * Nests the items and the title in a bundle stored under "bundle". onCreate reads back the
     * same three keys, so renaming a key on one side breaks the other. SINGLE_TOP with CLEAR_TOP
     * clears activities above an existing instance and delivers the intent to that instance rather
     * than creating a second one.
     */
    public static Intent createIntent(Context context, String title, ArrayList<Item> items) {
        Bundle extra = new Bundle();
        Intent intent = new Intent(context, AchievementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        extra.putParcelableArrayList("extra_data", items);
        extra.putString("title", title);
        intent.putExtra("bundle", extra);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achievement;
    }

    @Override
    protected AchievementContract.Presenter createPresenter() {
        // Builds the presenter from a NotificationBatch made of the current user id and the string
        // "achievement", plus this screen's name.
        return new AchievementPresenter(new NotificationBatch(loyaltyManager.getUserId(), "achievement"), getScreenName());
    }

    @Override
    public String getScreenName() {
        return "Achievement";
    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onRedeemRequested(int adapterPosition) {

    }

    @Override
    public String getToolbarTitle() {
        // Returns a blank placeholder title. A real title given in the intent is set through
        // showTitle in onCreate instead.
        return " ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the nested bundle, items and title stay null and no title is shown.
        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras != null) {
            items = extras.getParcelableArrayList("extra_data");
            title = extras.getString("title");
        }

        if (title != null && !title.isEmpty()) {
            showTitle(title);
        }

        // Both tabs use the font of the theme's selected-tab text style, since applyTypeface gets
        // a single typeface.
        Typeface typeface = loyaltyManager.getTypeface(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getFont().getFontName());

        tabLayout = findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText(formatter.format("available")));
        tabLayout.addTab(tabLayout.newTab().setText(formatter.format("history")));
        // The arguments are the normal color and then the selected color, each the first entry of
        // its style's color list. Color.parseColor throws IllegalArgumentException on a string it
        // cannot parse.
        tabLayout.setTabTextColors(
                Color.parseColor(theme.getLoyalty().getTabs().getUnselectedTabText().getStyle().getColor().getColors().get(0)),
                Color.parseColor(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0)));
        tabLayout.setSelectedTabIndicatorColor(
                Color.parseColor(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0))
        );
        // The listener is added after both tabs exist. TabLayout auto-selects the first tab when
        // it is added, so that selection fires no callback here.
        tabLayout.addOnTabSelectedListener(this);
        // Must run after the tabs are added, because it walks the tab views that already exist.
        applyTypeface(typeface);
    }

    /**
     * Walks the TabLayout view tree: child 0 is the strip holding one view per tab, and every
     * AppCompatTextView inside a tab gets the typeface and a size of 18sp. Tabs added after this
     * call keep their default font and size.
     */
    public void applyTypeface(Typeface typeface) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setTextSize(18);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = presenter.getBundle();
        // A status stored while no view was attached is shown once, instead of the items
        if (bundle != null && bundle.containsKey("status")) {
            // The key is removed before the status is replayed, so it shows only once and the next
            // start takes the items branch.
            int status = bundle.getInt("status");
            bundle.remove("status");
            onEvent(new NetworkResponse(status, ""));
        } else {
            // Re-splits the intent items on every start. selectTab(0) is called directly because
            // tab 0 is usually already selected, and selecting it again fires onTabReselected, not
            // onTabSelected.
            presenter.setItems(items);
            presenter.selectTab(0);
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 shows the available list and position 1 the history list; the presenter
        // ignores other positions.
        presenter.selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showHistory(ArrayList<Item> items) {
        showFragment(HistoryFragment.newInstance(items));
    }

    @Override
    public void showAvailable(ArrayList<Item> items) {
        showFragment(AvailableFragment.newInstance(items));
    }

    /**
     * replace removes whatever fragment is in the frame, so only one tab list exists at a time.
     * commit schedules the change rather than running it at once.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
