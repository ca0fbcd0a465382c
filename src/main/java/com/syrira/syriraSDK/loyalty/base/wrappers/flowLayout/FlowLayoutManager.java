package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.cache.LineCache;

/**
 * Lays items out in lines like words in a paragraph: an item that does not fit into the rest of
 * the line starts the next one, below the tallest item of the line before. FlowLayoutHelper gives
 * the start point and the line breaks, LineCache keeps the measured sizes and the line heights.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager
{
    private FlowLayoutHelper layoutHelper;
    private LayoutContext layoutContext;
    private LineCache lineCache;

    public FlowLayoutManager()
    {
        layoutContext = new LayoutContext();
        layoutContext.layoutOptions = new LayoutOptions();
        lineCache = new LineCache(layoutContext.layoutOptions.itemsPerLine, 0);
    }

    public void setAlignment(FlowAlignment alignment)
    {
        layoutContext.layoutOptions.alignment = alignment;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        layoutHelper = new FlowLayoutHelper(this, view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        detachAndScrapAttachedViews(recycler);
        // Lines cannot be built before the width is known.
        if (state.getItemCount() == 0 || layoutHelper.getContentWidth() <= 0)
        {
            return;
        }
        if (lineCache.getMaxLineWidth() != layoutHelper.getContentWidth())
        {
            lineCache.setMaxLineWidth(layoutHelper.getContentWidth());
        }

        Point start = layoutHelper.getStartPoint(layoutContext);
        int x = start.x;
        int lineTop = start.y;
        layoutContext.currentLineCount = 0;
        for (int i = 0; i < state.getItemCount(); i++)
        {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Point size = new Point(getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin,
                    getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin);
            lineCache.setItemSize(i, size);

            // A line always takes its first item, even one wider than the line.
            if (layoutContext.currentLineCount > 0 && FlowLayoutHelper.isPastEdge(x, size.x,
                    layoutHelper.getPaddingLeft(), layoutHelper.getContentRight(), layoutContext))
            {
                lineTop += lineCache.getLineForItem(i - 1).maxHeight;
                x = start.x;
                layoutContext.currentLineCount = 0;
            }

            if (layoutContext.layoutOptions.alignment == FlowAlignment.RIGHT)
            {
                layoutDecoratedWithMargins(child, x - size.x, lineTop, x, lineTop + size.y);
                x -= size.x;
            }
            else
            {
                layoutDecoratedWithMargins(child, x, lineTop, x + size.x, lineTop + size.y);
                x += size.x;
            }
            layoutContext.currentLineCount++;
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount)
    {
        lineCache.onItemsInserted(positionStart, itemCount);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount)
    {
        lineCache.removeItemsAndShift(positionStart, itemCount);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount)
    {
        lineCache.onItemsMoved(from, to, itemCount);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView)
    {
        lineCache.clear();
    }
}
