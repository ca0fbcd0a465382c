/*
 * Gives every item the same margins: half the spacing on the left and right, and the full spacing
 * above and below.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter.decor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public UniformSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public UniformSpacingDecoration(@NonNull Context context, @DimenRes int spacingResId) {
        // Converts the dimension resource to whole pixels first.
        this(context.getResources().getDimensionPixelSize(spacingResId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With spacing 10, side-by-side neighbours end up 10 apart (5 + 5), while items stacked
        // vertically end up 20 apart (10 + 10).
        outRect.set(spacing / 2, spacing, spacing / 2, spacing);
    }
}
