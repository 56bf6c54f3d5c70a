package com.milavel.north.weight;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.milavel.north.Interface.LoadMoreListener;

/**
 * Watches a list's scrolling: reaching its end calls LoadMoreListener.onSucceeLoadMore(), and,
 * where a RefreshListener is given, reaching its top calls refreshListener().
 */
public class ScrollListener {

    public interface RefreshListener {
        void refreshListener();
    }

    public static void scrollListerer(RecyclerView recyclerView, LoadMoreListener loadMoreListener) {
        scrollListerer(recyclerView, loadMoreListener, null, null);
    }

    /**
     * Replaces the list's previous ScrollListener, so attaching again after each page does not
     * stack callbacks. Nothing is reported once the activity is finishing.
     */
    public static void scrollListerer(RecyclerView recyclerView, final LoadMoreListener loadMoreListener,
                                      final RefreshListener refreshListener, final Activity activity) {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // With a null activity, events are always reported.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                // Fires on each downward scroll event that ends at the bottom, so one fling can
                // call onSucceeLoadMore more than once.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMoreListener.onSucceeLoadMore();
                } else if (dy < 0 && refreshListener != null && !rv.canScrollVertically(-1)) {
                    refreshListener.refreshListener();
                }
            }
        });
    }
}
