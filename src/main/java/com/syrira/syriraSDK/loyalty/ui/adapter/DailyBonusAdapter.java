/*
 * Shows the daily bonus steps as rows whose count, content and click handling are delegated to a
 * DailyBonusContract presenter. The adapter only inflates rows, stripes their background when
 * colors are set, and reports row taps to the presenter by position. Each holder exposes
 * updateState and setBackground for drawing a step's status and color.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.DailyBonusContract;
import com.syrira.syriraSDK.network.image.ImageLoader;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class DailyBonusAdapter extends RecyclerView.Adapter {

    private DailyBonusContract.Presenter presenter;
    private TextFormatter formatter;
    /**
     * Zero means unset; setColors should be called before rows are bound for striping and text
     * colors to apply.
     */
    private int oddColor, evenColor, textColor, claimedColor;

    public DailyBonusAdapter(DailyBonusContract.Presenter presenter, TextFormatter formatter) {
        this.presenter = presenter;
        this.formatter = formatter;
    }

    public DailyBonusAdapter.DailyBonusViewHolder inflateViewHolder(
            ViewGroup parent, int viewType) {
        return new DailyBonusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_bonus, parent, false));
    }

    public void setColors(int oddColor, int evenColor, int textColor, int claimedColor) {
        this.oddColor = oddColor;
        this.evenColor = evenColor;
        this.textColor = textColor;
        this.claimedColor = claimedColor;
    }

    /**
     * The presenter binds the step content first; striping happens only when both row colors are
     * non-zero, e.g. position 0 gets evenColor and position 3 gets oddColor. If either color is
     * unset the row background is left untouched.
     */
    public void bindItem(DailyBonusViewHolder holder, int position) {
        presenter.bindStepItem(position, holder);
        if (evenColor != 0 && oddColor != 0) {
            if (position % 2 == 0) {
                holder.setBackground(evenColor);
            } else {
                holder.setBackground(oddColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the presenter, so it must agree with the positions the
        // presenter accepts in bindStepItem and onStepClick.
        return presenter.getTotalSteps();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((DailyBonusViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * The whole row is clickable and forwards its current adapter position to the presenter.
     */
    public class DailyBonusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView stepCounter;
        private FrameLayout statusFrame;
        private ImageView statusImage;
        private ConstraintLayout layout;

        DailyBonusViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_layout);
            statusImage = itemView.findViewById(R.id.imageview_dailybonus_status_image);
            stepCounter = itemView.findViewById(R.id.textview_dailybonus_step_counter);
            statusFrame = itemView.findViewById(R.id.framelayout_dailybonus_status);
            itemView.setOnClickListener(this);
        }

        /**
         * order compares this row's step with the step to claim: -1 before it (claimed), 0 the
         * step to claim, 1 after it. currentStep is the row's 1-based step number.
         */
        public void updateState(int order, boolean claimable, int currentStep) {
            // Icons and the corner radius come from the global theme, not from values passed to
            // the adapter.
            LoyTheme theme = LoyaltyManager.getInstance().getTheme();
            stepCounter.setText(String.valueOf(currentStep));
            stepCounter.setTextColor(textColor);
            String icon;
            // Claimed steps get a rounded background in claimedColor; others have any background
            // cleared, so a recycled row does not keep a previous claimed look.
            if (order < 0) {
                DeviceUtils.setRoundedBackground(statusFrame, claimedColor, theme.getCornerRadius());
                icon = theme.getClaimedIcon();
            } else {
                statusFrame.setBackground(null);
                // The unlocked icon shows only for the step to claim when it is claimable; e.g.
                // order 0 with claimable false, or any order above 0, shows the locked icon.
                icon = order == 0 && claimable ? theme.getUnlockedIcon() : theme.getLockedIcon();
            }
            ImageLoader.getInstance().display(icon, statusImage);
        }

        public void setBackground(int color) {
            layout.setBackgroundColor(color);
        }

        @Override
        public void onClick(View view) {
            presenter.onStepClick(getAdapterPosition());
        }
    }



}
