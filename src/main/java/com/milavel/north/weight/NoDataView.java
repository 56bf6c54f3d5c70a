package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.north.xstt.R;

/**
 * The offline panel: a message and the public text_refresh button that the screen wires to a
 * retry. setData turns it into an empty-list notice with the given message and no retry.
 */
public class NoDataView extends LinearLayout {
    /**
     * Public so the screen can set the retry click listener directly.
     */
    public TextView text_refresh;
    private TextView text_message;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_no_data, this, true);
        text_message = (TextView) findViewById(R.id.no_data_message);
        text_refresh = (TextView) findViewById(R.id.no_data_refresh);
    }

    /**
     * Nothing in this class shows the button again, so once set, the view stays a notice.
     */
    public void setData(String message) {
        text_message.setText(message);
        text_refresh.setVisibility(View.GONE);
    }
}
