/*
 * Lists spendable rewards, one row each, with title, description, icon and a price button.
 * setRewards replaces the list and rebinds every row. setUserPoints and setButtonBackgrounds only
 * store values that are read when a row binds, so a change shows only on the next bind. The button
 * background is the enabled one when the price is within the user's points and the disabled one
 * otherwise. A tap on any row hands its Reward to the click listener.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RewardAdapter extends RecyclerView.Adapter {

    private String language;
    private OnItemClickListener<Reward> clickListener;
    private List<Reward> rewards;
    private WPAsset enabledBackground;
    private WPAsset disabledBackground;
    private TextFormatter localizer;
    /**
     * Starts at 0, so until setUserPoints is called only rewards priced at 0 points get the
     * enabled background.
     */
    private long userPoints;


    public RewardAdapter(String language, TextFormatter localizer) {
        this.language = language;
        rewards = new ArrayList<>();
        this.localizer = localizer;

    }

    private Reward getReward(int position) {
        return rewards.get(position);
    }

    @NonNull
    public RewardHolder inflateReward(@NonNull ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reward, parent, false));
    }

    public void setUserPoints(long userPoints) {
        this.userPoints = userPoints;
    }

    public void setButtonBackgrounds(WPAsset enabledBackground, WPAsset disabledBackground) {
        this.enabledBackground = enabledBackground;
        this.disabledBackground = disabledBackground;
    }

    public void setClickListener(OnItemClickListener<Reward> clickListener) {
        this.clickListener = clickListener;
    }

    public void bindReward(@NonNull RewardHolder holder, int position) {
        // An out-of-range position, including -1 when the holder has none, makes ArrayList.get
        // throw IndexOutOfBoundsException. That is only logged, and the row keeps whatever it
        // showed before.
        try {
        position = holder.getAdapterPosition();

            holder.bind(getReward(position));
        } catch (IndexOutOfBoundsException e) {
            SdkLog.info("Offers are empty");
        }
    }


    /**
     * null is accepted and shows no rows.
     */
    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (rewards == null) {
            return 0;
        }
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindReward((RewardHolder)holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateReward(parent, viewType);
    }


    /**
     * The click handler is set once in the constructor. reward is replaced at each bind, so a tap
     * always reports the reward currently bound to this row.
     */
    public class RewardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WPTextView titleView;
        WPTextView descriptionView;
        WPImageView iconView;
        Reward reward;
        WPTextResizedButton button;

        RewardHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.reward_title);
            descriptionView = itemView.findViewById(R.id.reward_description);
            iconView = itemView.findViewById(R.id.reward_image);
            button = itemView.findViewById(R.id.CButton);
            button.setOnClickListener(this);
        }

        /**
         * A colour applies at once and an image arrives asynchronously. null or any other asset
         * type leaves the background unchanged, which can be the one from a reward shown earlier
         * in this reused holder.
         */
        private void styleButton(WPAsset asset) {
            if (asset instanceof WPColor) {
               button.setColorStyle(((WPColor)asset).getStyle().getColor());

            } else if (asset instanceof WPImage) {
                ImageLoader.getInstance().load(((WPImage)asset).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                    @Override
                    public void onError(BaseRequest<Bitmap> request, int ecode) {

                    }

                    @Override
                    public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                        button.setBackgroundImages(response);
                    }
                });
            }
        }

        public void bind(Reward reward) {
            this.reward = reward;

            WPText title = reward.getAssets().getInfoView().getTitle();
            WPText description = reward.getAssets().getInfoView().getDescription();

            if (title != null) {
                titleView.setDisplayText(title.getText().get(language)).applyStyle(title.getStyle());
            }

            if (description != null) {
                // The description shows the metadata amount, not the price. For example, 2500
                // becomes "2,500" in place of $$REWARD_AMOUNT$$.
                String points = NumberFormat.getIntegerInstance(Locale.US).format(
                        reward.getMetadata().getAmount());

                descriptionView.setDisplayText(description.getText().get(language).replace("$$REWARD_AMOUNT$$", points)).applyStyle(description.getStyle());
            }

            WPImage image = reward.getAssets().getInfoView().getIcon();
            if (image != null) {
                ImageLoader.getInstance().display(image.getUrl(language), iconView);
            }

            // A reward without a price shows no price, and one without notifications no icon.
            button.setIcon(null);
            if (reward.getPrice() != null) {

                String price = NumberFormat.getIntegerInstance(Locale.US).format(reward.getPrice().getPoints());

                button.setText(localizer.format("points_p", price)).setAutoResize(true)
                        .applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getButton().getStyle());

                // The comparison is inclusive. With 500 points, a reward priced at 500 gets the
                // enabled background and one priced at 501 gets the disabled one.
                styleButton((reward.getPrice().getPoints() <= userPoints) ? enabledBackground : disabledBackground);

                if (reward.getNotifications().getEnabled()) {
                    // Only the first URL of the notification icon is used, and a null or empty URL
                    // skips the load.
                    String url = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getNotificationIcon().getUrl(language).get(0);



                    if (url != null && !TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(url, new ImageDispatcher.ResponseListener<Bitmap>() {
                            @Override
                            public void onError(BaseRequest<Bitmap> request, int ecode) {

                            }

                            @Override
                            public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                                if (response != null && response.size() > 0) {
                                    button.setIcon(response.get(0));
                                }
                            }
                        });
                    }
                }
            } else {
                // With no price the button text is cleared, but the background and click handling
                // stay as they were.
                button.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(reward);
            }
            
        }
    }
}
