package com.syrira.syriraSDK.loyalty.ui.gifts.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.TextFormatter;
import com.syrira.syriraSDK.loyalty.base.ui.PresenterViewModel;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.ui.adapter.GiftPackAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.loyalty.ui.gifts.GiftContract;

import java.util.ArrayList;

/**
 * Lists the gift packs not completed yet, and a pack's button claims it through the presenter the
 * activity holds.
 */
public class AvailableGiftsFragment extends Fragment implements OnItemClickListener<GiftPack> {

    private PresenterViewModel presenterViewModel;
    private LoyaltyManager loyaltyManager;
    private GiftPackAdapter giftPackAdapter;
    private ArrayList<GiftPack> gifts;

    public AvailableGiftsFragment() {
    }

    /**
     * Gift packs are passed through the arguments so they survive the framework recreating the
     * fragment with the empty constructor.
     */
    public static AvailableGiftsFragment newInstance(ArrayList<GiftPack> gifts) {
        AvailableGiftsFragment fragment = new AvailableGiftsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra", gifts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gifts = getArguments().getParcelableArrayList("extra");
        }

        presenterViewModel = ViewModelProviders.of(getActivity()).get(PresenterViewModel.class);
        loyaltyManager = LoyaltyManager.getInstance();
        giftPackAdapter = new GiftPackAdapter(loyaltyManager.getSecondaryLocalizedValue(), loyaltyManager, new TextFormatter(getActivity(), loyaltyManager));
        giftPackAdapter.setOnGiftClickListener(this);
    }

    @Override
    public void onItemClick(GiftPack gift) {
        ((GiftContract.GiftPresenterContract) presenterViewModel.getPresenter()).redeemGift(gift);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(getLayout(), container, false);
        RecyclerView recyclerView = inflatedView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(giftPackAdapter);
        giftPackAdapter.setGifts(gifts);
        return inflatedView;
    }

    protected int getLayout() {
        return R.layout.fragment_available;
    }
}
