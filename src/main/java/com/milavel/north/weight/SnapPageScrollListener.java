/*
 * Derives ViewPager-style page events from RecyclerView scroll callbacks, assuming a
 * LinearLayoutManager. Each onScrolled reports the first visible item and how far it has slid
 * left. A layout pass or the end of a scroll selects the first fully visible item. onPageScrolled
 * and onPageSelected are empty hooks a subclass can override. A drag that ends with no horizontal
 * movement asks the listener for the page beyond whichever edge the list sits at.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavel.north.Interface.LoadPageListener;

/**
 * Turns a horizontal, page-snapping RecyclerView's scrolling into ViewPager-style callbacks
 * (onPageScrolled, onPageSelected). A drag that cannot move past the last page calls
 * PageRightRefresh, one that cannot move before the first page calls PageLeftRefresh.
 */
public class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    private final LoadPageListener loadPageListener;
    /**
     * The last page reported to onPageSelected; -1 makes the next selection be reported even if it
     * is the same page.
     */
    private int selected = -1;
    /**
     * dragging is set when a finger starts a drag; moved records whether any horizontal scroll
     * followed it.
     */
    private boolean dragging, moved;

    public SnapPageScrollListener(Context context, LoadPageListener loadPageListener) {
        this.loadPageListener = loadPageListener;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0) {
            moved = true;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = lm.findFirstVisibleItemPosition();
        View first = lm.findViewByPosition(position);
        if (first == null) {
            return;
        }
        // The first item's left edge goes negative as it scrolls out: a 1080 px page at left -270
        // gives offset 270 and fraction 0.25.
        int offset = -first.getLeft();
        onPageScrolled(position, first.getWidth() > 0 ? offset / (float) first.getWidth() : 0f, offset);
        if (dx == 0 && dy == 0) {
            // A layout pass (new list or new chapter): report the page shown now.
            selected = -1;
            selectPage(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true;
            moved = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // A drag that produced no horizontal scroll means the list is pinned at an edge. The
            // right end is checked first, so a list whose single page fits exactly asks for the
            // next page.
            if (dragging && !moved) {
                if (!recyclerView.canScrollHorizontally(1)) {
                    loadPageListener.PageRightRefresh();
                } else if (!recyclerView.canScrollHorizontally(-1)) {
                    loadPageListener.PageLeftRefresh();
                }
            }
            dragging = false;
            selectPage(recyclerView);
        }
    }

    private void selectPage(RecyclerView recyclerView) {
        // Only a fully visible item counts, so a state with two partly shown pages selects
        // nothing.
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION && position != selected) {
            selected = position;
            onPageSelected(position);
        }
    }
}
