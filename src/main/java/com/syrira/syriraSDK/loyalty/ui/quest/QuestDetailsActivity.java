/*
 * Shows the details of one quest in a list and forwards reward claims to its presenter.
 * createIntent packs the quest id and position into extras. onCreate reads them and sets up the
 * RecyclerView with a QuestAdapter styled from the theme, and onStart passes the arguments to the
 * presenter and asks it to load. The presenter answers through showQuest, which sets the title and
 * hands the quest to the adapter, and item clicks go back to the presenter as redemptions.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.QuestAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.UniformSpacingDecoration;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment.OnDialogInteractionListener;

public class QuestDetailsActivity extends BasePopupActivity<QuestContract.QuestViewApi, QuestContract.QuestPresenterApi>
        implements OnDialogInteractionListener, OnItemClickListener, QuestContract.QuestViewApi {
    private String questId;
    private int position;
    private LinearLayoutManager layoutManager;
    private QuestAdapter questAdapter;

    public static Intent createIntent(Context context, String questId, int position) {
        Intent intent = new Intent(context, QuestDetailsActivity.class);
        intent.putExtra("questId", questId);
        intent.putExtra("position", position);
        // CLEAR_TOP with SINGLE_TOP clears any activities above an existing instance of this
        // screen and reuses that instance rather than starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quest_details;
    }

    @Override
    protected QuestContract.QuestPresenterApi createPresenter() {
        // Each presenter gets its own ScratchRequester and the language held by the base class.
        return new QuestDetailsPresenter(new ScratchRequester(), language);
    }

    @Override
    public String getScreenName() {
        return "Quest";
    }

    @Override
    public void showQuest(Quest quest) {
        // The title comes from the first quest group in the current language; with no groups, the
        // placeholder title set in onCreate stays.
        if(quest.getQuestGroups().size() >= 1)
            showTitle(quest.getQuestGroups().get(0).getAssets().getInfoView().getTitle().getText().get(language));
        questAdapter.setQuest(quest);
    }

    @Override
    public void onItemClick(Object id) {
        // Clicked ids are redemption id strings, and any other type fails with a
        // ClassCastException.
        String redemptionId = (String)id;
        redeem(redemptionId);
    }

    @Override
    public void showRedemption(String title, String claimAction, String subtitle) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onRedeemRequested(int rewardId) {

    }

    @Override
    public String getToolbarTitle() {
        return " ";
    }

    public void redeem(String redemptionId) {
        presenter.redeem(redemptionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, questId stays null and onStart skips loading.
        if(extras != null) {
            questId = extras.getString("questId");
            position = extras.getInt("position");
        }

        showTitle(" ");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(this, R.dimen.item_offset));

        // The adapter has to exist before onStart starts a load, because a quest reply ends in
        // questAdapter.setQuest.
        questAdapter = new QuestAdapter(language, formatter, this);
        questAdapter.setClaimListener(this);
        questAdapter.setLayoutMetrics(theme.getBgColor(), theme.getTextColor(), theme.getQuestPendingColor(),
                theme.getQuestCurrentColor(), theme.getQuestCompletedColor(), theme.getQuestCircleWidth());
        questAdapter.setTopMargin(theme.getCornerRadius());
        recyclerView.setAdapter(questAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the quest. The arguments must be
        // set before loadQuest, which reads them.
        if(TextUtils.isEmpty(questId))
            return;
        presenter.setQuestArgs(questId, position);
        presenter.loadQuest();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
