/*
 * Binds a list of GirlVo names and colors the one picked through setSelectedItem in the highlight
 * color and the rest grey. Selection uses a SparseBooleanArray keyed by position together with the
 * last picked position in old, the same scheme as the amount adapter.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.north.xstt.R;
import com.milavel.north.bean.GirlVo;

import java.util.List;

public class BoyAdapter2 extends AutoRVAdapter {
    /**
     * This field shadows the base class field of the same name. onBindViewHolder and setData use
     * this one.
     */
    List<GirlVo> list;
    //当前选中位置
    int old = 0;
    boolean isSingle = true;
    SparseBooleanArray selected;

    public BoyAdapter2(Context context, List<GirlVo> list) {
        super(context, list);
        this.list = list;
        selected = new SparseBooleanArray();

    }

    /**
     * A null argument clears the current list in place. At first this is the same list object the
     * base class holds.
     */
    public void setData(List<GirlVo> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy_book;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GirlVo girlVo = list.get(position);
        holder.getTextView(R.id.text_name).setText("" + girlVo.getName());
        //给View区分出选中与未选中
        if (selected.get(position)) {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
        } else {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#7e7e7e"));
        }
    }

    /**
     * Example: with old at 0, picking 2 sets 0 false and 2 true and makes old 2. No redraw is
     * requested here, so colors change on the next bind.
     */
    public void setSelectedItem(int position) {

        if (old != -1) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
}
