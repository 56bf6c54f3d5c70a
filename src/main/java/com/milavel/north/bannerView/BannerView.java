/*
 * Runs a looping banner. setAdapter wraps a BannerAdapter in a pager adapter that repeats its
 * pages and starts in the middle, so swiping works both ways, and builds one dot per page for
 * showDot to highlight. startLoop schedules this Runnable to advance a page every INTERVAL ms. A
 * touch cancels it and release restarts it; detaching and reattaching do the same. Page views pass
 * from destroyItem back to instantiateItem through the recycled list.
 */
package com.milavel.north.bannerView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.north.xstt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An endlessly looping banner: a ViewPager of the adapter's pages with a row of dots under it.
 * startLoop turns the page every few seconds; a touch pauses the loop until it is released.
 */
public class BannerView extends FrameLayout implements Runnable {
    private static final int INTERVAL = 4000;
    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Holds page views removed by the pager until they are handed back to the BannerAdapter as
     * convertView.
     */
    private final List<View> recycled = new ArrayList<>();
    private BannerAdapter adapter;
    /**
     * Set by startLoop and never cleared in this class; it lets touch release and reattachment
     * resume the loop.
     */
    private boolean looping;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        pager = (ViewPager) findViewById(R.id.banner_pager);
        indicator = (LinearLayout) findViewById(R.id.banner_indicator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setGravity(int gravity) {
        indicator.setGravity(gravity);
    }

    public void setAdapter(BannerAdapter bannerAdapter) {
        this.adapter = bannerAdapter;
        recycled.clear();
        final int count = bannerAdapter.getCount();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With more than one page the count is multiplied by 1000 so the pager seems
                // endless: 3 pages give 3000 positions, and position % 3 picks the real page. One
                // page or none stays as is.
                return count > 1 ? count * 1000 : count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the most recently destroyed view if there is one; otherwise the adapter
                // gets null and must build the view.
                View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
                View view = adapter.getView(position % count, convert);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycled.add((View) object);
            }
        });
        indicator.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // Because count > 1 is part of the loop condition, a banner with one page or none gets no
        // dots.
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, lp);
        }
        // count * 500 is the middle of the range, leaving 500 rounds on each side; with 3 pages
        // the pager opens at 1500, and 1500 % 3 = 0 is the first page.
        pager.setCurrentItem(count > 1 ? count * 500 : 0, false);
        showDot(pager.getCurrentItem());
    }

    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // Position modulo the dot count gives the real page: 1501 with 3 dots lights dot 1.
            // With no dots the loop body never runs, so this modulo by zero is never reached.
            d.setColor(i == position % indicator.getChildCount() ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    /**
     * Sets how long, in milliseconds, one page change animates (ViewPager keeps its Scroller in
     * the private field mScroller).
     */
    public void setScrollerDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The replacement Scroller ignores the duration the pager requests and always uses the
            // given one. Failures in the reflective access are only printed.
            field.set(pager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoop() {
        looping = true;
        // Removing the pending callback first keeps repeated calls from stacking several timers.
        removeCallbacks(this);
        postDelayed(this, INTERVAL);
    }

    @Override
    public void run() {
        // Reschedules only while there is more than one page, so a one-page banner stops after its
        // first tick.
        if (looping && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending turn so the page does not move under the finger.
            removeCallbacks(this);
        } else if (looping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            startLoop();
        }
    }
}
