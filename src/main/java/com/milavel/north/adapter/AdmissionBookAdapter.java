/*
 * Feeds a ListView with Recommend books, one item_admission_book row each: GlideUtils loads a
 * rounded cover, the name and author become text, and the comment falls back to a fixed
 * placeholder when empty. setData swaps the backing list and redraws.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;
import com.milavel.north.utils.Utility;

import java.util.List;

/**
 * ListView rows of recommended books: cover, name, author and comment, using item_admission_book.
 */
public class AdmissionBookAdapter extends BaseAdapter {
    private List<Recommend> recommends;
    private Context context;

    public AdmissionBookAdapter(Context context, List<Recommend> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    /**
     * Null empties the current list in place, which is the constructor's list or the one last
     * passed here; any other list replaces the reference without copying.
     */
    public void setData(List<Recommend> data) {
        if (data == null) {
            recommends.clear();
        } else {
            recommends = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommends == null ? 0 : recommends.size();
    }

    @Override
    public Object getItem(int i) {
        return recommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A view is inflated only when the ListView has no recycled row; otherwise the old row is
        // refilled with this item.
        if (view == null) {
            view = View.inflate(context, R.layout.item_admission_book, null);
        }
        ViewHolder holder = ViewHolder.getViewHolder(view);
        Recommend bean = recommends.get(i);
        // Corner radius 5 dp, which CreateImageRound converts to pixels.
        GlideUtils.CreateImageRound(bean.getCoverImg(), holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_title).setText("" + bean.getName());
        holder.getTextView(R.id.text_author).setText("作者 " + bean.getAuthorName());
        holder.getTextView(R.id.text_content).setText(Utility.isEmpty(bean.getCcomment()) ? "暂无简介" : bean.getCcomment());
        return view;
    }
}
