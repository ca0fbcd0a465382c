/*
 * Holds the running totals of one line of items: how many there are, their summed width, the
 * tallest height and which item has it. It behaves as a value through copy, field-wise equality
 * and a matching hash.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.cache;

public class Line
{
    /**
     * A shared instance whose fields are public, so a write to it reaches every holder.
     */
    public static final Line EMPTY = new Line();

    public int itemCount = 0;

    public int totalWidth = 0;

    public int maxHeight = 0;

    /**
     * Stays -1 until an item is recorded as the tallest.
     */
    public int maxHeightIndex = -1;

    public Line()
    {

    }

    public Line copy()
    {
        Line line1 = new Line();
        line1.itemCount = itemCount;
        line1.totalWidth = totalWidth;
        line1.maxHeight = maxHeight;
        line1.maxHeightIndex = maxHeightIndex;
        return line1;
    }

    @Override
    public Object clone()
    {
        // Builds the copy through copy() rather than Object.clone, so the class needs no
        // Cloneable.
        return copy();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Line line1 = (Line) o;

        if (itemCount != line1.itemCount)
        {
            return false;
        }
        if (totalWidth != line1.totalWidth)
        {
            return false;
        }
        if (maxHeight != line1.maxHeight)
        {
            return false;
        }
        return maxHeightIndex == line1.maxHeightIndex;

    }

    @Override
    public int hashCode()
    {
        int result = itemCount;
        // Mixes all four fields with the usual multiplier 31, so lines that are equal on every
        // field hash alike.
        result = 31 * result + totalWidth;
        result = 31 * result + maxHeight;
        result = 31 * result + maxHeightIndex;
        return result;
    }

    @Override
    public String toString()
    {
        return "Line{" +
                "itemCount=" + itemCount +
                ", totalWidth=" + totalWidth +
                ", maxHeight=" + maxHeight +
                ", maxHeightIndex=" + maxHeightIndex +
                '}';
    }
}
