/*
 * Shows the gift pack popup: two tabs of available and completed packs, plus a field for entering
 * a gift code. onStart asks the presenter to load packs, and the presenter calls back showContent,
 * then showAvailableGifts or showHistoryGifts, each of which swaps a new fragment into the frame.
 * Picking a tab asks the presenter for that tab's list. An entered code is forwarded to the
 * presenter for redemption. The code input is set up, and its callback attached, only after the
 * themed button images load successfully.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.BasePopupActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.GiftPackCallback;
import com.syrira.syriraSDK.loyalty.base.wrappers.GiftPackInput;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTabLayout;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPProgress;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.ui.dialog.RewardDialogFragment;
import com.syrira.syriraSDK.loyalty.ui.gifts.tabs.AvailableGiftsFragment;
import com.syrira.syriraSDK.loyalty.ui.gifts.tabs.HistoryGiftsFragment;
import com.syrira.syriraSDK.network.image.BaseRequest;
import com.syrira.syriraSDK.network.image.ImageDispatcher;
import com.syrira.syriraSDK.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BasePopupActivity<GiftContract.GiftViewContract, GiftContract.GiftPresenterContract> implements TabLayout
        .BaseOnTabSelectedListener, GiftPackCallback, RewardDialogFragment.OnDialogInteractionListener, GiftContract.GiftViewContract {

    private WPTabLayout tabLayout;
    private LinearLayout tabContainer;
    private WPProgress progressView;
    private DetailView detailView;
    private GiftPackInput giftInput;

    /**
     * Each call replaces whatever fragment is in the frame, so switching tabs rebuilds the list
     * fragment instead of keeping both alive.
     */
    private void replaceFragment(Fragment fragment){

        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framelayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * The DetailView is stored under key "DATA" inside a bundle, stored as the "bundle" extra;
     * these keys match what onCreate reads back.
     */
    public static Intent createIntent(Context context, DetailView detailView) {
        Bundle bundle = new Bundle();

        final Intent intent = new Intent(context, GiftActivity.class);
        bundle.putParcelable("DATA", detailView);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gifts;
    }

    @Override
    protected GiftContract.GiftPresenterContract createPresenter() {
        return new GiftPresenter(new GiftPackNetworkSource(), language);
    }

    @Override
    public String getScreenName() {
        return "GiftPack";
    }


    /**
     * Walks each tab's child views and sets the font and an 18sp size on every AppCompatTextView
     * it finds. Tabs added after this call are not restyled, so it must run after both tabs exist.
     */
    public void applyTypeface(Typeface typeface) {

        // The tab strip is the first child; each tab view holds its own title text view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {

                    TextView textView = ((TextView) tabViewChild);
                    textView.setTypeface(typeface);
                    textView.setTextSize(18f);
                }
            }
        }
    }

    @Override
    public void onGiftCodeEntered(String code) {
        // The presenter drops empty codes, so the input is passed through unchanged.
        presenter.redeemCode(code);
    }

    @Override
    public void showRewardFound(String rewardFound, String imageUrl, String points) {
    }

    @Override
    public void showAvailableGifts(ArrayList<GiftPack> giftPackList) {
        // A fresh fragment is built from the list on every call, so the tab shows the list's
        // contents at this moment.
        replaceFragment(AvailableGiftsFragment.newInstance(giftPackList));
    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onRedeemRequested(int position) {
    }

    @Override
    public String getToolbarTitle() {
        return " ";
    }

    @Override
    public void showContent() {
        // Reveals the tabs and hides the progress view.
        tabContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showHistoryGifts(ArrayList<GiftPack> giftPackList) {
        replaceFragment(HistoryGiftsFragment.newInstance(giftPackList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens, and pans rather than resizes the window
        // when the code field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle intentBundle = getIntent().getBundleExtra("bundle");
        if (intentBundle != null) {
            detailView = intentBundle.getParcelable("DATA");
        }
        // Requires the "DATA" extra, because detailView is only set when the bundle exists. The
        // offer title is shown in the header.
        bindText(detailView.getTitle());
        tabContainer = findViewById(R.id.tab_linearlayout);
        progressView = findViewById(R.id.progress);

        // The enabled button background is cast to WPImage to get its image URLs for the current
        // language. A background of another type would fail this cast.
        List<String> buttonUrls = ((WPImage) LoyaltyManager.getInstance().getTheme().getLoyalty().getButtons().getEnabledButton().getBackground()).getUrl(language);
        // The gift code input is set up once the redeem button background images are loaded.
        ImageLoader.getInstance().load(buttonUrls,
                new ImageDispatcher.ResponseListener<Bitmap>() {
                    @Override
                    public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> bitmaps) {

                        // The view is looked up only at this point, so giftInput stays null, and
                        // code entry has no callback, until the images arrive.
                        giftInput = findViewById(R.id.gift_input);

                        // The hint and text colors each take the first entry of their themed color
                        // list.
                        giftInput.setHintTextColor(theme.getLoyalty().getGiftPack().getEditTextPlaceHolder().getStyle().getColor().getColors().get(0));
                        giftInput.setHintText(theme.getLoyalty().getGiftPack().getEditTextPlaceHolder().getText().get(language));
                        giftInput.setButtonText(formatter.format("redeem"));
                        giftInput.setButtonBackgroundImages(bitmaps);
                        giftInput.setButtonColorStyle(LoyaltyManager.getInstance().getTheme().getLoyalty().getPopup().getButton().getStyle());
                        giftInput.setTextColor(theme.getLoyalty().getGiftPack().getEditText().getStyle().getColor().getColors().get(0));

                        giftInput.setRadius(17);
                        giftInput.init();
                        giftInput.setGiftpackInputCallBack(GiftActivity.this);
                    }

                    @Override
                    public void onError(BaseRequest<Bitmap> request, int errorCode) {

                    }
                }
        );

        // The font from the selected-tab text style is applied to every tab title, whether
        // selected or not.
        Typeface typeface = LoyaltyManager.getInstance().getTypeface(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getFont().getFontName());

        tabLayout = findViewById(R.id.tablayout);

        // Tab order matters: position 0 is available and position 1 is history, matching the
        // presenter's showGifts.
        tabLayout.addTab(tabLayout.newTab().setText(formatter.format("available")));
        tabLayout.addTab(tabLayout.newTab().setText(formatter.format("history")));

        // The unselected color comes first, then the selected one. The indicator reuses the
        // selected color.
        tabLayout.setTabTextColors(Color.parseColor(theme.getLoyalty().getTabs().getUnselectedTabText().getStyle().getColor().getColors().get(0)),
                Color.parseColor(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0)));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(theme.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0)));
        // Only a change of selection switches the list. Reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(this);

        applyTypeface(typeface);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen refreshes both lists and swaps in the
        // available list.
        presenter.loadGifts();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 shows available packs and position 1 shows history. The presenter ignores any
        // other position.
        presenter.showGifts(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
