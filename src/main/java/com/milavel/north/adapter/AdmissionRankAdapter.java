/*
 * Feeds a ListView with GroupVo books, one item_admission_book row each showing title and author.
 * The content line always gets the fixed no-introduction text, and no cover is loaded. setData
 * swaps the list and redraws.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.north.xstt.R;
import com.milavel.north.bean.GroupVo;

import java.util.List;

/**
 * ListView rows of a category's books (title and author), using item_admission_book.
 */
public class AdmissionRankAdapter extends BaseAdapter {
    private List<GroupVo> groupVos;
    private Context context;

    public AdmissionRankAdapter(Context context, List<GroupVo> groupVos) {
        this.context = context;
        this.groupVos = groupVos;
    }

    /**
     * Null empties the current list in place; another list replaces the reference.
     */
    public void setData(List<GroupVo> data) {
        if (data == null) {
            groupVos.clear();
        } else {
            groupVos = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor yields zero rows.
        return groupVos == null ? 0 : groupVos.size();
    }

    @Override
    public Object getItem(int i) {
        return groupVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A row is inflated only when the ListView has no recycled view to refill.
        if (view == null) {
            view = View.inflate(context, R.layout.item_admission_book, null);
        }
        ViewHolder holder = ViewHolder.getViewHolder(view);
        GroupVo bean = groupVos.get(i);
        holder.getTextView(R.id.text_title).setText("" + bean.getTitle());
        holder.getTextView(R.id.text_author).setText("作者 " + bean.getAuthor());
        holder.getTextView(R.id.text_content).setText("暂无简介");
        return view;
    }
}
