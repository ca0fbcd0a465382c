/*
 * Spaces items by the parity of their adapter position: even positions get space on top, right and
 * bottom, odd ones on left, top and bottom, so two neighbours share an inner gap of twice the
 * spacing.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlternatingSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public AlternatingSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);

        // With spacing 8, position 0 gets (0, 8, 8, 8) and position 1 gets (8, 8, 0, 8);
        // NO_POSITION (-1) gives -1 here and takes the odd branch.
        if (itemPosition % 2 == 0) {
            outRect.set(0, spacing, spacing, spacing);
        } else {
            outRect.set(spacing, spacing, 0, spacing);
        }
    }
}
