/*
 * Binds Recommend items to item_admission_sch rows through the AutoRVAdapter base, showing a
 * rounded cover, the book name and the author in each row. The subclass keeps its own reference to
 * the list so that onBindViewHolder can read it by position.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

public class NewSchAdapter extends AutoRVAdapter {

    List<Recommend> recommends;

    public NewSchAdapter(Context context, List<Recommend> recommends) {
        super(context, recommends);
        this.recommends = recommends;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission_sch;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recommend bean = recommends.get(position);

        GlideUtils.CreateImageRound(bean.getCoverImg(), holder.getImageView(R.id.iv_logo), 5);

        holder.getTextView(R.id.text_name).setText(bean.getName() + "");
        // Appending "" shows a null author as the text "null".
        holder.getTextView(R.id.text_title).setText(bean.getAuthorName() + "");
    }
}
