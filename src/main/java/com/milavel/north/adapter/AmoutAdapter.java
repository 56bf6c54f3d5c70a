/*
 * Binds a list of top-up amounts, each GoldVo showing its amount, original value and gift value,
 * and highlights the entry picked through setSelectedItem. Selection state is a SparseBooleanArray
 * keyed by position plus the last picked position in old. onBindViewHolder reads the array to
 * choose each row's background. The next-to-last entry also gets a visible tag and a red amount.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.GoldVo;

import java.util.List;

public class AmoutAdapter extends AutoRVAdapter {
    /**
     * The list that onBindViewHolder reads. setData replaces only this field, while the base class
     * keeps the reference it got in the constructor.
     */
    List<GoldVo> recommends;
    //当前选中位置
    int old = 0;
    /**
     * Decides whether the previous pick is cleared before the new one is set. It is recomputed
     * from old on each setSelectedItem call.
     */
    boolean isSingle = true;
    SparseBooleanArray selected;

    public AmoutAdapter(Context context, List<GoldVo> recommends) {
        super(context, recommends);
        this.recommends = recommends;
        selected = new SparseBooleanArray();

    }

    public void setData(List<GoldVo> recommends) {
        if (recommends == null) {
            list.clear();
            notifyDataSetChanged();
            return;
        }
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_amout;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GoldVo goldVo = recommends.get(position);
        holder.getTextView(R.id.text_amout).setText(goldVo.getAccount() + "元");
        holder.getTextView(R.id.text_gold).setText(goldVo.getOriginalAmount());
        holder.getTextView(R.id.text_easy).setText("" + goldVo.getGiftAmount());
        //给View区分出选中与未选中
        if (selected.get(position)) {
            holder.getRelativeLayout(R.id.ll_bg).setBackgroundResource(R.drawable.bg_shape_gold1);
        } else {
            holder.getRelativeLayout(R.id.ll_bg).setBackgroundResource(R.drawable.bg_shape_gold);
        }
        // Example: with six amounts only position 4 shows the tag and the red text. Every other
        // row resets both, because recycled holders keep their last state.
        if (position == recommends.size() - 2) {
            holder.getTextView(R.id.text_hot).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_amout).setTextColor(Color.parseColor("#FB2F2F"));
        } else {
            holder.getTextView(R.id.text_amout).setTextColor(Color.parseColor("#333333"));
            holder.getTextView(R.id.text_hot).setVisibility(View.GONE);
        }
    }

    /**
     * Unless old is -1, the old position is cleared; then the new one is marked and remembered.
     * Example: with old at 0, picking 3 sets 0 false and 3 true and makes old 3. No redraw is
     * requested here.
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
