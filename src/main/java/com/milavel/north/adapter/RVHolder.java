/*
 * Wraps an item view for RecyclerView and builds its ViewHolder once, at construction, for reuse
 * through getViewHolder.
 */
package com.milavel.north.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVHolder extends RecyclerView.ViewHolder {
    private ViewHolder vh;

    public RVHolder(View itemView) {
        super(itemView);
        vh = ViewHolder.getViewHolder(itemView);
    }

    public ViewHolder getViewHolder() {
        return vh;
    }
}
