/*
 * Binds gift packs to RecyclerView rows, choosing the layout by whether each pack is completed.
 * Open packs show a title, a description with the reward quantity filled in, the reward's icon and
 * a themed claim button that hides itself and passes the pack to the click listener when tapped.
 * Completed packs show the title, the completion time reformatted as a date, and the theme's
 * claimed icon as a tick. The two date formats are fields of the adapter and are shared by all
 * completed rows.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped pack after its claim button is hidden; may stay null.
     */
    private OnItemClickListener<GiftPack> onGiftClickListener;

    /**
     * Backing list; null is treated as empty by getItemCount.
     */
    private ArrayList<GiftPack> gifts;
    private String language;
    private LoyaltyManager loyaltyManager;
    /**
     * Formats the claim button label.
     */
    private TextFormatter formatter;

    /**
     * Output format for the claim date shown on completed rows.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Input format for completedAt; the quoted 'Z' is matched as a literal letter, so the time is
     * read in the device's default time zone.
     */
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    public GiftPackAdapter(String language, LoyaltyManager loyaltyManager, TextFormatter formatter) {
        this.language = language;
        this.loyaltyManager = loyaltyManager;
        this.formatter = formatter;
    }

    public void setOnGiftClickListener(OnItemClickListener<GiftPack> onGiftClickListener) {
        this.onGiftClickListener = onGiftClickListener;
    }

    /**
     * Replaces the whole list and refreshes every row, which also brings hidden claim buttons back
     * through bind.
     */
    public void setGifts(ArrayList<GiftPack> gifts) {
        this.gifts = gifts;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == gifts ? 0 : gifts.size();
    }

    /**
     * Completed packs use type 1 and all others type 0, matching the two cases in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (gifts.get(position).isCompleted())
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 0:
                ((GiftViewHolder) holder).bind(gifts.get(holder.getAdapterPosition()));
                break;
            case 1:
                ((CompletedGiftViewHolder) holder).bind(gifts.get(holder.getAdapterPosition()));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Open gift rows reuse the item_achievement layout, so the view ids below are the
                // achievement row's ids.
                return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false));

            case 1:
                return new CompletedGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_completed, parent, false));
            default:
                return null;
        }
    }

    /**
     * Row for a pack that is not completed; its claim button is created once per holder and reused
     * across binds.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WPImageView image;
        private WPTextView title;
        private WPTextView description;
        private WPTextResizedButton claimButton;
        private GiftPack gift;

        GiftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview_achievement_item_image);
            title = itemView.findViewById(R.id.textview_achievement_item_title);
            description = itemView.findViewById(R.id.textview_achievement_item_description);
            // Like AchievementAdapter, the claim button goes into the row's button container.
            claimButton = new WPTextResizedButton(itemView.getContext());
            claimButton.setOnClickListener(this);
            ((ViewGroup) itemView.findViewById(R.id.view_button)).addView(claimButton);
        }

        public void bind(GiftPack gift) {
            // onClick hides the button, so each bind makes it visible again; otherwise a recycled
            // row could appear without a button.
            claimButton.setVisibility(View.VISIBLE);
            this.gift = gift;

            title.setDisplayText(gift.getAssets().getInfoView().getTitle().getText().get(language))
                    .applyStyle(gift.getAssets().getInfoView().getTitle().getStyle());
            WPTextView descriptionView;
            if (!gift.isCompleted()) {
                // The total quantity is inserted with String.valueOf, without grouping, so 1500
                // appears as "1500", unlike the US-grouped amounts in the achievement and reward
                // rows.
                String text = this.gift.getAssets().getInfoView().getDescription().getText().get(language).replace("$$REWARD_AMOUNT$$", String.valueOf(gift.getReward().getMetadata().getTotalQuantity()));
                descriptionView = description.setDisplayText(text);
            } else {
                // For a completed pack the raw completedAt string is shown as is, without date
                // reformatting.
                descriptionView = description.setDisplayText(gift.getCompletedAt());
            }
            descriptionView.applyStyle(gift.getAssets().getInfoView().getDescription().getStyle()).self();

            // The label is the formatter's text for the key "free", styled with the theme's
            // enabled button title style.
            claimButton.setText(formatter.format("free"))
                    .applyStyle(loyaltyManager.getTheme().getLoyalty().getButtons().getEnabledButton().getTitle().getStyle());

            // A solid color background is applied directly; an image is loaded asynchronously and
            // a failed load leaves the button unchanged.
            WPAsset background = loyaltyManager.getTheme().getLoyalty().getButtons().getEnabledButton().getBackground();
            if (background instanceof WPColor) {
                claimButton.setColorStyle(((WPColor) background).getStyle().getColor());
            } else if (background instanceof WPImage) {
                ImageLoader.getInstance().load(((WPImage) background).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                    @Override
                    public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> result) {
                        claimButton.setBackgroundImages(result);
                    }

                    @Override
                    public void onError(BaseRequest<Bitmap> request, int errorCode) {
                        return;
                    }
                });
            }

            // The icon comes from the reward's info view, not the pack's own, and is optional.
            if (gift.getReward().getAssets().getInfoView().getIcon() != null) {
                ImageLoader.getInstance().display(gift.getReward().getAssets().getInfoView().getIcon().getUrl(language), image);
            }

        }

        @Override
        public void onClick(View view) {
            // INVISIBLE hides the button but keeps its space, so the row layout does not shift
            // while the claim is pending.
            claimButton.setVisibility(View.INVISIBLE);
            if (onGiftClickListener != null) {
                onGiftClickListener.onItemClick(gift);
            }
        }

    }

    /**
     * Row for a completed pack, with the tick icon and claim date.
     */
    public class CompletedGiftViewHolder extends RecyclerView.ViewHolder {

        private WPImageView tickImage;
        private WPTextView claimDate;
        private WPTextView title;

        CompletedGiftViewHolder(View itemView) {
            super(itemView);
            tickImage = itemView.findViewById(R.id.imageview_tick);
            claimDate = itemView.findViewById(R.id.textview_gift_claim_date);
            title = itemView.findViewById(R.id.textview_gift_item_title);
        }

        public void bind(GiftPack giftPack) {
            try {
                title.setDisplayText(giftPack.getAssets().getInfoView().getTitle().getText().get(language))
                        .applyStyle(giftPack.getAssets().getInfoView().getTitle().getStyle())
                        .self();
                // If completedAt does not match the ISO pattern, parse throws and the claim date
                // and tick are not updated for this bind; the title is already set.
                Date completedDate = isoFormat.parse(giftPack.getCompletedAt());
                // The parsed time is reformatted to year-month-day and styled with the pack's
                // description style.
                claimDate.setDisplayText(dateFormat.format(completedDate))
                        .applyStyle(giftPack.getAssets().getInfoView().getDescription().getStyle())
                        .self();
                ImageLoader.getInstance().display(LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getClaimedIcon().getUrl(language), tickImage);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
