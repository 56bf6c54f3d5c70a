// Stand-in for com.aspsine:swipetoloadlayout's SwipeToLoadLayout: hosts swipe_target and asks for more when it is pulled up at its end.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * The argument is ignored here, unlike the library, where true shows the refresh header and
     * false hides it.
     */
    public void setRefreshing(boolean refreshing) {
        // no refresh header in this stand-in
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View target = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
            if (target == null) {
                target = getChildAt(0);
            }
            if (target != null && !target.canScrollVertically(1) && !loadingMore && onLoadMoreListener != null) {
                loadingMore = true;
                onLoadMoreListener.onLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
