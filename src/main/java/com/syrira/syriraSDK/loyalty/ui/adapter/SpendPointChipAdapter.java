/*
 * Shows reward groups as a row of chip buttons, one per group, and reports the tapped group to a
 * click listener. setRewardGroups replaces the list and rebinds every chip. showRewardGroup is
 * static and fills any WPButton from a group, so it can style a button outside this list as well.
 * Taps reach the holder through WPButton's item click listener and are mapped back to the group at
 * the holder's current position.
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
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPButton;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.spendpoints.RewardGroup;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpendPointChipAdapter extends RecyclerView.Adapter {

    private String language;
    private OnItemClickListener<RewardGroup> clickListener;
    private List<RewardGroup> rewardGroups;


    public SpendPointChipAdapter(String language) {
        this.language = language;
        rewardGroups = new ArrayList<>();
    }

    private RewardGroup getItem(int position) {
        return rewardGroups.get(position);
    }

    @NonNull
    public SpendPointChipHolder inflateChip(@NonNull ViewGroup parent, int viewType) {
        return new SpendPointChipHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spend_point_chip, parent, false));
    }

    public void setClickListener(OnItemClickListener<RewardGroup> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * An out-of-range position, including -1 when the holder has none, throws
     * IndexOutOfBoundsException on ArrayList. It is only logged, and the chip keeps its previous
     * content.
     */
    public void bindChip(@NonNull SpendPointChipHolder holder, int position) {
        try {
            position = holder.getAdapterPosition();
            holder.bind(getItem(position));
        } catch (IndexOutOfBoundsException e) {
            SdkLog.info("Offers are empty");
        }
    }


    /**
     * null is accepted and gives zero chips.
     */
    public void setRewardGroups(List<RewardGroup> rewardGroups) {
        this.rewardGroups = rewardGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (rewardGroups == null) {
            return 0;
        }
        return rewardGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChip((SpendPointChipHolder)holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateChip(parent, viewType);
    }


    /**
     * Shows a reward group on a chip: its title, icon, colour or image background and, when its
     * notifications are enabled, the trailing notification badge.
     */
    public static void showRewardGroup(final WPButton button, RewardGroup rewardGroup, String language) {
        // The title is used without a null check, unlike the optional texts in the other adapters.
        WPText title = rewardGroup.getAssets().getInfoView().getTitle();
        button.setText(title.getText().get(language)).setStyle(title.getStyle());

        final WPImage icon = rewardGroup.getAssets().getInfoView().getIcon();
        final WPAsset background = rewardGroup.getAssets().getInfoView().getBackground();

        // The icon loads asynchronously and the first bitmap becomes the button's icon. A load
        // error leaves the previous icon in place.
        ImageLoader.getInstance().load(icon.getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

            }

            @Override
            public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                button.setIconBitmap(responseList.get(0));
            }
        });
        // A colour applies at once and an image arrives asynchronously. Any other type leaves the
        // background unchanged.
        if (background instanceof WPColor) {
            button.setColorStyle(((WPColor) background).getStyle().getColor());
        } else if (background instanceof WPImage) {
            ImageLoader.getInstance().load(((WPImage) background).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                @Override
                public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

                }

                @Override
                public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                    button.setBackgroundImages(responseList);
                }
            });
        }
        if (rewardGroup.getNotifications().getEnabled()) {
            final String notificationIcon = LoyaltyManager.getInstance().getTheme().
                    getLoyalty().getIcons().getNotificationIcon().getUrl(language).get(0);
            // Only the first notification URL is tried, and a null or empty URL skips the badge.
            if (notificationIcon != null && !TextUtils.isEmpty(notificationIcon)) {
                ImageLoader.getInstance().load(notificationIcon, new ImageDispatcher.ResponseListener<Bitmap>() {
                    @Override
                    public void onError(BaseRequest<Bitmap> baseRequest, int errorCode) {

                    }

                    @Override
                    public void onSuccess(BaseRequest<Bitmap> baseRequest, List<Bitmap> responseList) {
                        if (responseList != null && responseList.size() > 0) {
                            button.setTrailingBitmap(responseList.get(0));
                        }
                    }
                });
            }
        }
    }


    /**
     * Holds the chip button of one row. Clicks are resolved against the adapter's current list
     * when they happen, not against the group captured at bind.
     */
    public class SpendPointChipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WPButton button;

        SpendPointChipHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.CButton);
            // WPButton reports taps only to its OnItemClickListener, so that one hands them on.
            button.setOnItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String buttonId) {
                    onClick(button);
                }
            });
        }

        public void bind(RewardGroup rewardGroup) {
            // The group id becomes the button id that WPButton reports on a tap, but the handler
            // ignores it and uses the row position instead.
            button.setButtonId(rewardGroup.getId());
            showRewardGroup(button, rewardGroup, language);
        }

        @Override
        public void onClick(View v) {

            // A tap counts only when a listener is set and the position lies inside the list. For
            // example, with 3 groups, position 3, or -1 while the layout is changing, is ignored.
            if (clickListener != null && rewardGroups.size() != 0) {
                int pos = getAdapterPosition();
                if (pos >= 0 && rewardGroups.size() > pos) {
                    clickListener.onItemClick(rewardGroups.get(pos));
                }
            }
        }
    }
}
