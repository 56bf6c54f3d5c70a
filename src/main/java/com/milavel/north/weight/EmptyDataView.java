package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.north.xstt.R;

/**
 * The notice shown in place of a list that came back empty.
 */
public class EmptyDataView extends LinearLayout {

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_empty_data, this, true);
    }
}
