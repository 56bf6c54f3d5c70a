package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;

import java.util.List;

/**
 * Recommendation list that shows each entry's comment in place of its author.
 */
public class LoveAdapter extends AutoRVAdapter {
    List<Recommend> recommends;

    public LoveAdapter(Context context, List<Recommend> list) {
        super(context, list);
        this.recommends = list;
    }

    public void setData(List<Recommend> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
        } else {
            // Both the base class list, which the item count follows, and `recommends`, which
            // onBindViewHolder reads, are swapped.
            this.list = list;
            this.recommends = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from the list set in the constructor or by setData.
        Recommend recommend = recommends.get(position);
        GlideUtils.CreateImageRound(recommend.getCoverImg(), holder.getImageView(R.id.iv_logo), 5);
        holder.getTextView(R.id.text_name).setText("" + recommend.getName());
        holder.getTextView(R.id.text_title).setText("" + recommend.getCcomment());
    }
}
