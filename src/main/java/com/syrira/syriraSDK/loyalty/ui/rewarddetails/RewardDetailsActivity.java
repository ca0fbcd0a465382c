/*
 * Shows one reward group's rewards and the user's points, and routes reward selection and
 * redemption through a RewardDetailsPresenter. onCreate reads the group from the launch intent and
 * sets up the list. Each onResume hands the rewards and current points to the presenter, which
 * calls back showRewards. Tapping an affordable reward asks the presenter to store it, and the
 * presenter's onMessage callback opens a confirmation dialog whose acceptance triggers
 * presenter.redeem. Confirmation and status dialogs share the tag "redeem_tag", so
 * dismissRedeemDialog can find whichever one was added.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.RewardAdapter;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RewardDetailsActivity extends BasePopupActivity<RewardDetailsContract.View, RewardDetailsContract.Presenter> implements RewardDialogFragment.OnDialogInteractionListener,
        OnItemClickListener<Reward>, RewardDetailsContract.View  {

    /**
     * Null when the intent carries no bundle or parcel; onCreate and onResume then skip all
     * group-dependent work, but showPoints reads it unchecked, so it must only run once a group is
     * set.
     */
    private RewardGroup rewardGroup;
    private WPTextView pointsTextView;
    /**
     * Set by onItemClick and read by onRedeemRequested, so a reward must be tapped before the
     * confirmation dialog is accepted.
     */
    private String redeemRewardId;
    private RewardAdapter rewardAdapter;

    /**
     * The group is nested in a bundle under "bundle"/"extra_data", the same keys onCreate reads;
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of stacking a new one.
     */
    public static Intent newIntent(Context context, RewardGroup rewardGroup) {
        Bundle bundle = new Bundle();
        Intent i = new Intent(context, RewardDetailsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putParcelable("extra_data", rewardGroup);
        i.putExtra("bundle", bundle);
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected RewardDetailsContract.Presenter createPresenter() {
        // The notification batch is bound to the current user id, and the same language is used
        // for title, subtitle and adapter text.
        return new RewardDetailsPresenter(new ScratchRequester(),new NotificationBatch(loyaltyManager.getUserId(), "reward"), language);
    }

    @Override
    public String getScreenName() {
        return "RewardGroup";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        pointsTextView =  findViewById(R.id.points_textView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the points known now; showPoints pushes later balances into it.
        rewardAdapter = new RewardAdapter(language, formatter);
        rewardAdapter.setClickListener(this);
        rewardAdapter.setUserPoints(loyaltyManager.getPoints());

        rewardAdapter.setButtonBackgrounds(theme.getLoyalty().getButtons().getEnabledButton().getBackground(),
                theme.getLoyalty().getButtons().getDisabledButton().getBackground());

        recyclerView.setAdapter(rewardAdapter);

        Bundle extras = getIntent().getBundleExtra("bundle");
        if (extras != null) {
            // The bundle needs the class loader of RewardGroup to unparcel it; without it reading
            // the parcelable can fail.
            extras.setClassLoader(RewardGroup.class.getClassLoader());
            rewardGroup = extras.getParcelable("extra_data");
        }

        if (rewardGroup != null) {
            // The title is chosen by language; a missing or empty translation leaves the current
            // title unchanged.
            String title = rewardGroup.getAssets().getDetailView().getTitle().getText().get(language);
            if ((title != null) && !title.isEmpty())
                showTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardGroup != null) {
            // Runs on every resume, so rewards are resent, notification subscriptions are sent
            // again, and the presenter gets the singleton's balance before any click is checked by
            // canAfford.
            presenter.onRewardsLoaded(rewardGroup.getRewards(), rewardGroup.getId());
            presenter.setPoints(LoyaltyManager.getInstance().getPoints());
            showPoints(LoyaltyManager.getInstance().getPoints());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes a redeem dialog still showing from before the activity was stopped.
        dismissRedeemDialog();
    }

    @Override
    public void showPoints(long points){
        // The subtitle's "$$CURRENT_POINTS$$" placeholder is replaced with the points in US
        // grouping, for example 12345 becomes "12,345"; with no subtitle for the language, neither
        // the text view nor the adapter is updated.
        String subtitle = rewardGroup.getAssets().getDetailView().getSubTitle().getText().get(language);
        if ( subtitle != null ) {
            String myPoints = subtitle.replace("$$CURRENT_POINTS$$", NumberFormat.getIntegerInstance(Locale.US).format(points));
            pointsTextView.setDisplayText(myPoints).applyStyle(rewardGroup.getAssets().getDetailView().getSubTitle().getStyle());
            pointsTextView.setVisibility(View.VISIBLE);
            if(rewardAdapter!=null){
                rewardAdapter.setUserPoints(points);
            }
        }
    }

    @Override
    public void onItemClick(Reward reward) {
        // Clicks on rewards without a price, or priced above the presenter's points, are ignored.
        if(reward.getPrice() == null || !presenter.canAfford(reward.getPrice().getPoints()))
            return;

        // Kept for onRedeemRequested; the presenter's detail request is sent with source "REWARD".
        redeemRewardId = reward.getId();
        presenter.storeReward(reward.getId(),"REWARD");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter keeps this same Bundle, so a redeem success arriving with no view attached
        // can still write "status" into it.
        presenter.setSavedState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A status stored while no view was attached is shown when the screen starts again.
        Bundle state = presenter.getSavedState();
        if(state!=null && state.containsKey("status")){
            showRedeemStatus(state.getInt("status"));
        }
    }

    @Override
    public void showRewards(List<Reward> rewards) {
        rewardAdapter.setRewards(rewards);
    }

    @Override
    public void showRedeemDialog(JSONObject json) {
        // The reply JSON is wrapped as a 200 response and opened as type 3, the only type
        // onRedeemRequested turns into a redeem call.
        RewardDialogFragment dialogFragment = RewardDialogFragment.newInstance(new NetworkResponse(200,json.toString()), 3);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment,"redeem_tag");
        // State loss is allowed because presenter callbacks can arrive after the activity has
        // saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onRedeemRequested(int type) {
        // Logged at error level even though it records a normal acceptance.
        SdkLog.error("User Accepts the Reward with ID : "+redeemRewardId);
        if(type==3)
            presenter.redeem(redeemRewardId);
    }

    @Override
    public String getToolbarTitle() {
        return " ";
    }

    @Override
    public void dismissRedeemDialog() {
        RewardDialogFragment myDialog = (RewardDialogFragment)getSupportFragmentManager().findFragmentByTag("redeem_tag");
        // Only a dialog that is currently visible is dismissed.
        if ( myDialog != null )
            if ( myDialog.isVisible() )
                myDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showRedeemStatus(int status) {
        // Type 1 shows the status code, such as 200 after a successful redemption or the server's
        // code after a failure.
        RewardDialogFragment dialogFragment = RewardDialogFragment.newInstance(status, 1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment,"redeem_tag");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
