/*
 * Runs the daily bonus screen: a list with one row per bonus step, backed by a DailyBonusPresenter
 * that keeps the loaded bonus and is handed to DailyBonusAdapter. The bonus id arrives as the
 * "extra_data" extra and goes to the presenter in onCreate or onNewIntent. onResume then asks the
 * presenter to load the bonus. The presenter calls back through onShow, hideProgress and
 * refreshList to drive the progress bar and redraw the rows. For a claimable step, showClaimDialog
 * opens BonusFragment, and its onClaimFinished reloads the bonus so the list shows the claimed
 * step.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.loyalty.ui.adapter.DailyBonusAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.AlternatingSpacingDecoration;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus.BonusFragment;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class DailyBonusActivity extends BaseLoyaltyActivity<DailyBonusContract.View, DailyBonusContract.Presenter>
  implements DailyBonusContract.View, BonusFragment.Listener {

  private ProgressBar progressBar;

  private DailyBonusAdapter adapter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_daily_bonus;
  }

  @Override
  protected DailyBonusContract.Presenter createPresenter() {
    return new DailyBonusPresenter();
  }

  @Override
  public String getScreenName() {
    return getString(R.string.daily_bonus_title);
  }

  @Override
  public void onShow() {
    // progressBar is null until onCreate looks it up, so calls made before that do nothing.
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onStepClick(int position) {

  }

  @Override
  public void showClaimDialog(StepToClaim stepToClaim, String id) {
    BonusFragment.newInstance(stepToClaim, id).show(getSupportFragmentManager(), "tst");
  }

  @Override
  public String getToolbarTitle() {
    // Returns a single space rather than a real title; onCreate sets the visible title from the
    // "daily_bonus_title" key.
    return " ";
  }

  @Override
  public void hideProgress() {
    if (progressBar != null) {
      // INVISIBLE keeps the bar's space in the layout, unlike the GONE used by the claim dialog.
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void refreshList() {
    // Redraws every row; the presenter calls this after a bonus response has replaced its data.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClaimFinished() {
    // BonusFragment calls this after a successful claim, so the list is reloaded and shows the new
    // step state.
    presenter.loadBonus();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout headerBackground = findViewById(R.id.linearlayout_earnpoints);
    TextView headerTitle = findViewById(R.id.textview_earnpoints_layout_title);
    RecyclerView recyclerView = findViewById(R.id.recycler_view);
    progressBar = findViewById(R.id.progress_dailybonus_bar);

    // The header takes its background, corner radius and text color from the theme.
    DeviceUtils.setRoundedBackground(headerBackground, theme.getBgColor(), theme.getCornerRadius());
    headerTitle.setTextColor(theme.getTextColor());

    Bundle extras = getIntent().getExtras();
    // The id is handed over here, before onResume starts the first load.
    if (extras != null) {
      presenter.setBonusId(extras.getString("extra_data"));
    }

    headerTitle.setText(formatter.format("come_back_every_day_for_bigger_rewards"));
    setToolbarTitle("daily_bonus_title");
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new AlternatingSpacingDecoration(1));
    adapter = new DailyBonusAdapter(presenter, formatter);
    // Colors go in this order: odd row background, even row background, text, tip background.
    adapter.setColors(theme.getOddTableViewCellBgColor(),
        theme.getEvenTableViewCellBgColor(),
        theme.getTextColor(),
        theme.getEarnPointsTipBgColor());
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A reused instance takes the bonus id of the intent that reopened it; onResume then loads it.
    setIntent(intent);
    presenter.setBonusId(intent.getStringExtra("extra_data"));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every return to the foreground, including after onNewIntent has set a new id.
    presenter.loadBonus();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * Builds the intent shape this screen reads, with the bonus id under "extra_data".
   */
  public static Intent newIntent(Context context, String id) {
    Intent intent = new Intent(context, DailyBonusActivity.class);
    // If an instance already exists, the activities above it are cleared, and SINGLE_TOP reuses
    // that instance, through onNewIntent, instead of creating a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("extra_data", id);
    return intent;
  }
}
