/*
 * Shows a themed popup for loyalty rewards in one of three modes, picked by the integer dialog
 * type: a result message for a network response code, the content of an item's detail view, or a
 * yes prompt built from a JSON response. The static factories put the inputs into the argument
 * bundle, and onCreate reads them back along with the LoyaltyManager singleton, the popup theme
 * and the text formatter. onViewCreated, which runs after onCreate, looks up the views, loads the
 * theme images and fills in the content for the dialog type. Button clicks and cancels go to the
 * hosting activity through OnDialogInteractionListener, which onAttach requires the host to
 * implement. A tracker impression is recorded in onCreate and a view close in onDestroyView.
 */
package com.syrira.syriraSDK.loyalty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPResizedText;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.model.base.DialogModel;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;
import com.syrira.syriraSDK.loyalty.model.start.Popup;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onResume to 85% of the display width, and dialogHeight to 65% of the display height.
     */
    double dialogWidth;
    double dialogHeight;
    private ImageView rewardImageView;
    private WPResizedText titleText;
    private WPTextView descriptionText;
    private WPTextResizedButton okButton;
    private ImageView closeButton;
    /**
     * 1 shows the payload state, 2 shows detailView, and 3 shows the prompt parsed from the
     * payload response; any other value leaves only the theme images and button background.
     */
    private int dialogType;
    /**
     * Filled only by the two payload factories, so it is null when the fragment was built from a
     * DetailView.
     */
    private NetworkResponse payload;
    private LoyaltyManager loyaltyManager;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnDialogInteractionListener listener;
    private WPImageView backgroundImageView;
    private WPImageView leftIconView;
    private WPImageView rightIconView;
    /**
     * Shown and started only by a type 3 ok click, and stopped in onDestroyView if it is still
     * running.
     */
    private WPBlinkLoader loader;
    private Popup popup;
    private TextFormatter stringProvider;
    private DetailView detailView;

    /**
     * Wraps a bare status code in a NetworkResponse so it can go through the same payload path as
     * a full response, usually with type 1.
     */
    public static RewardDialogFragment newInstance(@NonNull int state, int dialogType) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("payload", new NetworkResponse(state, ""));
        args.putInt("dialog_type", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Type 1 uses the response code, and type 3 parses the response body as a DialogModel.
     */
    public static RewardDialogFragment newInstance(NetworkResponse networkResponse, int dialogType) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("payload", networkResponse);
        args.putInt("dialog_type", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stored under a separate key, so payload stays null; meant for type 2, since types 1 and 3
     * read payload.
     */
    public static RewardDialogFragment newInstance(DetailView detailView, int dialogType) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("details_view", detailView);
        args.putInt("dialog_type", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each code sets a title and description styled from the popup theme. Only 200, 916, 1000 and
     * 105 make the ok button visible and set the reward image here. 501/502, 105 and unlisted
     * codes are also reported to the tracker, tagged "server", "client" and "unknown".
     */
    private void showPayloadState(NetworkResponse networkResponse) {

        // Example: code 916 takes the 1000 branch with the failure image, and code 404 falls to
        // default, where the error body is parsed as JSON.
        switch (networkResponse.getCode()) {
            case 200:
                okButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(
                        loyaltyManager.getTheme().getLoyalty().getRedemptionRandomSuccess()
                                .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);
                titleText.setText(stringProvider.format("success_title")).setStyle(popup.getHeader().getTitle().getStyle());
                descriptionText.setDisplayText(stringProvider.format("success_purchase")).
                        applyStyle(popup.getDescription().getStyle());
                break;
            case 916:
            case 1000:
                okButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(
                        loyaltyManager.getTheme().getLoyalty().getRedemptionRandomFailure()
                                .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);
                titleText.setText(stringProvider.format("reward_error_title")).setStyle(popup.getHeader().getTitle().getStyle());
                descriptionText.setDisplayText(stringProvider.format("reward_error_description")).
                        applyStyle(popup.getDescription().getStyle());
                break;
            case 2000:
                titleText.setText(stringProvider.format("success_title")).setStyle(popup.getHeader().getTitle().getStyle());
                descriptionText.setDisplayText(stringProvider.format("achievement_success_description")).
                        applyStyle(popup.getDescription().getStyle());
                break;
            case 502:
            case 501:
                titleText.setText(stringProvider.format("server_error_title")).setStyle(popup.getHeader().getTitle().getStyle());
                descriptionText.setDisplayText(stringProvider.format("server_error_description")).applyStyle(popup.getDescription().getStyle());
                loyaltyManager.getTracker().trackError("Server unavailable.", networkResponse.getCode(), "server");
                break;
            case 105:
                okButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(
                        loyaltyManager.getTheme().getLoyalty().getRedemptionRandomFailure()
                                .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);
                titleText.setText(stringProvider.format("no_internet_title")).setStyle(popup.getHeader().getTitle().getStyle());
                descriptionText.setDisplayText(stringProvider.format("no_internet_description")).applyStyle(popup.getDescription().getStyle());
                loyaltyManager.getTracker().trackError("No internet connection.", networkResponse.getCode(), "client");
                break;
            default:
                // The error string is expected to be a JSON object whose "title" and "description"
                // objects are keyed by the secondary localized value; a parse failure or a missing
                // key falls back to the general error strings.
                try {
                    JSONObject errorJson = new JSONObject(networkResponse.getError());
                    titleText.setText((errorJson.getJSONObject("title")).getString(loyaltyManager.getSecondaryLocalizedValue())).setStyle(popup.getHeader().getTitle().getStyle());
                    descriptionText.setDisplayText((errorJson.getJSONObject("description")).getString(loyaltyManager.getSecondaryLocalizedValue())).
                            applyStyle(popup.getDescription().getStyle());
                    ImageLoader.getInstance().display(
                            loyaltyManager.getTheme().getLoyalty().getRedemptionRandomFailure()
                                    .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);
                } catch (JSONException e) {
                    titleText.setText(stringProvider.format("general_error_title")).setStyle(popup.getHeader().getTitle().getStyle());
                    descriptionText.setDisplayText(stringProvider.format("general_error_description")).applyStyle(popup.getDescription().getStyle());

                }
                // Runs whether or not the JSON parse succeeded, so every unlisted code is tracked
                // as unknown.
                loyaltyManager.getTracker().trackError("Unknown Error", networkResponse.getCode(), "unknown");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so later calls can
        // treat listener as set while the fragment is attached.
        if (context instanceof OnDialogInteractionListener) {
            listener = (OnDialogInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press or an outside touch is reported the same way as the close
        // button.
        if (listener != null)
            listener.onCloseRequested();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_button) {
            // Only type 3 leaves the dialog showing after the request; the host has to dismiss it
            // when the result arrives.
            if (dialogType == 3) {
                // keep the dialog open and show the loader while the request runs
                okButton.setVisibility(View.INVISIBLE);
                loader.startBlinking();
                loader.setVisibility(View.VISIBLE);
                listener.onRedeemRequested(dialogType);
                return;
            }
            // Types other than 3 notify the host first and then dismiss, so the host receives the
            // callback while the fragment is still attached.
            listener.onRedeemRequested(dialogType);
            dismiss();
        } else if (v.getId() == R.id.close_button) {
            // The close button tells the host before dismissing, just as onCancel does for a
            // cancel.
            listener.onCloseRequested();
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only keys that the chosen factory set are filled in; the others read back as null, and
        // dialog_type is always set by every factory.
        if (getArguments() != null) {
            payload = getArguments().getParcelable("payload");
            dialogType = getArguments().getInt("dialog_type");
            detailView = getArguments().getParcelable("details_view");
        }
        loyaltyManager = LoyaltyManager.getInstance();
        popup = loyaltyManager.getTheme().getLoyalty().getPopup();
        // Built from getActivity(), so it needs the fragment to be attached already, which it is
        // by the time onCreate runs.
        stringProvider = new TextFormatter(getActivity(), loyaltyManager);
        // Paired with the trackViewClose call in onDestroyView.
        loyaltyManager.getTracker().trackViewImpression("General Dialog");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_redeem, container, false);

    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keeps a retained dialog from being dismissed together with its view
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        // Ends the impression that onCreate started; the two calls pass different view names.
        loyaltyManager.getTracker().trackViewClose("redeem dialog");
        // Stops a loader that a type 3 ok click left running, for example when the dialog is
        // closed while the redeem request is still pending.
        if (!loader.isStopped()) {
            loader.stopBlinking();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onResume() {
        super.onResume();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: a display 1080 wide and 1920 high gives dialogWidth 918.0 and dialogHeight
        // 1248.0, while the window itself is set to the full 1080 by 1920.
        dialogWidth = width - 0.15 * width;
        dialogHeight = height - 0.35 * height;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window background uses only the first color of the theme background's color list,
        // and is set only when the theme has a background.
        if (loyaltyManager.getTheme().getLoyalty().getBackground() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(loyaltyManager
                    .getTheme().getLoyalty().getBackground().getStyle().getColor().getColors().get(0))));
        // Retaining the instance is what the check in onDestroyView relies on to clear the dismiss
        // message.
        setRetainInstance(true);
        backgroundImageView = view.findViewById(R.id.background_image_view);

        titleText = view.findViewById(R.id.title_text_view);
        leftIconView = view.findViewById(R.id.imageViewLeft);
        rightIconView = view.findViewById(R.id.imageViewRight);
        rewardImageView = view.findViewById(R.id.reward_item_image);
        descriptionText = view.findViewById(R.id.description_text_view);

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);


        okButton = view.findViewById(R.id.ok_button);
        loader = view.findViewById(R.id.dotLoading1);
        okButton.setOnClickListener(this);

        // The header icons and close icon come from the theme, whatever the dialog type, and are
        // resolved with the secondary localized value.
        ImageLoader.getInstance().display(
                loyaltyManager.getTheme().getLoyalty().getPopup().getHeader().getLeftIcon()
                        .getUrl(loyaltyManager.getSecondaryLocalizedValue()), leftIconView);
        ImageLoader.getInstance().display(
                loyaltyManager.getTheme().getLoyalty().getPopup().getHeader().getRightIcon()
                        .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rightIconView);

        ImageLoader.getInstance().display(
                loyaltyManager.getTheme().getLoyalty().getIcons().getCloseIcon()
                        .getUrl(loyaltyManager.getSecondaryLocalizedValue()), closeButton);

        // set the content based on the dialog type
        switch (dialogType) {
            // showPayloadState may leave the ok button hidden, for example for 2000 or 501, but it
            // is made visible afterwards for every code.
            case 1:
                showPayloadState(payload);
                okButton.setText(stringProvider.format("ok")).
                        applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getButton().getStyle());
                okButton.setVisibility(View.VISIBLE);
                break;
            // If detailView is null, the title and description stay as the layout defines them and
            // only the ok button is set up; the icon is drawn only when present.
            case 2:
                if (detailView != null) {
                    titleText.setText(detailView.getTitle().getText()
                            .get(loyaltyManager.getSecondaryLocalizedValue())).setStyle(
                            LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getHeader().getTitle().getStyle());
                    if (detailView.getIcon() != null)
                        ImageLoader.getInstance().display(detailView.getIcon()
                                .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);

                    descriptionText.setDisplayText(detailView.getDescription().getText().
                            get(loyaltyManager.getSecondaryLocalizedValue())).
                            applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getDescription().getStyle());
                }
                okButton.setText(stringProvider.format("ok")).
                        applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getButton().getStyle());
                okButton.setVisibility(View.VISIBLE);
                break;
            // The response body is mapped to a DialogModel and shown as a yes prompt, and clicking
            // yes keeps the dialog open while the loader runs.
            case 3:

                try {
                    DialogModel dialogModel = JsonMapper.fromJson(DialogModel.class, new JSONObject(payload.getResponse()));
                    if ((dialogModel.getAssets() != null)) {
                        if (dialogModel.getAssets().getDetailView() != null) {
                            // A missing title, icon or description raises a NullPointerException
                            // that is only logged, so any fields set before it stay and the later
                            // ones stay as the layout defines them.
                            try {
                                titleText.setText(dialogModel.getAssets().getDetailView().getTitle().getText()
                                        .get(loyaltyManager.getSecondaryLocalizedValue())).setStyle(
                                        LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getHeader().getTitle().getStyle());
                                ImageLoader.getInstance().display(dialogModel.getAssets().getDetailView().getIcon()
                                        .getUrl(loyaltyManager.getSecondaryLocalizedValue()), rewardImageView);

                                descriptionText.setDisplayText(dialogModel.getAssets().getDetailView().getDescription().getText().
                                        get(loyaltyManager.getSecondaryLocalizedValue())).
                                        applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getDescription().getStyle());
                            } catch (NullPointerException e) {
                                SdkLog.error("General Dialog does not contains Title or Description");
                            }


                        }
                    }
                    okButton.setText(stringProvider.format("yes")).
                            applyStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getButton().getStyle());
                    okButton.setVisibility(View.VISIBLE);
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

        // The enabled-button background is either a solid color or an image; any other asset type
        // leaves the ok button with its default background.
        WPAsset asset = loyaltyManager.getTheme().getLoyalty().getButtons().getEnabledButton().getBackground();

        if (asset instanceof WPColor) {
            okButton.setColorStyle(((WPColor) asset).getStyle().getColor());
        } else if (asset instanceof WPImage) {
            ImageLoader.getInstance().load(
                    ((WPImage) asset).getUrl(loyaltyManager.getSecondaryLocalizedValue()),
                    new ImageDispatcher.ResponseListener<Bitmap>() {
                        @Override
                        public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> responses) {
                            okButton.setBackgroundImages(responses);
                        }

                        @Override
                        public void onError(BaseRequest<Bitmap> request, int error) {

                        }
                    });
        }

        // The portrait background URLs come first; when the header has an image, its first URL is
        // added at the end of the same list and the overlay is turned on.
        List<String> urls = loyaltyManager.getTheme().getLoyalty().getPopup().
                getBackgroundPortrait().getUrl(loyaltyManager.getSecondaryLocalizedValue());

        if (loyaltyManager.getTheme().getLoyalty().getPopup().getHeader().getImage() != null) {
            backgroundImageView.setHasOverlay(true);
            urls.add(String.valueOf(loyaltyManager.getTheme().getLoyalty().getPopup().getHeader()
                    .getImage().getUrl(loyaltyManager.getSecondaryLocalizedValue()).get(0)));
        } else {
            backgroundImageView.setHasOverlay(false);
        }

        // Every background and header URL is shown in the single background view in one call.
        ImageLoader.getInstance().display(urls, backgroundImageView);
    }

    /**
     * The hosting activity implements this; onAttach rejects any host that does not.
     */
    public interface OnDialogInteractionListener {
        void onCloseRequested();

        /**
         * Receives the dialog type so the host can tell a type 3 prompt, which stays open, from a
         * type 1 or 2 ok, which has already dismissed.
         */
        void onRedeemRequested(int dialogType);
    }
}
