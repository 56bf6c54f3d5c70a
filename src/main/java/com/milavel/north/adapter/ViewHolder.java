/*
 * Caches child-view lookups for a row view. getViewHolder stores one instance in the view's tag,
 * and get finds a child by id the first time and serves it from a SparseArray afterwards. The
 * typed getters all delegate to get and differ only in the type they return.
 */
package com.milavel.north.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavel.north.ui.animation.BookView;
import com.milavel.north.weight.AlignTextView;
import com.milavel.north.weight.BatteryView;
import com.milavel.north.weight.CBAlignTextView;
import com.milavel.north.weight.MyTextView;

public class ViewHolder {
    private View view;

    private SparseArray<View> viewHolder;

    /**
     * The view's tag must be empty or an instance of this class, because any other tag makes the
     * cast throw.
     */
    public static ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private ViewHolder(View view) {
        this.view = view;
        viewHolder = new SparseArray<View>();
        view.setTag(viewHolder);
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * result is assigned. A missing id stores null, so the next call searches again.
     */
    public <T extends View> T get(int viewId) {
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

    public View getConvertView() {
        return view;
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public AlignTextView getAlignTextView(int id) {
        return get(id);
    }

    public CBAlignTextView getCBAlignTextView(int id) {
        return get(id);
    }

    public MyTextView getMyTextView(int id) {
        return get(id);
    }


    public RatingBar getRatingBar(int id) {
        return get(id);
    }

    public ViewGroup getViewGroup(int id) {
        return get(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return get(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return get(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return get(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return get(id);
    }

    public Button getButton(int id) {
        return get(id);
    }

    public CheckBox getCheckBox(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }

    public BatteryView getBatteryView(int id) {
        return get(id);
    }

    public BookView getBookView(int id) {
        return get(id);
    }

    /**
     * Throws NullPointerException if the id is not found under the view.
     */
    public void setTextView(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    /**
     * Searches the given parent directly and does not use or fill the cache.
     */
    public <T extends View> T getView(View parent, int itemId) {
        return parent.findViewById(itemId);
    }


}
