package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;

import java.util.List;

/**
 * Adapter showing only rounded images from a list of URL strings.
 */
public class CartNewAdapter extends AutoRVAdapter {
    List<String> recommends;

    public CartNewAdapter(Context context, List<String> recommends) {
        super(context, recommends);
        this.recommends = recommends;

    }

    /**
     * This replaces the base class list, while onBindViewHolder reads recommends, so the shown
     * images come from the list given to the constructor.
     */
    public void setData(List<String> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love_caroon;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideUtils.CreateImageRound(recommends.get(position), holder.getImageView(R.id.iv_logo), 5);
    }

}
