package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that item layouts can name; ViewHolder.getAlignTextView looks it up.
 */
public class AlignTextView extends TextView {

    /**
     * Two-argument constructor, so layout XML can inflate this view.
     */
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
