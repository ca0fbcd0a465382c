/*
 * Shows the unclaimed items from its arguments as a vertical list, and a tap on an item asks the
 * presenter to redeem it. The presenter comes from a PresenterViewModel scoped to the host
 * activity and is cast to AchievementPresenter, so the host must hold that presenter type. Items
 * are read in onCreate and bound in onCreateView, so changing the list means creating a new
 * instance through newInstance.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement.tabs;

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
import com.syrira.syriraSDK.loyalty.base.ui.PresenterViewModel;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementPresenter;
import com.syrira.syriraSDK.loyalty.ui.adapter.AchievementAdapter;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;

import java.util.ArrayList;

public class AvailableFragment extends Fragment implements OnItemClickListener<Item> {
    private PresenterViewModel presenterViewModel;
    private LoyaltyManager loyaltyManager;
    private AchievementAdapter achievementAdapter;

    public AvailableFragment() {
    }

    /**
     * Stores the items under "extra", which onCreate reads back. Fragment arguments are kept when
     * the fragment is recreated.
     */
    public static AvailableFragment newInstance(ArrayList<Item> items) {
        AvailableFragment fragment = new AvailableFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra", items);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<Item> items;

    @Override
    public void onItemClick(Item item) {
        ((AchievementPresenter) presenterViewModel.getPresenter()).redeem(item.getRewardId(), item.getPrice().getActions().get(0).getAction());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("extra");
        }

        // Scoped to the host activity, so every fragment in that activity gets the same
        // PresenterViewModel instance.
        presenterViewModel = ViewModelProviders.of(getActivity()).get(PresenterViewModel.class);
        loyaltyManager = LoyaltyManager.getInstance();
        achievementAdapter = new AchievementAdapter(loyaltyManager.getSecondaryLocalizedValue(), loyaltyManager, getActivity());
        achievementAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_available, container, false);
        RecyclerView recyclerView = inflatedView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(achievementAdapter);
        // Binds the list read in onCreate; it is null if the fragment was created without
        // arguments.
        achievementAdapter.setItems(items);
        return inflatedView;
    }
}
