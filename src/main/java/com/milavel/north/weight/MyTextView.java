package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that item layouts can name; ViewHolder.getMyTextView looks it up.
 */
public class MyTextView extends TextView {

    /**
     * Two-argument constructor, so layout XML can inflate this view.
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
