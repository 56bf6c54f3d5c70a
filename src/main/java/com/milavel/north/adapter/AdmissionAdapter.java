/*
 * Binds each ChooseVo.DataBean in the shared list to an item_hot row showing its title and author;
 * AutoRVAdapter supplies row creation, counting and click reporting.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.ChooseVo;

import java.util.List;

/**
 * Grid of the books of one chosen category (title and author), using the item_hot layout.
 */
public class AdmissionAdapter extends AutoRVAdapter {

    public AdmissionAdapter(Context context, List<ChooseVo.DataBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hot;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast holds only while the list holds DataBean items, and the "" prefix turns a null
        // title or author into the text "null".
        ChooseVo.DataBean bean = (ChooseVo.DataBean) list.get(position);
        holder.getTextView(R.id.text_name).setText("" + bean.getTitle());
        holder.getTextView(R.id.text_autam).setText("" + bean.getAuthor());
    }
}
