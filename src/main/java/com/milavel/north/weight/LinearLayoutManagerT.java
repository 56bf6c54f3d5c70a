package com.milavel.north.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a layout pass run while the adapter's list changed under
 * it (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException).
 */
public class LinearLayoutManagerT extends LinearLayoutManager {

    public LinearLayoutManagerT(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
