/*
 * Shows the book name of each HotBean in an item_hot_search row, using the constructor's list by
 * reference.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.HotBean;

import java.util.List;

public class SearchHotAdapter extends AutoRVAdapter {

    List<HotBean> recommends;

    public SearchHotAdapter(Context context, List<HotBean> dataList) {
        super(context, dataList);
        this.recommends = dataList;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hot_search;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HotBean bean = recommends.get(position);
        // Because of the string concatenation, a null book name appears as the text "null".
        holder.getTextView(R.id.text_name).setText("" + bean.getBookName());

    }
}
