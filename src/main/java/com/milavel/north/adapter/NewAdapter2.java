/*
 * Binds Recommend items into item_admission3 rows showing a cover, name and author name. It has no
 * setData, so the constructor's list is the only one it reads.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

public class NewAdapter2 extends AutoRVAdapter {
    List<Recommend> recommends;
    public NewAdapter2(Context context, List<Recommend> list) {
        super(context, list);
        recommends= list;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend recommend=recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),holder.getImageView(R.id.iv_logo),5);
        // Concatenating with an empty string makes a null name or author show as the text "null"
        // instead of throwing.
        holder.getTextView(R.id.text_name).setText(""+recommend.getName());
        holder.getTextView(R.id.text_title).setText(""+recommend.getAuthorName());

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission3;
    }
}
