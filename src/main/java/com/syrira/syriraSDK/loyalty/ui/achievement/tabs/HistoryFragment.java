/*
 * Shows the claimed items from its arguments as a vertical list with no click handling. Items are
 * read in onCreate and bound to the adapter in onCreateView, so each history refresh arrives as a
 * new instance from newInstance.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.achievement.Item;
import com.syrira.syriraSDK.loyalty.ui.adapter.AchievementAdapter;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    private LoyaltyManager loyaltyManager;
    private AchievementAdapter achievementAdapter;
    private ArrayList<Item> items;
    private RecyclerView recyclerView;

    public HistoryFragment() {

    }

    /**
     * Uses the same "extra" key that onCreate reads.
     */
    public static HistoryFragment newInstance(ArrayList<Item> items) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("extra");
        }

        loyaltyManager = LoyaltyManager.getInstance();
        // No click listener is set on this adapter, unlike the available list.
        achievementAdapter = new AchievementAdapter(loyaltyManager.getSecondaryLocalizedValue(), loyaltyManager, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = inflatedView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(achievementAdapter);
        // Binds the list read in onCreate; it is null when no arguments were given.
        achievementAdapter.setItems(items);
        return inflatedView;
    }

}
