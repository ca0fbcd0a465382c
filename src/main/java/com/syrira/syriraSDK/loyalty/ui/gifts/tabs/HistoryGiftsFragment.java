package com.syrira.syriraSDK.loyalty.ui.gifts.tabs;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;

import java.util.ArrayList;

/**
 * Lists the completed gift packs read-only, as the available list does, in the history layout.
 */
public class HistoryGiftsFragment extends AvailableGiftsFragment {

    public HistoryGiftsFragment() {
    }

    public static HistoryGiftsFragment newInstance(ArrayList<GiftPack> gifts) {
        HistoryGiftsFragment fragment = new HistoryGiftsFragment();
        fragment.setArguments(AvailableGiftsFragment.newInstance(gifts).getArguments());
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_history;
    }
}
