/*
 * Supplies the geometry a flow layout needs from a RecyclerView and its LayoutManager: the content
 * box between the paddings, the point where the first line starts, and a test for when an item
 * must wrap to a new line. Left-aligned lines grow rightward from the left padding, and
 * right-aligned lines grow leftward from the content's right edge.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutHelper
{
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    public FlowLayoutHelper(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView)
    {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public int getPaddingLeft()
    {
        return recyclerView.getPaddingLeft();
    }

    public int getContentRight()
    {
        // Right content edge as an x coordinate: a width of 400 with right padding 16 gives 384.
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    public int getContentWidth()
    {
        return getContentRight() - getPaddingLeft();
    }

    public int getPaddingTop()
    {
        return layoutManager.getPaddingTop();
    }

    public Point getStartPoint(LayoutContext layoutContext)
    {
        switch (layoutContext.layoutOptions.alignment)
        {

            case RIGHT:
                return new Point(getContentRight(), this.getPaddingTop());
            default:
                return new Point(getPaddingLeft(), this.getPaddingTop());
        }
    }

    public static boolean hasItemsPerLineLimit(LayoutOptions options)
    {
        return options.itemsPerLine > 0;
    }


    /**
     * With RIGHT alignment x is the line's current left end, so an item fits only while x minus
     * its size stays at or right of the left edge. Otherwise x is the right end: with a right edge
     * of 300, x 250 and size 60 reach 310, which is past the edge.
     */
    public static boolean isPastEdge(int x, int itemSize, int leftContentEdge, int rightContentEdge, LayoutContext layoutContext)
    {
        // A full line (when items per line are limited) always breaks to the next one
        if (hasItemsPerLineLimit(layoutContext.layoutOptions) && layoutContext.currentLineCount == layoutContext.layoutOptions.itemsPerLine)
        {
            return true;
        }
        switch (layoutContext.layoutOptions.alignment)
        {
            case RIGHT:
                return x - itemSize < leftContentEdge;
            default:
                return x + itemSize > rightContentEdge;
        }
    }
}
