/*
 * Shows GroupVo1 ranking entries in a RecyclerView through AutoRVAdapter: each item_admission_book
 * row gets a rounded cover from img, the title, the author, and the content, or a fixed
 * placeholder when it is empty.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.GroupVo1;
import com.milavel.north.utils.Utility;

import java.util.List;

/**
 * Ranking list of GroupVo1 books: cover, title, author and introduction, using item_admission_book.
 */
public class AdmissionTsAdapter extends AutoRVAdapter {

    public AdmissionTsAdapter(Context context, List<GroupVo1> list) {
        super(context, list);
    }

    /**
     * Null clears the current list in place; otherwise the given list becomes the backing list by
     * reference.
     */
    public void setData(List<GroupVo1> data) {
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
        // Cast needed because the base class keeps a raw List.
        GroupVo1 bean = (GroupVo1) list.get(position);
        GlideUtils.CreateImageRound(bean.getImg(), holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_title).setText("" + bean.getTitle());
        holder.getTextView(R.id.text_author).setText("作者 " + bean.getAuthor());
        holder.getTextView(R.id.text_content).setText(Utility.isEmpty(bean.getContent()) ? "暂无简介" : "" + bean.getContent());
    }
}
