/*
 * A RecyclerView layout manager that places every item at once, in rows filled left to right, and
 * keeps one vertical scroll offset. onLayoutChildren measures and positions all children and
 * records the total content height. canScrollVertically and scrollVerticallyBy use that height to
 * clamp the offset and shift the children already placed.
 */
package com.milavel.north.weight;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out left to right in rows, starting a new row when the next item does not fit;
 * scrolls vertically when the rows are taller than the list.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Pixels scrolled down from the top, kept between 0 and contentHeight minus the view height.
     */
    private int scrollOffset;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds all rows from item 0, and scrolling only shifts these views, so no
        // view is recycled while scrolling.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int x = left, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // An item wraps only when its row already holds something, so an item wider than the
            // list still gets a row of its own.
            if (x > left && x + w > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Subtracting the current offset lets a relayout keep the scrolled position.
            layoutDecorated(view, x + lp.leftMargin, y + lp.topMargin - scrollOffset,
                    x + w - lp.rightMargin, y + h - lp.bottomMargin - scrollOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        // Handles content that shrank. From 900 to 600 px in a 500 px list with offset 300, the
        // children move down 200 and the offset becomes 100.
        int max = Math.max(0, contentHeight - getHeight());
        if (scrollOffset > max) {
            offsetChildrenVertical(scrollOffset - max);
            scrollOffset = max;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the new offset: with offset 80 and dy -100 the target is 0, so only -80 is moved
        // and returned. That tells RecyclerView the top was reached.
        int target = Math.max(0, Math.min(scrollOffset + dy, contentHeight - getHeight()));
        int moved = target - scrollOffset;
        scrollOffset += moved;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
