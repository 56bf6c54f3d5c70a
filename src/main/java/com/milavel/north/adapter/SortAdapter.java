/*
 * Lists TypeInfo names and colours the selected row differently. Selection flags are kept per
 * position in a SparseBooleanArray that setSelectedItem updates.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.north.xstt.R;
import com.milavel.north.bean.TypeInfo;

import java.util.List;

public class SortAdapter extends AutoRVAdapter {
    List<TypeInfo> list;
    SparseBooleanArray selected;

    public SortAdapter(Context cxt, List<TypeInfo> dataList) {
        super(cxt, dataList);
        this.list = dataList;
        selected = new SparseBooleanArray();

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy_book;
    }

    public void setData(List<TypeInfo> dataList) {
        if (dataList == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            list = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TypeInfo info = list.get(position);

        holder.getTextView(R.id.text_name).setText("" + info.getName());
        // Positions never put in the array read as false.
        if (selected.get(position)) {

            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
        } else {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#7e7e7e"));
        }

    }

    /**
     * old is the last selected position. It starts at 0, so the first setSelectedItem call clears
     * position 0.
     */
    int old = 0;
    boolean isSingle = true;

    /**
     * Marks position and unmarks the previous one, unless the previous position was -1. It sends
     * no notification, so the caller must refresh the list to show the change.
     */
    public void setSelectedItem(int position) {
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
}
