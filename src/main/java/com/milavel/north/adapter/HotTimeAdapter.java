/*
 * Binds recommended books to item_hot rows, showing a rounded cover, the title and the author
 * name.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

public class HotTimeAdapter extends AutoRVAdapter {

    List<Recommend> recommends;

    public HotTimeAdapter(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hot;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Name and author are concatenated onto an empty string, so a null value shows as the text
        // "null" instead of failing.
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(), holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_autam).setText("" + recommend.getAuthorName());
    }
}
