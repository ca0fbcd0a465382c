/*
 * Shows a list of ways to earn points, one row per reward, with a localized title and a
 * description whose reward placeholder is replaced by the reward's points. There is a single row
 * type, and rows are not clickable.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.howtowin.Rewards;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RewardsAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; null is treated as empty by getItemCount.
     */
    private List<Rewards> rewards;
    private String language;

    public RewardsAdapter(String language) {
        this.language = language;
    }

    @NonNull
    public RewardsAdapter.RewardViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn_points, parent, false));
    }

    public void bindItem(@NonNull RewardsAdapter.RewardViewHolder holder, int position) {
        // The reward is read at the holder's current adapter position.
        holder.bind(rewards.get(holder.getAdapterPosition()));
    }

    /**
     * Replaces the whole list and refreshes every row.
     */
    public void setRewards(List<Rewards> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == rewards ? 0 : rewards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RewardsAdapter.RewardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {

        private WPTextView title;
        private WPTextView description;

        RewardViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }

        public void bind(Rewards reward) {
            // A null reward or null assets leaves the row blank. The title and the description
            // are each optional, and one that is missing shows nothing.
            title.setDisplayText("");
            description.setDisplayText("");
            if (reward != null && reward.getAssets() != null) {
                InfoView infoView = reward.getAssets().getInfoView();
                // Text and style are read by language from the reward's own info view.
                if (infoView.getTitle() != null) {
                    title.setDisplayText(infoView.getTitle().getText().get(language))
                            .applyStyle(reward.getAssets().getInfoView().getTitle().getStyle());
                }

                if (infoView.getDescription() != null) {
                    // Points use US integer grouping, e.g. 2500 becomes "2,500", before replacing
                    // $$REWARD_AMOUNT$$ in the description.
                    String formattedRewardAmount = NumberFormat.getIntegerInstance(Locale.US)
                            .format(reward.getPoints());
                    String text = infoView.getDescription().getText().get(language).replace("$$REWARD_AMOUNT$$", formattedRewardAmount);
                    description.setDisplayText(text)
                            .applyStyle(reward.getAssets().getInfoView().getDescription().getStyle());
                }

            }
        }
    }

}
