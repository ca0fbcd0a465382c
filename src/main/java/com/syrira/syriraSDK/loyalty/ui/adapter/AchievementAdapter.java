/*
 * Binds a list of achievement items to rows in a RecyclerView, choosing the row layout by whether
 * each item is claimed. Claimed items get a row with a tick icon. Other rows get a button area
 * built at bind time: a locked icon when the item is locked, otherwise a themed claim button.
 * Tapping the claim button replaces it with a blinking loader and passes the item to the click
 * listener. One click timestamp, kept by the adapter and shared by all its rows, limits accepted
 * claim taps to one per second.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.PressableImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elapsed-realtime timestamp of the last accepted claim tap, shared by every row of this
     * adapter rather than kept per holder.
     */
    private long lastClickTime;
    /**
     * Receives the tapped item after the row has switched to its loader; may stay null, in which
     * case taps only show the loader.
     */
    private OnItemClickListener<Item> onItemClickListener;

    /**
     * Backing list; null is treated as empty by getItemCount.
     */
    private ArrayList<Item> items;
    private Context context;
    private LoyaltyManager loyaltyManager;
    private String language;

    /**
     * The context is used later to build each row's claim button, locked view and loader; language
     * selects localized text and URLs.
     */
    public AchievementAdapter(String language, LoyaltyManager loyaltyManager, Context context) {
        this.context = context;
        this.language = language;
        this.loyaltyManager = loyaltyManager;
    }

    public void setOnItemClickListener(OnItemClickListener<Item> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the whole list and refreshes every row, so any loader showing for a pending claim
     * is replaced by a fresh bind.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * Claimed items use type 1 (completed row) and all others type 0; onCreateViewHolder and
     * onBindViewHolder rely on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isClaimed())
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        // The holder was created for this position's view type, so each cast matches the holder
        // class built in onCreateViewHolder.
        switch (itemViewType) {
            case 0:
                ((AchievementViewHolder) holder).bind(items.get(holder.getAdapterPosition()));
                break;
            case 1:
                ((CompletedAchievementViewHolder) holder).bind(items.get(holder.getAdapterPosition()));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the actionable achievement row and type 1 the completed row; no other
        // type is produced by getItemViewType.
        switch (viewType) {
            case 0:
                return new AchievementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false));

            case 1:
                return new CompletedAchievementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_completed, parent, false));
            default:
                return null;
        }
    }

    /**
     * Shared binding for both row kinds: title, optional description with the reward amount filled
     * in, and the icon.
     */
    public class AchievementItemViewHolder extends RecyclerView.ViewHolder {

        private WPImageView image;
        private WPTextView title;
        private WPTextView description;

        private Item item;

        AchievementItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview_achievement_item_image);
            title = itemView.findViewById(R.id.textview_achievement_item_title);
            description = itemView.findViewById(R.id.textview_achievement_item_description);
        }

        public void bind(Item item) {
            this.item = item;

            // Title text is looked up in the item's localized text map by the adapter's language,
            // then styled from the item's own asset style.
            title.setDisplayText(item.getAssets().getInfoView().getTitle().getText().get(language))
                    .applyStyle(item.getAssets().getInfoView().getTitle().getStyle())
                    .self();

            // The description is optional; without one the row shows none. The reward amount is
            // formatted only when a description exists.
            description.setDisplayText("");
            if (item.getAssets().getInfoView().getDescription() != null) {
                // The amount uses US integer grouping, so 1500 becomes "1,500" and a description
                // "Earn $$REWARD_AMOUNT$$ points" becomes "Earn 1,500 points".
                String formattedRewardAmount = NumberFormat.getIntegerInstance(Locale.US)
                        .format(item.getMetadata().getAmount());
                String text = item.getAssets().getInfoView().getDescription().getText().get(language).replace("$$REWARD_AMOUNT$$", formattedRewardAmount);
                description.setDisplayText(text)
                        .applyStyle(item.getAssets().getInfoView().getDescription().getStyle())
                        .self();
            }

            // The icon URL is also chosen by language and loaded into the image view by the shared
            // ImageLoader.
            ImageLoader.getInstance().display(item.getAssets().getInfoView().getIcon().getUrl(language), image);

        }

    }

    public class AchievementViewHolder extends AchievementItemViewHolder implements View.OnClickListener {

        private WPBlinkLoader loader;
        private ViewGroup buttonContainer;
        Item boundItem;

        AchievementViewHolder(View itemView) {
            super(itemView);
            buttonContainer = itemView.findViewById(R.id.view_button);
        }

        /**
         * Loads icon images for a button view; the false path uses the theme's locked icon and,
         * when the disabled button background is an image, sets it as the view's background. A
         * failed load is ignored and the view keeps its prior look.
         */
        private void loadButtonImages(final PressableImageView imageView, boolean achievedState) {
            List<String> icons;
            if (achievedState) {
                icons = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getClaimedIcon().getUrl(language);
            } else {
                icons = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getLockedIcon().getUrl(language);
                WPAsset background = LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getDisabledButton().getBackground();

                if (background instanceof WPImage) {
                    ImageLoader.getInstance().load(((WPImage) background).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                        @Override
                        public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> result) {
                            imageView.setBackgroundImages(result);
                        }

                        @Override
                        public void onError(BaseRequest<Bitmap> request, int errorCode) {
                            return;
                        }
                    });
                }

            }
            // Only the first bitmap of a successful load is shown as the icon.
            ImageLoader.getInstance().load(icons, new ImageDispatcher.ResponseListener<Bitmap>() {
                @Override
                public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> result) {
                    imageView.setImage(result.get(0));
                }

                @Override
                public void onError(BaseRequest<Bitmap> request, int errorCode) {
                    return;
                }
            });

        }

        @Override
        public void bind(Item item) {
            super.bind(item);
            boundItem = item;
            // Fresh button, locked view and loader are built on every bind, so recycled holders
            // never carry views from a previous item; the loader field is replaced each time.
            WPTextResizedButton claimButton = new WPTextResizedButton(context);
            PressableImageView lockedView = new PressableImageView(context);
            loader = new WPBlinkLoader(context);
            loader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loader.setGravity(Gravity.CENTER);
            // Loader colors are fixed here rather than read from the theme.
            loader.setBlinkingColor(Color.parseColor("#FEF295"));
            loader.setNeutralColor(Color.parseColor("#2841B2"));

            // The loader and the claim button share this holder's click handler; taps on the
            // loader are ignored there, so a pending claim is not sent again.
            loader.setOnClickListener(this);
            claimButton.setOnClickListener(this);
            claimButton.setText("Claim").applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getEnabledButton().getTitle().getStyle());

            // The enabled button background is either a solid theme color applied directly or an
            // image loaded asynchronously; any other asset type leaves the button's default
            // background.
            WPAsset background = LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getEnabledButton().getBackground();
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

            // Locked, unclaimed items show the locked icon and no claim button, so they cannot
            // start a claim.
            if (item.isLocked() && !item.isClaimed()) {
                loadButtonImages(lockedView, false);
                buttonContainer.removeAllViews();
                buttonContainer.addView(lockedView);
            } else {
                // Clearing first keeps exactly one child in the container even when the holder is
                // recycled from another item.
                buttonContainer.removeAllViews();
                buttonContainer.addView(claimButton);
            }
            buttonContainer.invalidate();
        }

        @Override
        public void onClick(View view) {
            // Taps on locked items and on the loader of a pending claim are ignored.
            if (boundItem.isLocked() || view == loader) {
                return;
            }
            // Because lastClickTime is shared, an accepted tap on any row blocks taps on every row
            // for one second; e.g. accepted at 5000 ms, the next tap counts only at 6000 ms or
            // later.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) { // Check for the 1000 milliseconds click delay in order to prevent rapid multiple clicks
                return;
            }
            // elapsedRealtime counts from boot and is not affected by wall clock changes, so the
            // interval check cannot be skewed by a time change.
            lastClickTime = SystemClock.elapsedRealtime();
            // The claim button is swapped for the loader before notifying the listener, so the row
            // already shows progress when the claim starts.
            buttonContainer.removeAllViews();
            buttonContainer.addView(loader);
            loader.startBlinking();

            if (onItemClickListener != null) {
                // super.item is the item set by the shared bind, the same object held in
                // boundItem.
                onItemClickListener.onItemClick(super.item);
            }

        }

    }

    /**
     * Row for claimed items: the shared content plus a tick image and no button.
     */
    public class CompletedAchievementViewHolder extends AchievementItemViewHolder {

        private WPImageView tickImage;

        CompletedAchievementViewHolder(View itemView) {
            super(itemView);
            tickImage = itemView.findViewById(R.id.imageview_tick);
        }

        @Override
        public void bind(Item item) {
            super.bind(item);
            // The tick uses the theme's claimed icon, chosen by language.
            ImageLoader.getInstance().display(LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getClaimedIcon().getUrl(language), tickImage);
        }
    }

}
