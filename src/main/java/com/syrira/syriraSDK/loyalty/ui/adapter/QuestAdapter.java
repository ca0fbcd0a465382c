/*
 * Shows a quest as a list with one row per quest group, each row listing the group's steps with
 * texts, reward, a progress indicator and either a status icon or a claim button. setQuest
 * supplies the data and the row count, and setTopMargin and setLayoutMetrics only store values.
 * Binding a row clears its containers, fills the header, appends a sub-view for each step that has
 * a detail view, then runs the expand animation, which marks the group expanded when it finishes.
 * Claims leave through the claim listener as reward ids, either from a step's claim button or
 * automatically at bind for a fully claimed, completed group. The set of claimed group reward ids
 * and the last click time are shared by every row.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.wrappers.Indicator;
import com.syrira.syriraSDK.loyalty.base.wrappers.PressableImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroup;
import com.syrira.syriraSDK.loyalty.model.quest.Step;
import com.syrira.syriraSDK.utils.ViewExpander;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QuestAdapter extends RecyclerView.Adapter {

    /**
     * Receives reward ids. While it is null, step claim buttons do nothing and completed groups
     * are not auto-claimed, and their ids are not recorded either, so they can still be claimed
     * once a listener is set.
     */
    private OnItemClickListener<String> claimListener;
    private Quest quest;
    private int currentStepIndex;
    private int leftMargin;
    private int bottomMargin;
    private int topMargin;
    private int lineWidth;
    private int dotSize;
    private int dotSpacing;
    private String language;
    private Context context;
    /**
     * SystemClock.elapsedRealtime() of the last accepted claim tap. One value serves every step
     * button in every row, so a tap on any row blocks taps on all rows for the next second.
     */
    private long lastClickTime;
    private TextFormatter localizer;
    /** Group rewards already claimed from this list. */
    private Set<String> claimedGroupRewards = new HashSet<>();

    /**
     * language is the key used to pick localized text and image URLs from every asset. context is
     * used to build the claim buttons, status icons and loaders created in code.
     */
    public QuestAdapter(String language, TextFormatter localizer, Context context) {
        this.language = language;
        this.localizer = localizer;
        this.context = context;
    }


    public QuestGroupHolder inflateQuestGroup(@NonNull ViewGroup parent, int viewType) {
        return new QuestGroupHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quest, parent, false));
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setLayoutMetrics(int currentStepIndex, int leftMargin, int lineWidth, int bottomMargin, int dotSize, int dotSpacing) {
        this.currentStepIndex = currentStepIndex;
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
        this.lineWidth = lineWidth;
        this.dotSize = dotSize;
        this.dotSpacing = dotSpacing;
    }

    /**
     * Replaces the quest and rebinds every row. Passing null empties the list because getItemCount
     * then returns 0.
     */
    public void setQuest(Quest quest) {
        this.quest = quest;
        notifyDataSetChanged();
    }

    public void setClaimListener(OnItemClickListener<String> clickListener) {
        this.claimListener = clickListener;
    }


    /**
     * Only delegates to the base class. Views added to a holder's containers stay there until the
     * next bindGroup clears them.
     */
    public void recycleHolder(@NonNull QuestGroupHolder holder) {
        super.onViewRecycled(holder);

    }

    public void bindHolder(@NonNull QuestGroupHolder holder, int position) {
        // The group is looked up by the holder's current adapter position, not by the position
        // argument.
        holder.bindGroup(quest.getQuestGroups().get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {

        // Without a quest there are no rows, so no binding happens before setQuest.
        if (quest == null) {
            return 0;
        }
        return quest.getQuestGroups().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestGroupHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateQuestGroup(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((QuestGroupHolder)holder);
    }


    /**
     * Holds the views of one group row. group is set at each bind and is read later by the expand
     * callback and by the step indicators.
     */
    public class QuestGroupHolder extends RecyclerView.ViewHolder {

        private QuestGroup group;
        private WPImageView groupImage;
        private WPImageView rewardImage;
        private WPTextView titleView;
        private WPTextView amountView;
        private LinearLayout stepsContainer;
        private ViewGroup buttonContainer;

        QuestGroupHolder(View itemView) {
            super(itemView);
            groupImage = itemView.findViewById(R.id.quest_group_image);
            rewardImage = itemView.findViewById(R.id.quest_group_reward);
            titleView = itemView.findViewById(R.id.quest_group_title);
            amountView = itemView.findViewById(R.id.quest_group_amount);
            stepsContainer = itemView.findViewById(R.id.innerView);
            buttonContainer = itemView.findViewById(R.id.view_button);

        }

        /**
         * ViewExpander animates stepsContainer open. The group is flagged expanded only in the
         * completion callback, not when the animation starts.
         */
        private void animateExpand() {
            ViewExpander.animateExpand(stepsContainer, new ViewExpander.ExpandListener() {
                @Override
                public void onComplete() {
                    group.setExpanded(true);
                }
            }, true);
        }

        /**
         * For each step that has a detail view, inflates a sub-view, fills it and appends it to
         * stepsContainer in step order. Steps without a detail view are skipped, but i still
         * counts them, so the indicator gets the step's index among all steps. parent is used only
         * for its context.
         */
        private void addStepViews(View parent, List<Step> steps) {

            for (int i = 0; i < steps.size() ; i++) {

                Step step = steps.get(i);

                if (step.getAssets().getDetailView() != null) {

                    // Inflated with a null root, so layout_ attributes on the layout's root are
                    // not applied, and addView later gives the view default layout params.
                    View stepView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_quest, null);

                    WPBlinkLoader loader = stepView.findViewById(R.id.dotLoading1);

                    ViewGroup buttonsView = stepView.findViewById(R.id.view_button);

                    WPTextView title = stepView.findViewById(R.id.quest_step_title);
                    WPText titleText = step.getAssets().getDetailView().getTitle();
                    if (titleText != null) {
                        title.setDisplayText(titleText.getText().get(language))
                                .applyStyle(step.getAssets().getDetailView().getTitle().getStyle());

                    }


                    WPTextView rewardAmount = stepView.findViewById(R.id.quest_step_reward_amount);
                    if (step.getReward().getAssets().getInfoView().getDescription() != null) {
                        // The amount is inserted raw with String.valueOf, so 1500 shows as "1500",
                        // while the group header formats its amount with grouping.
                        rewardAmount.setDisplayText(step.getReward().getAssets().getInfoView().getDescription().getText().get(language)
                                .replace("$$REWARD_AMOUNT$$", String.valueOf(step.getReward().getAmount())))
                                .applyStyle(step.getReward().getAssets().getInfoView().getDescription().getStyle());
                    }

                    WPTextView description = stepView.findViewById(R.id.quest_step_description);
                    WPText descriptionText = step.getAssets().getDetailView().getDescription();
                    if (descriptionText != null) {
                        description.setDisplayText(descriptionText.getText().get(language))
                                .applyStyle(step.getAssets().getDetailView().getDescription().getStyle());
                    }

                    WPImageView icon = stepView.findViewById(R.id.quest_step_reward_image);
                    WPImage image = step.getReward().getAssets().getInfoView().getIcon();
                    if (image != null) {
                        ImageLoader.getInstance().display(image.getUrl(language), icon);
                    }


                    // Both a status icon and a claim button are built for every step, but the
                    // status switch below adds at most one of them.
                    final PressableImageView iconButton = new PressableImageView(context);

                    final WPTextResizedButton wpResizedButton = new WPTextResizedButton(context);

                    wpResizedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When a tap is accepted, the button removes itself so the same step
                            // cannot be claimed again until a rebind. The blinking loader takes
                            // its place and the step's reward id is sent. Example: taps at 10000
                            // ms and 10600 ms differ by 600, which is under 1000, so the second
                            // tap is dropped.
                            if (claimListener != null) {
                                // Ignore repeated taps within one second
                                if (SystemClock.elapsedRealtime()-lastClickTime < 1000){
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                buttonsView.removeView(v);
                                loader.startBlinking();
                                loader.setVisibility(View.VISIBLE);
                                claimListener.onItemClick(step.getReward().getId());
                            }
                        }
                    });
                    wpResizedButton.setText(localizer.format("claim"))
                            .applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getEnabledButton().getTitle().getStyle());


                    // Colour backgrounds apply at once. Image backgrounds arrive asynchronously
                    // and load errors are ignored. Any other asset type leaves the button's
                    // default background.
                    WPAsset asset = LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getEnabledButton().getBackground();

                    if (asset instanceof WPColor) {
                        wpResizedButton.setColorStyle(((WPColor)asset).getStyle().getColor());
                    } else if (asset instanceof WPImage) {
                        ImageLoader.getInstance().load(((WPImage) asset).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                            @Override
                            public void onError(BaseRequest<Bitmap> request, int ecode) {


                            }

                            @Override
                            public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                                wpResizedButton.setBackgroundImages(response);
                            }
                        });
                    }

                    // locked and current show the not-claimed icon, claimed shows the claimed
                    // icon, and completed and unlocked show the claim button. Any other status
                    // adds nothing to the row.
                    switch (step.getStatus()) {

                        case "locked":
                            setStatusIcon(iconButton, false);
                            buttonsView.addView(iconButton);
                            buttonsView.invalidate();

                            break;
                        case "current":
                            setStatusIcon(iconButton, false);
                            buttonsView.addView(iconButton);
                            buttonsView.invalidate();
                            break;
                        case "claimed":
                            setStatusIcon(iconButton, true);
                            buttonsView.addView(iconButton);
                            buttonsView.invalidate();
                            break;
                        case "completed":
                        case "unlocked":
                            buttonsView.addView(wpResizedButton);
                            buttonsView.invalidate();
                            break;

                    }


                    Indicator indicator = stepView.findViewById(R.id.indicator);
                    // The indicator is configured only when the group has a current step (0 or
                    // more) or this row's position is at or before the quest's current group
                    // index. Otherwise it keeps its layout state. Each colour is the first entry
                    // of its theme colour list, parsed with Color.parseColor.
                    if (group.getCurrentStep() >= 0 || quest.getCurrentGroupIndex() >= getAdapterPosition()) {
                        com.syrira.syriraSDK.loyalty.model.start.Quest ownStyle = LoyaltyManager.getInstance().getTheme().getLoyalty().getQuest();

                        indicator.setState(i, steps.size(), group.getCurrentStep(), step.getStatus(), steps.get(i).getStatus())
                                .setColors(Color.parseColor(ownStyle.getPendingColor().getStyle().getColor().getColors().get(0)),
                                        Color.parseColor(ownStyle.getCurrentColor().getStyle().getColor().getColors().get(0)),
                                        Color.parseColor(ownStyle.getCompletedColor().getStyle().getColor().getColors().get(0)))
                                .setDimensions(ownStyle.getCircleWidth(), ownStyle.getStrokeWidth())
                                .refresh();
                    }

                    // The step's own info icon, when present, is loaded asynchronously and its
                    // first bitmap becomes the indicator's image.
                    if (step.getAssets().getInfoView() != null && step.getAssets().getInfoView().getIcon() != null) {

                        ImageLoader.getInstance().load(step.getAssets().getInfoView().getIcon().getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                            @Override
                            public void onError(BaseRequest<Bitmap> request, int ecode) {

                            }

                            @Override
                            public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                                indicator.setQuestImage(response.get(0));

                            }
                        });
                    }
                    stepsContainer.addView(stepView);

                }

            }
        }

        /**
         * completed=true loads the claimed icon. Otherwise it loads the locked icon and, when the
         * disabled button background is an image, that image as the button background; a colour
         * background is not applied here. Both loads are asynchronous, and a failed icon load is
         * only logged.
         */
        private void setStatusIcon(final PressableImageView iconButton, boolean completed) {

           List<String> imageUrl;

           if (completed) {
               imageUrl = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getClaimedIcon().getUrl(language);

           } else {
                imageUrl = LoyaltyManager.getInstance().getTheme().getLoyalty().getIcons().getLockedIcon().getUrl(language);
                WPAsset asset = LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getDisabledButton().getBackground();

                if (asset instanceof WPImage) {
                    ImageLoader.getInstance().load(((WPImage) asset).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                        @Override
                        public void onError(BaseRequest<Bitmap> request, int ecode) {
                        }

                        @Override
                        public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                            iconButton.setBackgroundImages(response);
                        }
                    });
                }

           }
            ImageLoader.getInstance().load(imageUrl, new ImageDispatcher.ResponseListener<Bitmap>() {
                @Override
                public void onError(BaseRequest<Bitmap> request, int ecode) {
                    SdkLog.error("NoImage");
                }

                @Override
                public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> response) {
                    iconButton.setImage(response.get(0));
                }
            });
        }


        /**
         * Holders are reused, so both containers are emptied first; otherwise views from earlier
         * binds would pile up. group is assigned before addStepViews because the step indicators
         * read its current step.
         */
        void bindGroup(QuestGroup questGroup) {
            stepsContainer.removeAllViews();
            buttonContainer.removeAllViews();
            this.group = questGroup;
            if (questGroup.getAssets().getDetailView().getSubTitle() != null) {
                titleView.setDisplayText(questGroup.getAssets().getDetailView().getSubTitle().getText().get(language))
                        .applyStyle(questGroup.getAssets().getDetailView().getSubTitle().getStyle());
            }
            if (questGroup.getReward().getAssets().getInfoView().getDescription() != null) {
                // Locale.US grouping gives the same text on every device, for example 12345
                // becomes "12,345", which then replaces $$REWARD_AMOUNT$$.
                String points = NumberFormat.getIntegerInstance(Locale.US).format(questGroup.getReward().getAmount());
                String descriptionText = questGroup.getReward().getAssets().getInfoView().getDescription().getText().get(language)
                        .replace("$$REWARD_AMOUNT$$", points);
                amountView.setDisplayText(descriptionText)
                        .applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getQuest().getRewardAmount().getStyle());
            }

            // A fresh loader is built on each bind, but it is shown only when the group reward is
            // auto-claimed below. The 90 by 50 size is in pixels.
            final WPBlinkLoader loader = new WPBlinkLoader(context);
            loader.setLayoutParams(new ViewGroup.LayoutParams(90, 50));
            loader.setBlinkingColor(Color.parseColor("#FEF295"));
            loader.setNeutralColor(Color.parseColor("#2841B2"));

            final WPImage iconImage = questGroup.getAssets().getDetailView().getIcon();

            if (iconImage != null) {
                ImageLoader.getInstance().display(iconImage.getUrl(language), groupImage);
            }

            final WPImage rewardIcon = questGroup.getReward().getAssets().getInfoView().getIcon();

            if (rewardIcon != null) {
                ImageLoader.getInstance().display(rewardIcon.getUrl(language), rewardImage);
            }

            addStepViews(stepsContainer, questGroup.getSteps());

            animateExpand();


            // claimed stays true only if every step's status is "claimed". An empty step list also
            // leaves it true, so then only the group status decides.
            boolean claimed = true;

            for (Step s : questGroup.getSteps()) {
                if (!s.getStatus().equals("claimed")) {
                    claimed = false;
                }
            }

            // Every step is claimed and the group is completed: claim the group reward
            if (claimed  && questGroup.getStatus().equals("completed")) {
                // This runs during bind, so the reward id is kept and a rebind of such a row only
                // shows the loader again without claiming twice.
                buttonContainer.addView(loader);
                loader.startBlinking();
                buttonContainer.invalidate();
                // Set.add returns false for an id already present, so each group reward id reaches
                // the listener at most once for the adapter's lifetime, even across setQuest
                // calls.
                if (claimListener != null && claimedGroupRewards.add(questGroup.getReward().getId())) {
                    claimListener.onItemClick(questGroup.getReward().getId());
                }
            }

            final PressableImageView iconButton = new PressableImageView(context);

            // Only "claimed" adds the claimed icon. Every other group status adds nothing here.
            switch (questGroup.getStatus()) {
                case "locked":
                    break;
                case "current":
                    break;
                case "claimed":
                    setStatusIcon(iconButton, true);
                    buttonContainer.addView(iconButton);
                    buttonContainer.invalidate();
                    break;
            }
        }
    }
}
