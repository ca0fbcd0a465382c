/*
 * Defines the gift screen's three roles. The view shows available or completed pack lists and
 * reward results. The presenter loads packs, switches tabs, and redeems either by code or by pack.
 * The data source fetches the pack list asynchronously through a start-result listener. The
 * presenter depends only on the data source interface, so another source can be passed to its
 * constructor.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import com.syrira.syriraSDK.loyalty.base.ui.Presenter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterView;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;

import java.util.ArrayList;
import java.util.List;

public interface GiftContract {

    interface GiftViewContract extends PresenterView {

        void showRewardFound(String key, String image, String amount);
        void showAvailableGifts(ArrayList<GiftPack> gifts);
        void showHistoryGifts(ArrayList<GiftPack> gifts);
        void showContent();
    }

    interface GiftPresenterContract extends Presenter<GiftViewContract> {
        void loadGifts();
        /**
         * Position 0 selects the available list and position 1 the history list.
         */
        void showGifts(int position);
        void redeemCode(String giftCode);
        void redeemGift(GiftPack gift);
    }

    interface GiftPackDataSource {
        void fetchGiftPacks(final RedemptionStartResultListener<List<GiftPack>> listener);
    }

}
