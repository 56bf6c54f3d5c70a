/*
 * Renders one page of chapter text per RecyclerView item, sized and colored from stored
 * preferences, and routes each item's left and right tap areas back to ReaderActivity's page-turn
 * methods. The activity builds the page list and passes it in; setData later swaps or empties it
 * and refreshes the view.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.ui.ReaderActivity;
import com.milavel.north.weight.PreferenceUtils;

import java.util.List;

public class ReadContentAdapter extends AutoRVAdapter {
    public List<String> array;
    public ReaderActivity activity;
    /**
     * Holds only the view of the most recently bound item, since each bind overwrites it.
     */
    public TextView textView;

    public ReadContentAdapter(ReaderActivity activity, List<String> array) {
        super(activity, array);
        this.activity = activity;
        this.array = array;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_read_next;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Font size is stored as a string and applied in sp, so the default "18" gives 18sp; a
        // stored value that is not a number makes parseFloat throw NumberFormatException.
        String size = PreferenceUtils.getPrefString(activity, "size", "18");
        textView = holder.getTextView(R.id.text_content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size));
        // A position past the end of the list skips setText, so a recycled view keeps whatever
        // text it showed before.
        if (array.size() > position) {
            textView.setText(array.get(position));
        }
        // Each theme code "1" to "6" maps to one fixed text color; an unset preference falls back
        // to "3", and any other stored value leaves the view's current color unchanged.
        String system = PreferenceUtils.getPrefString(activity, "System", "3");
        switch (system) {
            case "1":
                textView.setTextColor(Color.parseColor("#343325"));
                break;
            case "2":
                textView.setTextColor(Color.parseColor("#261903"));
                break;
            case "3":
                textView.setTextColor(Color.parseColor("#392910"));
                break;
            case "4":
                textView.setTextColor(Color.parseColor("#223521"));
                break;
            case "5":
                textView.setTextColor(Color.parseColor("#3e0c01"));
                break;
            case "6":
                textView.setTextColor(Color.parseColor("#878787"));
                break;
        }
        // Listeners are attached again on every bind, so a recycled view always calls back into
        // this adapter's activity.
        holder.getTextView(R.id.text_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pageRigtht();
            }
        });
        holder.getTextView(R.id.text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pageLeft();
            }
        });
    }

    /**
     * A null argument clears the list that array currently refers to, which at first is the
     * caller's own list rather than a copy, so the caller's list empties too; a non-null argument
     * only repoints this field.
     */
    public void setData(List<String> data) {
        if (data == null) {
            array.clear();
            notifyDataSetChanged();
            return;
        }
        array = data;
        notifyDataSetChanged();
    }

}
