/*
 * Base for the RecyclerView adapters here. Subclasses name a layout per view type and fill a
 * ViewHolder, while this class inflates rows into RVHolder, counts the list and forwards row taps
 * to an AdapterView.OnItemClickListener.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView adapter base: inflates onCreateViewLayoutID(viewType) and binds rows through the
 * shared ViewHolder; a tap on a row is reported to the item click listener.
 */
public abstract class AutoRVAdapter extends RecyclerView.Adapter<RVHolder> {
    /**
     * Raw list shared with subclasses, which cast its items and may replace or clear it.
     */
    protected List list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AutoRVAdapter(Context context, List<?> list) {
        this.list = list;
    }

    public abstract int onCreateViewLayoutID(int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateViewLayoutID(viewType), parent, false);
        return new RVHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVHolder holder, int position) {
        // The listener is reset on every bind and reads the holder's position at tap time, so a
        // row that moved since binding reports its current index, and a tap during removal
        // (NO_POSITION) is dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // There is no AdapterView, so parent is null and both position and id carry
                    // the adapter position.
                    onItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
        onBindViewHolder(holder.getViewHolder(), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
