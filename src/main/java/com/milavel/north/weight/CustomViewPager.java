/*
 * Sees every touch before ViewPager handles it and reports when a horizontal drag passes the touch
 * slop while the first or last page is shown. The down position is stored on ACTION_DOWN, and each
 * later MOVE or UP is measured against it. Every event still goes on to ViewPager, so paging
 * itself is unchanged.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a drag past its first page (onLeftSide) or past its last page
 * (onRightSide); the reader turns to the previous or next chapter on these.
 */
public class CustomViewPager extends ViewPager {
    private onSideListener onSideListener;
    private float downX;
    private final int touchSlop;

    public interface onSideListener {
        void onLeftSide();

        void onRightSide();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSideListener(onSideListener listener) {
        this.onSideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Checked on every MOVE as well as on UP, so one long drag can call the listener
                // many times.
                float dx = ev.getX() - downX;
                int count = getAdapter() == null ? 0 : getAdapter().getCount();
                if (onSideListener != null && count > 0) {
                    // A drag to the right (dx positive) on page 0 reaches before the first page. A
                    // drag to the left on the last page reaches past the end.
                    if (dx > touchSlop && getCurrentItem() == 0) {
                        onSideListener.onLeftSide();
                    } else if (dx < -touchSlop && getCurrentItem() == count - 1) {
                        onSideListener.onRightSide();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
