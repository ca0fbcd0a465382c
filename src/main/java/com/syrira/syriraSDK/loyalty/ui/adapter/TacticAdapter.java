/*
 * Shows loyalty offers as tiles in a RecyclerView. Each tile has a title, an icon, a background,
 * an optional countdown to the offer's time and an overlay for inactive offers. One Ticker is
 * shared by the adapter and every view holder: each holder adds itself as a listener when it is
 * created, and its onTick refreshes that holder's countdown text. setOffers swaps the list,
 * rebinds and restarts the ticker, and stopTimer stops it. The RecyclerView callbacks delegate to
 * typed helpers that cast to TacticViewHolder, and binding or ticking may change an expired
 * offer's status to "active" on the model itself.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoBox;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.CustomCardView;
import com.syrira.syriraSDK.network.image.ImageLoader;
import com.syrira.syriraSDK.utils.Ticker;
import com.syrira.syriraSDK.utils.Ticker.TickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TacticAdapter extends RecyclerView.Adapter {
    private String language;
    private List<Offers> offers;
    /**
     * Shared by every holder created here; each one registers itself as a listener in its
     * constructor.
     */
    private Ticker timer;
    private TextFormatter localizedStrings;
    /**
     * Read only when a holder is constructed, so a value set later does not change cards that
     * already exist.
     */
    private int cornerRadius;
    /**
     * Called from onClick without a null check, so it must be set before any tile is clicked.
     */
    private OnItemClickListener<Offers> onOfferClickListener;
    /**
     * The pattern has no explicit locale, so month names follow the device default; it is used
     * only for targets a week or more away.
     */
    private SimpleDateFormat dateFormat;

    public TacticAdapter(String language, TextFormatter localizedStrings) {
        dateFormat = new SimpleDateFormat("MMM dd, yyyy");

        this.language = language;
        offers = new ArrayList<>();
        this.localizedStrings = localizedStrings;
        timer = new Ticker();
    }

    private Offers getOffer(int position) {

        return offers.get(position);
    }


    // Returns "-1" once the given time (in seconds) has passed
    @SuppressLint("DefaultLocale")
    private String formatTimeLeft(long time) {
        long currentTime = System.currentTimeMillis();
        // The time arrives in epoch seconds; scaling it to milliseconds lets it be compared with
        // currentTimeMillis and passed to Date.
        time *= 1000;
        long futureTime = time - currentTime;
        if (futureTime <= 0)
            return "-1";
        // Each unit is the whole remaining time truncated, not a remainder, so the largest nonzero
        // unit wins: 90,000 ms gives seconds 90, minutes 1 and hours 0, so the result is "1 " plus
        // the localized "minutes".
        long seconds = futureTime / 1000;
        long minutes = futureTime / (1000 * 60);
        long hours = futureTime / (1000 * 60 * 60);
        long days = futureTime / (1000 * 60 * 60 * 24);
        if (days >= 7)
            return dateFormat.format(new Date(time));
        else if (days > 0)
            return days + " " + localizedStrings.format("days");
        else if (hours > 0)
            return hours + " " + localizedStrings.format("hours");
        else if (minutes > 0)
            return minutes + " " + localizedStrings.format("minutes");
        else if (seconds > 0)
            return seconds + " " + localizedStrings.format("seconds");
        // Reached only when 1 to 999 ms remain, because seconds then truncates to 0.
        return "0 " + localizedStrings.format("seconds");
    }

    @NonNull
    public TacticViewHolder createTacticViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tactic, viewGroup, false);
        // The new holder receives the shared ticker and subscribes to it at once.
        return new TacticViewHolder(view, timer);
    }

    public void stopTimer() {
        timer.stop();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOnOfferClickListener(OnItemClickListener<Offers> onOfferClickListener) {
        this.onOfferClickListener = onOfferClickListener;
    }

    /**
     * The recycled, detached and attached hooks only run the base behaviour and log.
     */
    public void onHolderRecycled(@NonNull TacticViewHolder holder) {
        super.onViewRecycled(holder);
        SdkLog.debug("Tactic : onViewRecycled");
    }

    public void bindHolder(@NonNull TacticViewHolder holder, int position) {
        SdkLog.debug("onBindViewHolder");
        // The holder is kept out of the recycle pool, so it is not reused for another position
        // while its tick listener keeps updating the offer it holds.
        holder.setIsRecyclable(false);
        try {
            // Uses the holder's current adapter position rather than the position passed in. An
            // out-of-range index, such as after the list shrinks, throws
            // IndexOutOfBoundsException, which is only logged and leaves the holder showing its
            // previous offer.
            holder.bind(getOffer(holder.getAdapterPosition()));
        } catch (IndexOutOfBoundsException e) {
            SdkLog.debug("Offers are empty");
        }
    }

    public void setOffers(List<Offers> offers) {
        this.offers = offers;
        notifyDataSetChanged();
        // Stopping and then starting restarts the shared ticker for the new list.
        timer.stop();
        timer.start();
    }

    public void onHolderDetached(@NonNull TacticViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        SdkLog.debug("Tactic : onViewDetachedFromWindow");
    }

    public void onHolderAttached(@NonNull TacticViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SdkLog.debug("Tactic : onViewAttachedToWindow");
    }

    @Override
    public int getItemCount() {
        // A null list, which setOffers(null) can store, counts as empty.
        return offers == null ? 0 : offers.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        SdkLog.debug("Tactic : onAttachedToRecyclerView");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The callbacks below cast to TacticViewHolder, which holds because onCreateViewHolder
        // creates only that type.
        bindHolder((TacticViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTacticViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        SdkLog.debug("Tactic : onDetachedFromRecyclerView");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderAttached((TacticViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetached((TacticViewHolder) holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onHolderRecycled((TacticViewHolder) holder);
    }

    /**
     * One offer tile. It handles clicks on its item view and listens to the shared ticker, so the
     * countdown text changes without a rebind.
     */
    protected class TacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TickListener {

        protected CustomCardView cardView;
        protected WPTextView titleView;
        protected WPTextView countDownView;
        protected WPImageView overlay;
        protected WPImageView backgroundView;
        protected WPImageView iconView;
        protected WPImageView countDownBackground;
        protected ConstraintLayout container;
        /**
         * Set by bind and read by onTick and onClick; it stays null until the first bind, which
         * onTick checks.
         */
        protected Offers offer;
        protected Ticker timerManager;

        TacticViewHolder(View itemView, Ticker timer) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            titleView = itemView.findViewById(R.id.tactic_title);
            iconView = itemView.findViewById(R.id.tactic_image);
            countDownView = itemView.findViewById(R.id.tactic_count_down);
            backgroundView = itemView.findViewById(R.id.bg_imageView);
            countDownBackground = itemView.findViewById(R.id.tactic_count_down_bg);
            container = itemView.findViewById(R.id.constraint);
            overlay = itemView.findViewById(R.id.overlay);
            itemView.setOnClickListener(this);
            // Uses the adapter's cornerRadius as it is when the holder is created.
            cardView.setRadius(cornerRadius);
            this.timerManager = timer;
            this.timerManager.addListener(this);
        }

        @Override
        public void onTick() {
            if (offer == null)
                return;
            // Offers without an info box show no countdown, and active or pending offers show
            // "active now" as bind set it, so ticks skip them.
            if (offer.getAssets().getInfoView().getInfoBox() == null || offer.getStatus().equals("active") || offer.getStatus().equals("pending"))
                return;
            // Recomputed from the clock on every tick, so the text steps from "2" to "1" minutes
            // once fewer than 120 s remain.
            String timeRemaining = formatTimeLeft(offer.getTimeLeft());
            if (timeRemaining.equals("-1")) {
                // When the target passes, the model's status becomes "active", so later ticks
                // return early and later binds show "active now"; the inactive overlay is hidden
                // as well.
                offer.setStatus("active");
                overlay.setVisibility(View.INVISIBLE);
                countDownView.setDisplayText(localizedStrings.format("active_now")).applyStyle(offer.getAssets().getInfoView().getInfoBox().getTitle().getStyle());
            } else {
                countDownView.setDisplayText(timeRemaining).applyStyle(offer.getAssets().getInfoView().getInfoBox().getTitle().getStyle());
            }
        }

        public void bind(Offers module) {
            SdkLog.debug("onBind" + module.getTimeLeft());
            offer = module;

            // May be null; only types outside the three listed below use it, and only when it is
            // present.
            InfoBox infoBox = offer.getAssets().getInfoView().getInfoBox();
            WPText title = offer.getAssets().getInfoView().getTitle();
            if (!(title == null)) {
                // The title text is looked up with the adapter's language key.
                titleView.setDisplayText(title.getText().get(language)).applyStyle(title.getStyle()).self();
            }
            // These three types hide the countdown and its background; every other type shows
            // them.
            switch (module.getType()) {
                case "MASTERGIFTPACK":
                case "QUEST":
                case "ACHIEVEMENTS":
                    countDownBackground.setVisibility(View.INVISIBLE);
                    countDownView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    countDownBackground.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.VISIBLE);
                    if (infoBox != null) {
                        try {
                            // Active or pending offers show "active now" instead of a countdown.
                            if (offer.getStatus().equals("active") || offer.getStatus().equals("pending")) {
                                countDownView.setDisplayText(localizedStrings.format("active_now")).applyStyle(infoBox.getTitle().getStyle());
                            } else {
                                String timeRemaining = formatTimeLeft(offer.getTimeLeft());
                                if (timeRemaining.equals("-1")) {
                                    // An offer whose time has passed is switched to "active" here
                                    // as well, the same as in onTick.
                                    offer.setStatus("active");
                                    countDownView.setDisplayText(localizedStrings.format("active_now")).applyStyle(infoBox.getTitle().getStyle());
                                } else
                                    countDownView.setDisplayText(timeRemaining).applyStyle(infoBox.getTitle().getStyle());
                            }

                            //set background
                            WPAsset background = infoBox.getBackground();
                            // The countdown background is either a solid colour or an image loaded
                            // from a language-specific URL; any other asset type leaves it
                            // unchanged.
                            if (infoBox.getBackground() != null) {
                                if (background instanceof WPColor) {
                                    countDownBackground.setColorStyle(((WPColor) background).getStyle().getColor());
                                } else if (background instanceof WPImage) {
                                    ImageLoader.getInstance().display(((WPImage) background).getUrl(language), countDownBackground);
                                }
                            }
                        } catch (NullPointerException e) {
                            // A missing part of the info box, such as a null title or style, ends
                            // this block early and is logged with the offer id; text and
                            // visibility already set stay as they are.
                            SdkLog.error("Error on InfoBox Error :" + offer.getId());
                        }
                    }
            }

            try {
                // The icon and the tile background load in one block, and a null anywhere on this
                // path silently skips the rest, so a missing icon also skips the background.
                ImageLoader.getInstance().display(offer.getAssets().getInfoView().getIcon().getUrl(language), iconView);

                //set background
                WPAsset background = offer.getAssets().getInfoView().getBackground();
                if (background instanceof WPColor) {
                    backgroundView.setColorStyle(((WPColor) background).getStyle().getColor());
                } else if (background instanceof WPImage) {
                    ImageLoader.getInstance().display(((WPImage) background).getUrl(language), backgroundView);
                }
            } catch (NullPointerException e) {
            }

            // Only inactive offers get the overlay, styled from the theme's disabled-offer asset.
            if (offer.getStatus().equals("inactive")) {
                try {
                    WPAsset disabledOffer = LoyaltyManager.getInstance().getTheme().getLoyalty().getTacticTiles().getDisabledOfferColor();

                    if (disabledOffer instanceof WPColor) {
                        overlay.setColorStyle(((WPColor) disabledOffer).getStyle().getColor());
                    } else if (disabledOffer instanceof WPImage) {
                        ImageLoader.getInstance().display(((WPImage) disabledOffer).getUrl(language), overlay);
                    } else {
                        // An asset that is neither a colour nor an image returns without showing
                        // the overlay.
                        return;
                    }
                    overlay.setVisibility(View.VISIBLE);
                } catch (NullPointerException ignored) {

                }
            }

        }


        @Override
        public void onClick(View v) {
            // Clicks while the holder has no adapter position, such as during removal, are
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                onOfferClickListener.onItemClick(offer);
        }
    }
}
