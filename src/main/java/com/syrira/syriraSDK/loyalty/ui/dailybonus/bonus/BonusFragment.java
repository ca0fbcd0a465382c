/*
 * Shows a dialog where the user claims one bonus step by picking one of four cards. The cards are
 * tagged 0 to 3, and each tag indexes the step's reward list after that list is shuffled. Tapping
 * a card fades out its donut image for one second, then shows the points, asks
 * BonusFragmentPresenter to post the claim, and records the pick in BonusViewModel. That lets a
 * recreated dialog show the same reward again. The host activity must implement Listener and hears
 * onClaimFinished after a successful claim; a failed claim dismisses the dialog.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.remote.request.NotificationBatch;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyFragment;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.model.dailybonus.StepToClaim;
import com.syrira.syriraSDK.network.NetworkResponse;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Locale;

public class BonusFragment extends BaseLoyaltyFragment<BonusContract.View, BonusContract.Presenter, BonusViewModel>
    implements View.OnClickListener, BonusContract.View {

    /**
     * Created in onViewCreated, so it is null until the view exists; showPointsReward depends on
     * it.
     */
    private TextFormatter formatter;
    /**
     * Read from the arguments in onCreate; onViewCreated shuffles its value list in place.
     */
    private StepToClaim stepToClaim;

    private ProgressBar progressBar;
    /**
     * The four cards; the tag set on each in onViewCreated is its index into the reward list.
     */
    private ConstraintLayout layoutFirst,
            layoutSecond,
            layoutThird,
            layoutFourth;
    /**
     * Set once and never cleared, so only the first tap starts a claim. onStart sets it again on a
     * recreated dialog whose card was already picked.
     */
    private boolean isAnimating = false;
    private String bonusId;
    private Listener listener;

    /**
     * Stores the step as a Parcelable under "stepToClaim" and the id under "id"; onCreate reads
     * both back from the arguments.
     */
    public static BonusFragment newInstance(StepToClaim stepToClaim, String id) {
        Bundle args = new Bundle();

        BonusFragment fragment = new BonusFragment();
        args.putParcelable("stepToClaim", stepToClaim);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private void showPointsReward(View view, int points) {
        TextView pointsText = view.findViewById(R.id.textview_item_bonus_points);
        // Locale.US fixes the digit grouping whatever the device locale, so 1500 shows as "1,500".
        pointsText.setText(formatter.format("daily_bonus_points", NumberFormat.getNumberInstance(Locale.US).format(points)));

        // Swaps the donut image for the crack image and shows the points text on the given card.
        view.findViewById(R.id.imageview_item_bonus_donut).setVisibility(View.GONE);
        view.findViewById(R.id.imageview_item_bonus_main_crack).setVisibility(View.VISIBLE);
        view.findViewById(R.id.textview_item_bonus_points).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_bonus;
    }

    @Override
    protected BonusContract.Presenter createPresenter() {
        // The batch is built with the current user id and the type "bonus"; the presenter adds the
        // bonus id to it and sends it after a successful claim.
        return new BonusFragmentPresenter(new NotificationBatch(LoyaltyManager.getInstance().getUserId(), "bonus"));
    }

    @Override
    protected BonusViewModel createViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the recorded pick
        // outlives a configuration change.
        return ViewModelProviders.of(this).get(BonusViewModel.class);
    }

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClaimError(int errCode) {
        // The error code is ignored; the dialog closes and the list is not reloaded.
        dismiss();
    }

    /**
     * view is the tapped card; its tag chooses which reward is claimed.
     */
    void animateClaim(View view) {
        if (!isAnimating) {
            isAnimating = true;
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
            // The fade takes 1000 ms, and the claim starts only when it ends.
            fadeOut.setDuration(1000);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without a bonus id, nothing is revealed or claimed, and the card stays
                    // faded.
                    if (!TextUtils.isEmpty(bonusId)) {
                        int step = stepToClaim.getStep();
                        // the view's tag is the index of the reward in the shuffled value list
                        int points = stepToClaim.getValue().get(Integer.valueOf(view.getTag().toString())).getPoints();
                        showPointsReward(view, points);
                        presenter.claimStep(bonusId, step, "points", points);
                        // Saved so that onStart on a recreated dialog can show the same card and
                        // points.
                        viewModel.setPendingReward(Integer.valueOf(view.getTag().toString()), points);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The fade runs on the card's donut image, not on the whole card.
            view.findViewById(R.id.imageview_item_bonus_donut).startAnimation(fadeOut);
        }
    }

    @Override
    public void onEvent(NetworkResponse response) {

    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClaimSucceeded() {
        // Tells the host activity the claim is done, so it reloads the bonus.
        listener.onClaimFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Listener fails at once with a RuntimeException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        animateClaim(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            stepToClaim = args.getParcelable("stepToClaim");
            bonusId = args.getString("id");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so the fragment does not hold the activity after detaching.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pushes the id on every start, because claimStep builds its request path from the
        // presenter's copy.
        if (bonusId != null) {
            presenter.setBonusId(bonusId);
        }
        // The tags are Integer objects, and findViewWithTag compares with equals, so the boxed
        // selectedIndex finds the same card. Setting isAnimating blocks a second claim.
        if (viewModel.isPointsReady() && getView().findViewWithTag(viewModel.getSelectedIndex()) != null) {
            isAnimating = true;
            showPointsReward(getView().findViewWithTag(viewModel.getSelectedIndex()), viewModel.getPoints());
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // A transparent window background leaves only the dialog layout's own shapes visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layoutFirst = v.findViewById(R.id.include1);
        layoutFirst.setTag(0);
        layoutSecond = v.findViewById(R.id.include2);
        layoutSecond.setTag(1);
        layoutThird = v.findViewById(R.id.include3);
        layoutThird.setTag(2);
        layoutFourth = v.findViewById(R.id.include4);
        layoutFourth.setTag(3);

        formatter = new TextFormatter(getActivity(), LoyaltyManager.getInstance());
        // The list is shuffled in place, so a recreated view may pair cards with other rewards;
        // for that reason onStart shows the saved points instead of reading the list again.
        if (stepToClaim != null && !stepToClaim.getValue().isEmpty()) {
            Collections.shuffle(stepToClaim.getValue());
        }

        progressBar = v.findViewById(R.id.progress_bonus_bar);

        if (savedInstanceState != null) {
            // getInt returns 0 when "status" is missing. 200 is treated as success, any other
            // non-zero value as an error that dismisses the dialog, and 0 as no outcome.
            int status = savedInstanceState.getInt("status");
            hideProgress();
            if (status == 200) {
                if (listener != null) {
                    listener.onClaimFinished();
                }
            } else if (status != 0) {
                onClaimError(status);
            }
        }

        TextView title = v.findViewById(R.id.textview_dailog_bonus_title);
        title.setTextColor(theme.getTextColor());
        title.setText(formatter.format("daily_bonus_dialog_title"));

        // Each card position always gets the same gradient, whatever reward the shuffle placed
        // behind it.
        layoutFirst.setBackgroundResource(R.drawable.bg_green_gradient);
        layoutSecond.setBackgroundResource(R.drawable.bg_blue_gradient);
        layoutThird.setBackgroundResource(R.drawable.bg_orange_gradient);
        layoutFourth.setBackgroundResource(R.drawable.bg_purple_gradient);

        // All four cards share this fragment as their click listener, so a tap on any of them
        // reaches animateClaim.
        layoutFirst.setOnClickListener(this);
        layoutSecond.setOnClickListener(this);
        layoutThird.setOnClickListener(this);
        layoutFourth.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity; onAttach requires it.
     */
    public interface Listener {
        void onClaimFinished();
    }
}
