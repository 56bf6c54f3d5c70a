package com.milavel.north.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that holds the tab fragments of the home screens.
 */
public class SuperViewPager extends ViewPager {

    /**
     * Two-argument constructor, so layout XML can inflate this view.
     */
    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
