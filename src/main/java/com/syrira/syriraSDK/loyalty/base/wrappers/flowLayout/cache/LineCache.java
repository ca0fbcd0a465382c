/*
 * Stores each item's measured size by adapter position and packs the items, in order, into lines
 * no wider than maxLineWidth and, when maxItemsPerLine is above zero, holding no more items than
 * that. Each change drops the lines from the affected item onward, edits the sizes, then calls
 * relayout, which resumes after the last kept line. Nothing runs while maxLineWidth is zero or
 * less, and freeze keeps the lines fixed until unfreeze rebuilds them all.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout.cache;

import android.graphics.Point;
import android.util.SparseArray;

public class LineCache
{
    /**
     * Keys are treated as running from 0 to size() minus 1: size() serves as both the count and
     * the upper bound.
     */
    SparseArray<Point> itemSizes;
    /**
     * Keyed by line index from 0 with no gaps, so lines.get(j) for j below size() reaches each
     * line.
     */
    SparseArray<Line> lines;
    int maxLineWidth;
    final int maxItemsPerLine;
    boolean frozen = false;

    public LineCache(int maxItemsPerLine, int maxLineWidth)
    {
        this.maxItemsPerLine = maxItemsPerLine;
        this.maxLineWidth = maxLineWidth;
        this.itemSizes = new SparseArray<>();
        this.lines = new SparseArray<>();
    }

    private int clampCount(int start, int count)
    {
        // Cuts a range that runs past the stored sizes: with 10 sizes, start 8 and count 5 give 2.
        return (start + count) > itemSizes.size() ?
                (itemSizes.size() - start) :
                count;

    }

    private int countLaidOutItems()
    {
        int count = 0;
        for (int j = 0; j < lines.size(); j++)
        {
            count += lines.get(j).itemCount;
        }

        // -1 means every stored item is already on a line.
        if (count >= itemSizes.size())
        {
            return -1;
        }

        return count;
    }

    private void addItemToLine(Line line, Point size, int index)
    {
        line.itemCount++;
        line.totalWidth += size.x;
        line.maxHeight = size.y > line.maxHeight ?
                size.y :
                line.maxHeight;
        // Tested after the max is updated, so a tie moves the index to the later item: heights 40
        // then 40 leave it on the second.
        if (size.y == line.maxHeight)
        {
            line.maxHeightIndex = index;
        }
    }

    private void relayout()
    {
        if (!isLayoutReady() || frozen)
        {
            return;
        }

        // removeLinesFrom has already dropped the line holding the changed item, so packing
        // restarts at that line's first item.
        int currentItemIndex = countLaidOutItems();
        Point currentItemSize = itemSizes.get(currentItemIndex, null);
        int currentLineIndex = lines.size();

        Line line = getLineForItem(currentItemIndex);
        if (line == null)
        {
            line = new Line();
        }
        else
        {
            currentLineIndex = getLineIndex(currentItemIndex);
        }

        int currentLineWidth = line.totalWidth;
        int currentLineItemCount = 0;
        // Stops at the first position with no stored size, so the items after a gap wait until
        // setItemSize fills it.
        while (currentItemSize != null)
        {
            currentLineWidth += currentItemSize.x;
            currentLineItemCount++;
            // Width is checked after adding the item. With a max of 100, widths 60 then 50 give
            // 110, so 50 opens a new line. An empty line takes its first item even when that item
            // is wider than the line.
            if (line.itemCount > 0 && (currentLineWidth > maxLineWidth
                    || (maxItemsPerLine > 0 && currentLineItemCount > maxItemsPerLine)))
            {
                lines.put(currentLineIndex, line);

                currentLineWidth = currentItemSize.x;
                currentLineItemCount = 1;
                currentLineIndex++;

                line = new Line();
            }

            addItemToLine(line, currentItemSize, currentItemIndex);
            currentItemIndex++;
            currentItemSize = itemSizes.get(currentItemIndex, null);
        }
        if (line.itemCount > 0)
        {
            lines.append(currentLineIndex, line);
        }
    }

    private void removeLinesFrom(int itemIndex)
    {
        if (frozen)
        {
            return;
        }

        Line line;
        int lineIndex = getLineIndex(itemIndex);
        line = lines.get(lineIndex, null);
        // The item lies past every laid-out line, so only the last line is dropped, letting the
        // next relayout add items to it.
        if (line == null && lines.size() > 0)
        {
            lines.remove(lines.size() - 1);
        }
        while (line != null)
        {
            lines.remove(lineIndex);
            line = lines.get(++lineIndex, null);
        }
    }

    private void shiftItems(int start, int amount)
    {
        // Copies from the top down so each size moves before its slot is overwritten, then clears
        // the opened slots: sizes at 0 to 4 with start 2 and amount 1 end at 0, 1, 3, 4 and 5,
        // with 2 empty.
        for (int i = itemSizes.size() - 1; i >= start; i--)
        {
            itemSizes.put(i + amount, itemSizes.get(i));
        }
        for (int i = start; i < start + amount; i++)
        {
            itemSizes.remove(i);
        }
    }

    public int getMaxLineWidth()
    {
        return maxLineWidth;
    }

    public int getLineIndex(int itemIndex)
    {
        if (!isLayoutReady())
        {
            return -1;
        }

        int accum = 0;
        for (int j = 0; j < lines.size(); j++)
        {
            accum += lines.get(j).itemCount;
            if (accum >= itemIndex + 1)
            {
                return j;
            }
        }

        return -1;
    }

    public Line getLineForItem(int itemIndex)
    {
        if (!isLayoutReady())
        {
            return null;
        }

        return getLineAt(getLineIndex(itemIndex));
    }

    public void clear()
    {
        itemSizes.clear();
        lines.clear();
    }

    /**
     * A width of zero or less leaves lines empty; a positive one packs every item again from
     * position 0.
     */
    public void setMaxLineWidth(int newMaxLineWidth)
    {
        this.maxLineWidth = newMaxLineWidth;
        lines.clear();
        relayout();
    }

    public void onItemsInserted(int start, int count)
    {
        if (!isLayoutReady())
        {
            return;
        }

        removeLinesFrom(start);
        shiftItems(start, count);
        // The inserted slots have no size yet, so the lines stop at start.
        relayout();
    }

    public void onItemsMoved(int from, int to, int count)
    {
        if (!isLayoutReady())
        {
            return;
        }

        removeLinesFrom(Math.min(from, to));
        Point[] temp = new Point[count];

        for (int i = from; i < from + count; i++)
        {
            temp[i - from] = itemSizes.get(i);
        }

        boolean ascending = (from - to) > 0;
        int distance = Math.abs(from - to);
        if (!ascending)
        {
            distance -= count;
        }

        int start = ascending ? (from - 1) : (from + count);
        int step = ascending ? -1 : 1;

        // Moving back from 5 to 2 with count 2 gives distance 3: entries 4, 3 and 2 go to 6, 5 and
        // 4, and the block lands at 2 and 3. Moving from 2 to 6 gives 4 minus 2: entries 4 and 5
        // go to 2 and 3, and the block lands at 4 and 5.
        for (int i = 0; i < distance; i++)
        {
            itemSizes.put(start - (count * step), itemSizes.get(start));
            start += step;
        }

        start = ascending ? to : (from + distance);
        for (Point aTemp : temp)
        {
            itemSizes.put(start, aTemp);
            start++;
        }

        relayout();
    }

    public void setItemSize(int itemIndex, Point size)
    {
        if (!isLayoutReady())
        {
            return;
        }

        if (itemSizes.get(itemIndex, null) == null
                || !itemSizes.get(itemIndex).equals(size))
        {
            removeLinesFrom(itemIndex);
            itemSizes.put(itemIndex, size);
            relayout();
        }
    }

    public boolean isLayoutReady()
    {
        return maxLineWidth > 0;
    }

    public boolean isItemOnSubsequentLine(int itemIndex)
    {
        if (!isLayoutReady())
        {
            return false;
        }

        int lineIndex = getLineIndex(itemIndex);
        if (lineIndex == -1)
        {
            return false;
        }
        return lineIndex > 0;
    }

    public int getLineStartIndex(int lineIndex)
    {
        if (!isLayoutReady())
        {
            return -1;
        }

        int count = 0;
        for (int i = 0; i < lineIndex; i++)
        {
            count += lines.get(i).itemCount;
        }

        return count;
    }

    public Line getLineAt(int lineIndex)
    {
        if (!isLayoutReady())
        {
            return null;
        }

        return lines.get(lineIndex, null);
    }

    public void freeze()
    {
        this.frozen = true;
    }

    public void removeItems(int firstItem, int itemCount)
    {
        if (!isLayoutReady())
        {
            return;
        }

        removeLinesFrom(firstItem);
        int clampedCount = clampCount(firstItem, itemCount);

        for (int i = 0; i < clampedCount; i++)
        {
            itemSizes.remove(firstItem + i);
        }

        relayout();
    }

    public void unfreeze()
    {
        // Drops all lines and packs every item again, since the changes made while frozen never
        // reached the lines.
        this.frozen = false;
        lines.clear();
        relayout();
    }

    public void removeItemsAndShift(int itemPosition, int itemCount)
    {
        if (!isLayoutReady())
        {
            return;
        }

        removeLinesFrom(itemPosition);
        int clampedCount = clampCount(itemPosition, itemCount);
        int index = itemPosition;

        for (int i = 0; i < clampedCount; i++)
        {
            itemSizes.remove(index++);
        }
        // The removals cut size() by clampedCount, so the bound is the old size: with keys 0 to 5
        // and two removed at 1, entries 3, 4 and 5 move to 1, 2 and 3.
        for (int i = index; i < itemSizes.size() + clampedCount; i++)
        {
            Point point = itemSizes.get(i);
            itemSizes.remove(i);
            itemSizes.put(i - clampedCount, point);
        }

        relayout();
    }
}
