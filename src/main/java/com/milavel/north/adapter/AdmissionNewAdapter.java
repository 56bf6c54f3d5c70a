/*
 * Shows InfoBean search results in a RecyclerView through AutoRVAdapter, one item_admission_book
 * row each with a rounded cover, book name, author, and a presentation that falls back to a fixed
 * placeholder when empty.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.utils.Utility;

import java.util.List;

/**
 * Search results: cover, book name, author and introduction, using item_admission_book.
 */
public class AdmissionNewAdapter extends AutoRVAdapter {

    public AdmissionNewAdapter(Context context, List<InfoBean> list) {
        super(context, list);
    }

    /**
     * Null clears the current list in place; any other list replaces it by reference, and
     * notifyDataSetChanged redraws every row.
     */
    public void setData(List<InfoBean> data) {
        if (data == null) {
            list.clear();
        } else {
            list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission_book;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InfoBean bean = (InfoBean) list.get(position);
        GlideUtils.CreateImageRound(bean.getPictureUrl(), holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_title).setText("" + bean.getBookName());
        holder.getTextView(R.id.text_author).setText("作者 " + bean.getAuthorName());
        holder.getTextView(R.id.text_content).setText(Utility.isEmpty(bean.getPresentation()) ? "暂无简介" : bean.getPresentation());
    }
}
