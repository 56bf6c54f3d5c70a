package com.milavel.north.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that item layouts can name; ViewHolder.getBookView looks it up.
 */
public class BookView extends View {

    /**
     * The only constructor is the one layout inflation uses.
     */
    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
