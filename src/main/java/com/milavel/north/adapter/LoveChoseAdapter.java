/*
 * Binds Recommend items into item_love_msg rows, showing a cover image plus the name, author name
 * and comment text. The list given to the constructor or to setData is kept in recommends and read
 * by position when each row is bound.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

public class LoveChoseAdapter extends AutoRVAdapter {
    private List<Recommend> recommends;
    public LoveChoseAdapter(Context context, List<Recommend> list) {
        super(context, list);
        recommends= list;
    }

    /**
     * A null argument empties the inherited list object in place rather than swapping it. A
     * non-null one is stored in both the inherited field and recommends, so the two refer to the
     * same list.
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
        // Rows are read from recommends, the list passed to the constructor or to setData.
        Recommend recommend=recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(),holder.getImageView(R.id.iv_logo),5);
        holder.getTextView(R.id.text_name).setText(""+recommend.getName());
        holder.getTextView(R.id.text_title).setText(""+recommend.getAuthorName());
        holder.getTextView(R.id.text_content).setText(""+recommend.getCcomment());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love_msg;
    }
}
