/*
 * Shows a popup that lists the ways to earn points. createIntent packs a HowToWinPoints value into
 * a nested bundle. onCreate first builds the list and its adapter, then unpacks that value and
 * hands it to the presenter. The presenter calls back showRewards in the same call, which fills
 * the adapter.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.model.howtowin.HowToWinPoints;
import com.syrira.syriraSDK.loyalty.model.howtowin.Rewards;
import com.syrira.syriraSDK.loyalty.ui.adapter.RewardsAdapter;

import java.util.List;

public class EarnPointsActivity extends BasePopupActivity<EarnPointsContract.EarnPointsViewContract, EarnPointsContract.EarnPointsPresenterContract>
        implements EarnPointsContract.EarnPointsViewContract {

    private HowToWinPoints howToWinPoints;
    private RewardsAdapter rewardsAdapter;

    /**
     * The points object is stored under key "Earn" inside a bundle, and that bundle is stored as
     * the "bundle" extra. onCreate reads both keys back, so they must match. CLEAR_TOP with
     * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a new one.
     */
    public static Intent createIntent(Context context, @NonNull HowToWinPoints points) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Earn", points);

        Intent intent = new Intent(context, EarnPointsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected EarnPointsContract.EarnPointsPresenterContract createPresenter() {
        return new EarnPointsPresenter(language);
    }

    @Override
    public String getScreenName() {
        return "Earn";
    }

    @Override
    public void showRewards(List<Rewards> rewards) {
        // An empty list leaves the adapter's earlier rewards in place rather than clearing them.
        if (rewards.size() > 0) {
            rewardsAdapter.setRewards(rewards);
        }
    }

    @Override
    public String getToolbarTitle() {
        return " ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter must exist before the presenter gets the points, because setHowToWinPoints
        // calls showRewards at once, and showRewards writes into this adapter.
        rewardsAdapter = new RewardsAdapter(language);
        recyclerView.setAdapter(rewardsAdapter);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the extra, the presenter never receives data and the list stays empty.
        if (bundle != null) {
            howToWinPoints = bundle.getParcelable("Earn");
            presenter.setHowToWinPoints(howToWinPoints);
        }

        showTitle(formatter.format("learn_how_to_win_points"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen returns to the foreground.
        rewardsAdapter.notifyDataSetChanged();
    }
}
