/*
 * Shows a popup screen of reward-group chips built from a SpendPoints object that arrives in the
 * launching intent, and opens the reward details screen when a chip is tapped. createIntent wraps
 * the SpendPoints in a nested bundle. onCreate unpacks it, hands it to the presenter and feeds its
 * groups to a SpendPointChipAdapter laid out as a left-aligned flow of chips. A tap travels from
 * the adapter through onItemClick and onRewardGroupClicked to openRewardDetails. The presenter,
 * language and formatter used here are inherited from BasePopupActivity.
 */
package com.syrira.syriraSDK.loyalty.ui.spendpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.FlowLayoutManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.FlowAlignment;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.spendpoints.SpendPoints;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.SpendPointChipAdapter;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class SpendPointsActivity extends BasePopupActivity<SpendPointsContract.SpendPointsContractView, SpendPointsContract.SpendPointsContractPresenter> implements OnItemClickListener, SpendPointsContract.SpendPointsContractView {

    /**
     * Set from the launch intent in onCreate; it stays null if the intent carried no "bundle"
     * extra.
     */
    private SpendPoints spendPoints;

    /**
     * Kept as a field so onResume can refresh the chips.
     */
    private SpendPointChipAdapter adapter;

    /**
     * The "bundle" and "Spend" keys must match the ones onCreate reads. SINGLE_TOP with CLEAR_TOP
     * means that if this screen is already in the task, the screens above it are closed and the
     * existing instance receives the intent instead of a new one being created.
     */
    public static Intent createIntent(Context context, SpendPoints spendPoints) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, SpendPointsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putParcelable("Spend", spendPoints);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected SpendPointsContract.SpendPointsContractPresenter createPresenter() {
        return new SpendPointsPresenter(language);
    }

    @Override
    public String getScreenName() {
        return "Spend";
    }

    /**
     * Looks up the group's info title in the language-keyed text map only to log it, then starts
     * the details screen for the same group.
     */
    public void openRewardDetails(RewardGroup rewardGroup) {
        String title = rewardGroup.getAssets().getInfoView().getTitle().getText().get(language);
        SdkLog.debug("RewardGroup", title);
        startActivity(RewardDetailsActivity.newIntent(SpendPointsActivity.this, rewardGroup));
    }

    /**
     * The adapter passes its item as an Object; the cast assumes every item it holds is a
     * RewardGroup, as set in onCreate.
     */
    @Override
    public void onItemClick(Object item) {
        onRewardGroupClicked((RewardGroup) item);
    }

    @Override
    public String getToolbarTitle() {
        return " ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the layout and the inherited presenter exist before they
        // are used below.
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DeviceUtils.getScreenDiagonal(metrics);

        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras != null) {
            spendPoints = extras.getParcelable("Spend");
            presenter.setSpendPoints(spendPoints);
        }

        setToolbarTitle("spend_points");
        // The toolbar gets the key itself, while the visible title is the text the inherited
        // formatter returns for that key.
        showTitle(formatter.format("spend_points"));

        FlowLayoutManager flLayoutManager = new FlowLayoutManager();
        flLayoutManager.setAlignment(FlowAlignment.LEFT);
        // Auto-measure lets the RecyclerView size itself to the wrapped rows of chips.
        flLayoutManager.setAutoMeasureEnabled(true);

        RecyclerView recycleView = findViewById(R.id.recycler_view);
        recycleView.setLayoutManager(flLayoutManager);
        adapter = new SpendPointChipAdapter(language);
        // Taps on chips come back to this activity through onItemClick.
        adapter.setClickListener(this);
        recycleView.setAdapter(adapter);
        // The groups are read from the SpendPoints unpacked above and given to the adapter after
        // it is attached.
        adapter.setRewardGroups(spendPoints.getRewardGroups());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every chip whenever the screen returns to the foreground, such as after the
        // details screen closes.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void onRewardGroupClicked(RewardGroup rewardGroup) {
        openRewardDetails(rewardGroup);
    }


}
