/*
 * Tests of line wrapping in the flow layout. The first test lays a real RecyclerView out at
 * 300x400 with a FlowLayoutManager set to LEFT alignment and checks where items land. The second
 * drives LineCache directly with item sizes and checks the line index each item is given.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.cache.LineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutManagerTest {

    /** Chips fill a line, then wrap below the tallest chip of the line before (the Spend screen). */
    @Test
    public void wrapsChipsOntoLinesBelowTheTallestChip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Heights by adapter position. Every item is 100px wide, so three fit on a 300px line.
        final int[] heights = {40, 60, 40, 40, 40};
        RecyclerView recyclerView = new RecyclerView(activity);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAlignment(FlowAlignment.LEFT);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Sets fixed params on each bind, so each item measures exactly 100 by
                // heights[position].
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, heights[position]));
            }

            @Override
            public int getItemCount() {
                return heights.length;
            }
        });
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Runs layout synchronously, so the positions below can be read straight after.
        recyclerView.layout(0, 0, 300, 400);

        assertEquals(200, layoutManager.findViewByPosition(2).getLeft());
        assertEquals(0, layoutManager.findViewByPosition(2).getTop());
        assertEquals(0, layoutManager.findViewByPosition(3).getLeft());
        assertEquals(60, layoutManager.findViewByPosition(3).getTop());
        assertEquals(100, layoutManager.findViewByPosition(4).getLeft());
    }

    /** A first chip wider than the line takes line 0 by itself; the next chip opens line 1. */
    @Test
    public void firstChipWiderThanTheLineStaysOnTheFirstLine() {
        // The 300 matches the RecyclerView width used in the test above.
        LineCache cache = new LineCache(0, 300);
        cache.setItemSize(0, new Point(400, 40));
        cache.setItemSize(1, new Point(100, 40));

        assertEquals(0, cache.getLineIndex(0));
        assertEquals(1, cache.getLineIndex(1));
    }
}
