/*
 * Backs a RecyclerView of Suggest items and creates each row from item_suggestadapter. Each row's
 * holder looks up its layout, icon and two text views once. The list passed in is kept by
 * reference, setData swaps or clears it, and a click listener can be stored through
 * setOnItemClickListener. The constructor takes a raw List and stores it as the Suggest list.
 */
package com.milavel.north.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.Suggest;

import java.util.List;

/**
 * 意见反馈
 *
 */

public class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * If the constructor received null, getItemCount reports zero rows.
     */
    public List<Suggest> mData;
    private OnItemClickListener mOnItemClickListener;

    public SuggestAdapter(List mData) {
        this.mData = mData;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A null argument clears the current list in place, so mData must be non-null at that point. A
     * non-null list replaces the reference.
     */
    public void setData(List<Suggest> list) {
        if (list == null) {
            mData.clear();
            notifyDataSetChanged();
        } else {
            mData = list;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Suggest vo = mData.get(position);


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent, without attaching, keeps the layout params of the item root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_suggestadapter, viewGroup, false);
        return new SuggesHolder(view);
    }

    class SuggesHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_layout;
        private ImageView icon_author;
        private TextView text_book_name, text_is_show;

        public SuggesHolder(View view) {
            super(view);
            // The four views are found once per holder, so rebinding does not search the view tree
            // again.
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            icon_author = (ImageView) view.findViewById(R.id.icon_author);
            text_book_name = (TextView) view.findViewById(R.id.text_book_name);
            text_is_show = (TextView) view.findViewById(R.id.text_is_show);
        }
    }

}
