/*
 * Base activity for the loyalty screens: onCreate sets the orientation from stored preferences,
 * inflates the subclass layout, records tracker events, loads the theme, language and a text
 * formatter from the loyalty manager, registers a foreground/background listener, styles the
 * window, toolbar and back button, and then attaches the activity to a presenter kept in a
 * ViewModel. onDestroy undoes this in turn: it tracks the close, saves events, removes the
 * listener and detaches the presenter. Subclasses supply the layout, presenter, screen name and
 * toolbar title, and can read the protected fields only after super.onCreate returns. Each network
 * event passed to onEvent is shown as a reward dialog.
 */
package com.syrira.syriraSDK.loyalty.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.ActivityMonitor;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterViewModel;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.image.ImageLoader;

/**
 * @param <V> the view for the presenter
 * @param <P> the presenter of the screen
 */
public abstract class BaseLoyaltyActivity<V extends PresenterView, P extends Presenter<V>> extends AppCompatActivity
        implements PresenterView, RewardDialogFragment.OnDialogInteractionListener {
    /**
     * Set from the loyalty manager in onCreate; the window background and the popup subclass read
     * nested parts of it.
     */
    protected LoyTheme theme;
    /**
     * Key used by subclasses to pick entries from localized maps, such as text and image URLs.
     */
    protected String language;
    /**
     * Comes from the ViewModel, so a recreated activity gets the same presenter instance back.
     */
    protected P presenter;
    protected LoyaltyManager loyaltyManager;
    /**
     * Built in onCreate, so setToolbarTitle must not be called before then.
     */
    protected TextFormatter formatter;
    /**
     * Stays null when the monitor has no instance, which onDestroy checks before removing the
     * listener.
     */
    protected ActivityMonitor activityMonitor;

    /**
     * Returns the layout(wrapped with R.layout) that will be inflated.
     *
     * @return The layout.
     */
    public abstract @LayoutRes
    int getLayoutId();

    /**
     * Method that will create the presenter.
     *
     * @return The presenter.
     */
    protected abstract P createPresenter();

    /**
     * Get the screen's name for logging and tracking.
     *
     * @return The screen name
     */
    public abstract String getScreenName();


    @Override
    public void onEvent(NetworkResponse networkResponse) {
        RewardDialogFragment dialog = RewardDialogFragment.newInstance(networkResponse,1);
        // Added with a null tag, so the dialog is not looked up again by tag; several events give
        // several dialogs.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, null);
        // Allowing state loss lets an event arriving after the state is saved still show the
        // dialog, at the cost of losing it if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * The reward dialog shown by onEvent needs its host to listen; screens that act on it override
     * these.
     */
    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onRedeemRequested(int dialogType) {
    }

    /**
     * Reports this screen's foreground and background moves to the loyalty tracker. It is added in
     * onCreate and removed in onDestroy.
     */
    protected ActivityMonitor.ActivityListenerAdapter activityListener = new ActivityMonitor.ActivityListenerAdapter(){

        @Override
        public void onForeground(long timeInBackground) {
            SdkLog.debug(getScreenName()+" onForeground Loy");
            loyaltyManager.getTracker().trackViewFg(getScreenName());
        }

        @Override
        public void onBackground(long timeUsedInForeground) {
            SdkLog.debug(getScreenName()+" onBackground Loy");
            loyaltyManager.getTracker().trackViewBg(getScreenName());
        }
    };

    public abstract String getToolbarTitle();

    /**
     * The toolbar becomes the action bar only when the layout has one and the subclass gives a
     * non-empty title.
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (!TextUtils.isEmpty(getToolbarTitle()) && toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * The argument is a key, not display text: the formatter looks it up in the loyalty strings
     * and falls back to local resources. Layouts without the title view ignore the call.
     */
    public void setToolbarTitle(String toolbarTitle) {
        final TextView toolbarTitleView = findViewById(R.id.toobar_title);
        if(toolbarTitleView!=null) {
            toolbarTitleView.setText(formatter.format(toolbarTitle));
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait is the default when no "orientation" value is stored; a
            // NullPointerException, such as preferences not yet set, is logged so the screen still
            // opens.
            setRequestedOrientation(Syrira.sPreferences.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        } catch (NullPointerException e){
            SdkLog.error("Error :"+e.getMessage());
        }
        SdkLog.debug(getScreenName()+" onCreate");
        // The layout must be set before any findViewById below.
        setContentView(getLayoutId());
        loyaltyManager = LoyaltyManager.getInstance();
        // Screen names are matched literally, so renaming a screen changes which tracker events
        // fire.
        if (getScreenName().equals("Home")) {
            loyaltyManager.getTracker().trackLoyaltyOpen();
        }
        if (!getScreenName().equals("RewardGroup"))
            loyaltyManager.getTracker().trackViewImpression(getScreenName());
        theme = loyaltyManager.getTheme();
        // Read after the tracker calls, so tracking does not depend on the theme or language.
        language = loyaltyManager.getSecondaryLocalizedValue();
        formatter = new TextFormatter(this, loyaltyManager);
        if (loyaltyManager == null) {
            SdkLog.error("Loy theme is null");
        }
        try {
            activityMonitor = ActivityMonitor.getInstance();
            if (activityMonitor != null) {
                activityMonitor.addListener(activityListener);
            }
        }catch (NullPointerException e){
            SdkLog.error("Error loyActivityMonitor :"+e.getMessage());
        }

        // Only the first color of the theme background is used; with no background the window
        // keeps its default.
        if (theme.getLoyalty().getBackground() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor(theme.getLoyalty().getBackground().getStyle().getColor().getColors().get(0))));
        }
        setupToolbar();
        ImageView backButton = findViewById(R.id.toolbar_back_button);
        if (backButton != null) {
            if (!TextUtils.isEmpty(theme.getBackButtonIcon())) {
                // The theme icon is a path; the image loader prepends the CDN base. An empty value
                // falls back to the bundled arrow.
                ImageLoader.getInstance().display(theme.getBackButtonIcon(), backButton);
            } else {
                backButton.setImageResource(R.drawable.ic_arrow_back);
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only this screen, like the system back action.
                    finish();
                }
            });
        }
        // ViewModelProviders returns the same ViewModel across configuration changes, so
        // createPresenter runs once per screen.
        PresenterViewModel viewModel = ViewModelProviders.of(this).get(PresenterViewModel.class);
        if (viewModel.getPresenter() == null) {
            viewModel.setPresenter(createPresenter());
        }
        presenter = (P) viewModel.getPresenter();
        // Unchecked cast: each subclass must itself implement its view type V.
        presenter.attachView((V) this);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        SdkLog.debug(getScreenName()+" onDestroy");
        // The closed event is recorded before the tracker's events are saved.
        loyaltyManager.getTracker().trackViewClose(getScreenName());
        loyaltyManager.getTracker().saveEvents();
        if (activityMonitor != null) {
            activityMonitor.removeListener(activityListener);
        }
        // Detaching stops the presenter, which outlives this instance in the ViewModel, from
        // holding a destroyed activity.
        presenter.detachView();
    }

    /**
     * The remaining lifecycle callbacks only log the screen name around the default behavior.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SdkLog.debug(getScreenName()+" onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkLog.debug(getScreenName()+" onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLog.debug(getScreenName()+" OnResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkLog.debug(getScreenName()+" onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkLog.debug(getScreenName()+" onStop");
    }



}
