/*
 * Binds Recommend items into item_admission1 rows with a cover, name, author name and comment.
 * These are the same fields LoveChoseAdapter shows, but in a different layout.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

public class NewAdmissionAdapter extends AutoRVAdapter {
    List<Recommend> recommends;
    public NewAdmissionAdapter(Context context, List<Recommend> list) {
        super(context, list);
        recommends= list;
    }
    /**
     * A null argument clears the inherited list object in place. A non-null list is assigned to
     * both the inherited field and recommends, so later binds read it.
     */
    public void setData(List<Recommend> list) {
        if(list==null){
           this.list.clear();
           notifyDataSetChanged();
        }else {
            this.list=list;
            recommends=list;
           notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are read from recommends, set in the constructor and by setData.
        Recommend recommend=recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),holder.getImageView(R.id.iv_logo),5);
        holder.getTextView(R.id.text_name).setText(""+recommend.getName());
        holder.getTextView(R.id.text_title).setText(""+recommend.getAuthorName());
        // The comment text comes from getCcomment; a null value shows as "null" because of the
        // empty-string concatenation.
        holder.getTextView(R.id.text_content).setText(""+recommend.getCcomment());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission1;
    }
}
