/*
 * Shows a row of rounded cover images, one for each image URL string in the list.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;

import java.util.List;

public class CartNewAdapter extends AutoRVAdapter {
    /**
     * Image URLs read by onBindViewHolder. setData points this field at the same list as the base
     * class field.
     */
    List<String> recommends;

    public CartNewAdapter(Context context, List<String> recommends) {
        super(context, recommends);
        this.recommends = recommends;

    }

    /**
     * This replaces both the base class list, which the item count follows, and recommends, which
     * onBindViewHolder reads.
     */
    public void setData(List<String> list) {
        // A null argument empties the current list in place, then redraws.
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        this.recommends = list;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_love_caroon;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each row only loads the URL at its own position into iv_logo.
        GlideUtils.CreateImageRound(recommends.get(position), holder.getImageView(R.id.iv_logo), 5);
    }

}
