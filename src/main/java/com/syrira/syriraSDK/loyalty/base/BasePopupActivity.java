/*
 * Base for popup-style loyalty screens on top of BaseLoyaltyActivity. After the parent onCreate
 * has set the layout, theme and language, it finds the close button, title and three image views,
 * then loads the popup background, header icons and close icon from the theme for the current
 * language. The title is filled through bindText or showTitle and styled with the theme's popup
 * header title style. Clicking the close button finishes the screen.
 */
package com.syrira.syriraSDK.loyalty.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPResizedText;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.util.List;

public abstract class BasePopupActivity<V extends PresenterView, P extends Presenter<V>> extends BaseLoyaltyActivity<V, P> implements View.OnClickListener {

    public ImageView closeButton;

    private WPResizedText titleView;


    /**
     * When the text has no map, the title is left as laid out; a language missing from the map
     * passes null to showTitle.
     */
    public void bindText(WPText text) {
        if (text.getText() != null) {
            showTitle(text.getText().get(language));
        }
    }

    public void showTitle(String title) {
        // A NullPointerException anywhere in this chain falls back to the literal "NoTitle" with
        // the same header style.
        try{
            titleView.setText(title).setStyle(theme.getLoyalty().getPopup().getHeader().getTitle().getStyle());
        }catch (NullPointerException e)
        {
            titleView.setText("NoTitle").setStyle(theme.getLoyalty().getPopup().getHeader().getTitle().getStyle());
        }
    }
    @Override
    public void onClick(View v) {
        // Only the close button is handled here; other views using this listener are ignored
        // unless a subclass overrides.
        int id = v.getId();
        if (id == R.id.close_button) {
            finish();
        }
    }


    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first so loyaltyManager, theme, language and the layout exist for the lookups
        // below.
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.close_button);
        titleView = findViewById(R.id.title_text_view);
        WPImageView background = findViewById(R.id.background_image_view);
        WPImageView imageViewLeft = findViewById(R.id.imageViewLeft);
        WPImageView imageViewRight = findViewById(R.id.imageViewRight);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        // Portrait background URLs for the current language; a header image, when the theme has
        // one, is appended after them and turns on the background overlay.
        List<String> urls = loyaltyManager.getTheme().getLoyalty().getPopup().getBackgroundPortrait().getUrl(loyaltyManager.getSecondaryLocalizedValue());
        if(theme.getLoyalty().getPopup().getHeader().getImage()!=null){
            background.setHasOverlay(true);
            urls.add(String.valueOf(theme.getLoyalty().getPopup().getHeader().getImage().getUrl(language).get(0)));
        }else{
            background.setHasOverlay(false);
        }
        ImageLoader.getInstance().display(urls, background);
        ImageLoader.getInstance().display(theme.getLoyalty().getPopup().getHeader().getLeftIcon().getUrl(language), imageViewLeft);
        ImageLoader.getInstance().display(theme.getLoyalty().getPopup().getHeader().getRightIcon().getUrl(language), imageViewRight);
        // The close icon comes from the shared loyalty icons, not from the popup header.
        ImageLoader.getInstance().display(theme.getLoyalty().getIcons().getCloseIcon().getUrl(language), closeButton);
    }
}
