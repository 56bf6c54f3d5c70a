/*
 * Shows each SearchHistoryBean's content as one item_listview_search_history row, and setData
 * swaps or clears the list.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends AutoRVAdapter {

    List<SearchHistoryBean> beanList;

    public SearchHistoryAdapter(Context context, List<SearchHistoryBean> dataList) {
        super(context, dataList);
        this.beanList = dataList;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_listview_search_history;
    }


    /**
     * A null argument empties the current list in place instead of replacing it. A non-null list
     * is taken by reference.
     */
    public void setData(List<SearchHistoryBean> dataList) {
        if (dataList == null) {
            beanList.clear();
            notifyDataSetChanged();
        } else {
            beanList = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchHistoryBean bean = beanList.get(position);
        // Concatenating with "" turns a null content into the text "null".
        holder.getTextView(R.id.tv_history_content).setText(bean.getContent() + "");


    }
}
