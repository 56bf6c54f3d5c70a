package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that item layouts can name; ViewHolder.getCBAlignTextView looks it up.
 */
public class CBAlignTextView extends TextView {

    public CBAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
