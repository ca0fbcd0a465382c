package com.syrira.syriraSDK.loyalty.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterViewModel;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.utils.DeviceUtils;

/**
 * Base loyalty dialog fragment class.
 *
 * @param <V>  View instance.
 * @param <P>  Presenter instance.
 * @param <BVM> PresenterViewModel instance.
 */
public abstract class BaseLoyaltyFragment<V extends PresenterView, P extends Presenter<V>, BVM extends PresenterViewModel>
        extends DialogFragment  {

    /**
     * Set in onViewCreated from the LoyaltyManager theme.
     */
    protected LoyTheme theme;
    protected BVM viewModel;
    protected P presenter;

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
     * Method that will create the view model.
     *
     * @return The BVM instance.
     */
    protected abstract BVM createViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // presenter is assigned only in onViewCreated, so this relies on the view having been
        // created.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        theme = LoyaltyManager.getInstance().getTheme();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The transparent window lets the rounded background set on the view below give the dialog
        // its shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DeviceUtils.setRoundedBackground(view, theme.getBgColor(), theme.getCornerRadius());
        // Whether the presenter survives recreation depends on the view model that the subclass
        // returns.
        viewModel = createViewModel();
        if(viewModel.getPresenter()==null){
            viewModel.setPresenter(createPresenter());
        }
        presenter = (P) viewModel.getPresenter();
        // Unchecked cast: the subclass must implement V.
        presenter.attachView((V) this);
    }
}
