/*
 * Shows a scratch-card popup for the loyalty offer passed in the launch intent. onCreate loads the
 * card-selection images and the scratcher background. Only after those arrive does it ask the
 * presenter for the scratch, which comes back through showScratch. showScratch loads the grid icon
 * and lose icon images and configures the scratch view with them. When the card's animation
 * finishes, a 500 ms animator fades from the card to the scratch view. onShow and onHide then set
 * the lose or win text and the won flag and show the action button, which redeems the reward for
 * win or pending results and otherwise closes the screen.
 */
package com.syrira.syriraSDK.loyalty.ui.scratch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchEndListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchImageCard;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchView;
import com.syrira.syriraSDK.loyalty.base.wrappers.ToggleListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.scratch.ScratchRequester;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offers;
import com.syrira.syriraSDK.loyalty.model.scratch.GridIcon;
import com.syrira.syriraSDK.loyalty.model.scratch.Scratch;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScratchActivity extends BasePopupActivity<ScratchContract.ScratchViewApi, ScratchContract.ScratchPresenterApi> implements ToggleListener ,ScratchEndListener, RewardDialogFragment.OnDialogInteractionListener,ScratchContract.ScratchViewApi {


    /**
     * Grid position of the icon flagged as winning, or -1 (set in onCreate) when none is flagged;
     * if several icons are flagged, the loop in showScratch keeps the last one.
     */
    private int winIconIndex;
    private ScratchView scratchView;
    private ScratchImageCard imageCard;
    private WPTextResizedButton actionButton;
    private Offers offers;
    private WPTextView descriptionText;
    private Bitmap backgroundBitmap;
    /**
     * Built at the end of onCreate and started only from onAnimationFinished, so it must exist
     * before the card can finish animating.
     */
    private ValueAnimator revealAnimator;
    /**
     * Taken from the scratcher overlay in onCreate; the card gets the whole style, while
     * showScratch uses only its first color as the scratch view's cover color.
     */
    private WPColorStyle overlayColorStyle;
    private Scratch scratch;
    private WPBlinkLoader loader;
    /**
     * Set to false by onShow and to true by onHide; onBackPressed reads it to decide whether back
     * should redeem instead of closing.
     */
    private boolean won;


    @Override
    public int getLayoutId() {
        return  R.layout.activity_scratch;
    }


    @Override
    protected ScratchContract.ScratchPresenterApi createPresenter() {
        // The presenter gets a new requester and keeps the language captured here for its
        // lifetime.
        return new ScratchPresenter(new ScratchRequester(),language);
    }

    @Override
    public String getScreenName() {
        return "Scratch";
    }

    @Override
    public void onShow() {

        // Reports the offer as "completed" through the presenter; this reads scratch, so it relies
        // on showScratch having run first.
        if (presenter!=null)
            presenter.trackOffer(scratch.getOfferId(),"completed");

        // The lose text is optional; when it is absent, the description keeps whatever it showed
        // before.
        if (offers.getAssets().getDetailView().getLoseText()!=null)
            descriptionText.setDisplayText(offers.getAssets().getDetailView().getLoseText().getText().get(language)).applyStyle(offers.getAssets().getDetailView().getLoseText().getStyle());
        won =false;
        actionButton.setVisibility(View.VISIBLE);
        // The close button is hidden, so the user leaves through the action button or back.
        closeButton.setVisibility(View.GONE);
    }

    public static Intent createIntent(Context context, Offers offers){
        // The offer is nested in a Bundle under "bundle" with key "data", the exact pair onCreate
        // reads back, so both keys must change together. CLEAR_TOP with SINGLE_TOP reuses an
        // instance already on top instead of stacking a second one.
        Bundle args = new Bundle();
        Intent intent = new Intent(context, ScratchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        args.putParcelable("data",offers);
        intent.putExtra("bundle",args);
        return intent;
    }

    @Override
    public void showScratch(Scratch scratch){

        this.scratch=scratch;

        // Both "win" and "pending" count as collectable and get "collect"; any other status gets
        // "ok". The same test is repeated in the click handler and in onBackPressed.
        if (this.scratch.getStatus().equals("win") || this.scratch.getStatus().equals("pending")) {
            actionButton.setText(formatter.format("collect"));
        } else {
            actionButton.setText(formatter.format("ok"));
        }
        // All three collections are ordered by grid position: iconCounts holds each icon's count,
        // bitmaps starts with null placeholders filled once images load, and imageUrls keeps the
        // same order so that image i belongs to icon i.
        final HashMap<Integer, Integer> iconCounts = new HashMap<Integer, Integer>();
        final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
        final List<String> imageUrls = new ArrayList();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ScratchActivity.this.scratch.getStatus().equals("win") || ScratchActivity.this.scratch.getStatus().equals("pending")))) {
                        if (ScratchActivity.this.scratch.getReward()!=null) {
                            // While the redemption runs, the loader replaces the button so it
                            // cannot be pressed twice; the presenter reports the outcome to the
                            // view.
                            loader.setVisibility(View.VISIBLE);
                            loader.startBlinking();
                            actionButton.setVisibility(View.INVISIBLE);
                            presenter.redeemReward(ScratchActivity.this.scratch.getReward().getRewardId(),"Scratch");
                        }else{
                            SdkLog.debug("Scratch Reward is Null");
                        }

                } else {
                    // Non-collectable results simply close the screen.
                    ScratchActivity.this.finish();

                }
            }
        });
        final List<GridIcon> gridIcons = scratch.getGridIcons();
        for (int i = 0; i < gridIcons.size(); i++) {
            GridIcon gridIcon = gridIcons.get(i);
            iconCounts.put(i, gridIcon.getCount());
            bitmaps.put(i, null);
            imageUrls.add(gridIcon.getUrl());
            if (gridIcon.getWin()) {
                winIconIndex = i;
            }
        }
        boolean loseIconCaptured = false;
        // The lose icon URL is appended after every grid icon URL, and only the first URL for the
        // language is used.
        if (offers.getAssets().getDetailView().getLoseIcon() != null) {
            imageUrls.add(((WPImage) offers.getAssets().getDetailView().getLoseIcon()).getUrl(language).get(0));
            loseIconCaptured = true;
        }
        if (imageUrls.size() > 0) {
            final boolean finalLoseIconCaptured = loseIconCaptured;
            ImageLoader.getInstance().load(imageUrls, new ImageDispatcher.ResponseListener<Bitmap>() {


                @Override
                public void onError(BaseRequest<Bitmap> requester, int error) {

                }

                @Override
                public void onSuccess(BaseRequest<Bitmap> requester, List<Bitmap> images) {
                    imageCard.setVisibility(View.VISIBLE);
                    Bitmap winBitmap = null;
                    Bitmap loseBitmap = null;
                    int size = images.size();

                    // The lose icon, when present, was requested last.
                    if (finalLoseIconCaptured) {
                        // Example: three grid icons plus a lose icon give four images, so size
                        // becomes 3, loseBitmap is images.get(3) and the loop fills positions 0 to
                        // 2.
                        size = images.size() - 1;
                        loseBitmap = images.get(size);
                    }

                    for (int i = 0; i < size; i++) {

                        bitmaps.put(i, images.get(i));
                    }

                    // With no winning icon, -1 remains and winBitmap stays null.
                    if (winIconIndex != -1) {
                        winBitmap = images.get(winIconIndex);
                    }

                    // backgroundBitmap is already set here because loadScratch is only requested
                    // after onCreate's images have arrived.
                    ScratchActivity.this.scratchView.configure(backgroundBitmap, winBitmap, loseBitmap, Color.parseColor(ScratchActivity.this.overlayColorStyle.getColors().get(0)), 2, 3, 3, iconCounts, bitmaps, offers.getMetadata().isShowGrid(), false).noOp();

                }
            });


        }
    }

    @Override
    public void onCloseRequested() {
        this.finish();
    }

    @Override
    public void onRedeemRequested(int id) {
        finish();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void onHide() {

        descriptionText.setDisplayText(offers.getAssets().getDetailView().getWinText().getText().get(language)).applyStyle(offers.getAssets().getDetailView().getWinText().getStyle());
        won=true;
        actionButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationFinished() {
        SdkLog.error("Animation Finished");
        // Inactive offers stop here, so the dimmed card never gives way to the scratch view.
        if (offers.getStatus().equals("inactive"))
            return;

        revealAnimator.start();
    }

    @Override
    public void onBackPressed() {

        // After a win on a collectable scratch, back starts the redemption just as the action
        // button does. With no reward it only logs, and the screen stays open either way; every
        // other case falls through to the default back behaviour.
        if (won) {
            if ((scratch != null) && (scratch.getStatus().equals("win")) || (scratch.getStatus().equals("pending"))) {
                if (scratch.getReward()!=null) {
                    loader.setVisibility(View.VISIBLE);
                    loader.startBlinking();
                    actionButton.setVisibility(View.INVISIBLE);
                    presenter.redeemReward(scratch.getReward().getRewardId(),"Scratch");
                    return;
                }
                SdkLog.debug("Scratch Reward is Null");
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks "no winning icon" until showScratch finds one.
        winIconIndex = -1;
        Bundle args = getIntent().getBundleExtra("bundle");


        // If the bundle is missing, offers stays null.
        if(args!=null){
            offers = args.getParcelable("data");
        }

        if (offers!=null)
        bindText(offers.getAssets().getDetailView().getTitle());
        actionButton = findViewById(R.id.WPTextResizedButton2);
        descriptionText = this.findViewById(R.id.description_text);
        imageCard = this.findViewById(R.id.scratchImageCard);
        scratchView=this.findViewById(R.id.scratch_view);
        loader = this.findViewById(R.id.dotLoading1);

        scratchView.setScratchListener(this);
        imageCard.setAnimationListener(this);

        List<String> urls;
        // The overlay asset is cast to WPColor, and its color style is kept for showScratch.
        overlayColorStyle= ((WPColor)offers.getAssets().getDetailView().getScratcher().getOverlay()).getStyle().getColor();
        imageCard.setOverLay(overlayColorStyle);
        imageCard.setUp();


        if (offers.getStatus().equals("inactive")){
            // An inactive offer shows a half-transparent, disabled card with the unavailable text.
            imageCard.setAlpha((float) 0.5);
            imageCard.setEnabled(false);
            descriptionText.setDisplayText(offers.getAssets().getDetailView().getUnavailableText().getText().get(language)).applyStyle(offers.getAssets().getDetailView().getUnavailableText().getStyle());
        }else{
            imageCard.setEnabled(true);
            descriptionText.setDisplayText(offers.getAssets().getDetailView().getCardSelection().getDescription().getText().get(language)).applyStyle(offers.getAssets().getDetailView().getCardSelection().getDescription().getStyle());
        }
        String buttonText;
        // Initial label only: "collect" when no lose text is configured, otherwise "ok";
        // showScratch later sets the label from the scratch status.
        if(offers.getAssets().getDetailView().getLoseText()==null)
        {   buttonText = formatter.format("collect");

        }else{
            buttonText = formatter.format("ok");
        }
        actionButton.setText(buttonText).init();
        actionButton.applyStyle(loyaltyManager.getTheme().getLoyalty().getButtons().getEnabledButton().getTitle().getStyle());
        // Card-selection icon URLs come first and the scratcher background is appended last, so
        // onSuccess reads the background as the last image. Example: [icon, background] gives
        // images.get(1) as the background.
        urls =offers.getAssets().getDetailView().getCardSelection().getIcon().getUrl(language);
        urls.add(((WPImage)offers.getAssets().getDetailView().getScratcher().getBackground()).getUrl(language).get(0));

        if (urls.size()>0) {
            ImageLoader.getInstance().load(urls, new ImageDispatcher.ResponseListener<Bitmap>() {
                @Override
                public void onError(BaseRequest<Bitmap> requester, int error) {

                }

                @Override
                public void onSuccess(BaseRequest<Bitmap> requester, final List<Bitmap> images) {
                    // The background is the last URL in the list, so it is the last image.
                    backgroundBitmap = images.get(images.size() - 1);
                    // The card draws into a bitmap made by its first layout, so the images wait
                    // for that layout when they arrive before it.
                    imageCard.post(new Runnable() {
                        @Override
                        public void run() {
                            imageCard.setScratchBackgroundBitmap(images);
                            // Requesting the scratch only after the card images are set orders the
                            // two loads, so showScratch always has backgroundBitmap.
                            presenter.loadScratch(offers.getId());
                        }
                    });
                }
            });
        }


            WPAsset actionButtonBackground = loyaltyManager.getTheme().getLoyalty().getButtons().getEnabledButton().getBackground();
            // A color background is applied at once, and an image background is loaded
            // asynchronously; any other asset type leaves the button's default background.
            if (actionButtonBackground instanceof WPColor) {
                actionButton.setColorStyle(((WPColor) actionButtonBackground).getStyle().getColor());
            } else if (actionButtonBackground instanceof WPImage) {
                ImageLoader.getInstance().load(((WPImage) actionButtonBackground).getUrl(language), new ImageDispatcher.ResponseListener<Bitmap>() {
                    @Override
                    public void onError(BaseRequest<Bitmap> requester, int error) {

                    }

                    @Override
                    public void onSuccess(BaseRequest<Bitmap> requester, List<Bitmap> images) {
                        actionButton.setBackgroundImages(images);
                    }
                });
            }



            // The animator runs from 0 to 1 over 500 ms with ease-in and ease-out.
            revealAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});

            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnimator.setDuration(500L);

            revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    // The card fades out as the scratch view fades in: at 0.25, the card's alpha
                    // is 0.75 and the scratch view's is 0.25.
                    imageCard.setAlpha(1.0F - value);
                    scratchView.setAlpha(value);
                    // At the starting value 0, the scratch view is made visible and the
                    // description switches to the scratcher text.
                    if (value == 0.0F) {
                        scratchView.setVisibility(View.VISIBLE);
                        descriptionText.setDisplayText(offers.getAssets().getDetailView().getScratcher().getDescription().getText().get(language));

                    }
                }
            });

    }

}
