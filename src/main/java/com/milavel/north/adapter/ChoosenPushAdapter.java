/*
 * Binds ChooseVo.DataBean items into the same item_choose_list layout used for categories, setting
 * only the title and a four-column grid manager on the nested list. No adapter is attached to that
 * nested list here, and no click handlers are set.
 */
package com.milavel.north.adapter;

import android.support.v7.widget.GridLayoutManager;

import com.north.xstt.R;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.ChooseVo;
import com.milavel.north.ui.fragment.BoyChosenFragment;

import java.util.List;

public class ChoosenPushAdapter extends AutoRVAdapter {

    private BoyChosenFragment fragment;
    private List<ChooseVo.DataBean> subBeans;

    /**
     * With a non-null argument, the list used for binding is swapped; with null, the current list
     * is cleared in place.
     */
    public void setData(List<ChooseVo.DataBean> data) {
        if (data == null) {
            this.subBeans.clear();
            notifyDataSetChanged();
        } else {
            this.subBeans = data;
            notifyDataSetChanged();
        }
    }

    public ChoosenPushAdapter(BoyChosenFragment fragment, List<ChooseVo.DataBean> datas ) {
        super(fragment.getContext(), datas);
        this.fragment = fragment;
        this.subBeans = datas;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChooseVo.DataBean subBean = subBeans.get(position);

        holder.getTextView(R.id.text_name_choose).setText(subBean.getTitle());

        // A fresh GridLayoutManager is created each bind, because a layout manager belongs to one
        // RecyclerView at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                BaseApplication.getContext(), 4);
        holder.getRecyclerView(R.id.rv_list).setLayoutManager(gridLayoutManager);

    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_choose_list;
    }
}
