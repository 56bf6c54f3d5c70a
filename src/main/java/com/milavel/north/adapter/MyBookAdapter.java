/*
 * Binds InfoBean items into item_books_grid cells. A cell shows a cover and book name when the
 * item's picture URL is non-empty and hides its detail area otherwise. Tapping a cell posts a
 * fixed String event on the default EventBus instead of handling the tap here.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.utils.Utility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBookAdapter extends AutoRVAdapter {
    private List<InfoBean> list;
    public MyBookAdapter(Context context, List<?> list) {
        super(context, list);
        // This cast is unchecked, so element types are only checked when onBindViewHolder reads an
        // item as InfoBean; an element of another type throws ClassCastException there.
        this.list = (List<InfoBean>) list;
    }

    /**
     * A null argument clears the current list object in place. Otherwise both this field and the
     * inherited one are pointed at the new list.
     */
    public void setData(List<InfoBean> list) {
        if(list==null){
            this.list.clear();
            notifyDataSetChanged();
        }else {
            this.list=list;
            super.list=list;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are read from this class's own list field, which hides the list held by
        // AutoRVAdapter; the constructor and setData set both to the same list.
        InfoBean bean=list.get(position);
        if (!Utility.isEmpty(bean.getPictureUrl())) {
            if(!Utility.isEmpty(bean.getPictureUrl())){
                GlideUtils.CreateImageRound(bean.getPictureUrl(),holder.getImageView(R.id.iv_logo), 5);
            }else {
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.img_cover);
            }
            holder.getTextView(R.id.text_name).setText(""+bean.getBookName());
            holder.getLinearLayout(R.id.ll_msg).setVisibility(View.VISIBLE);
        }else {
            holder.getLinearLayout(R.id.ll_msg).setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the one a recycled holder had;
        // subscribers receive the event by its String type.
        holder.getLinearLayout(R.id.ll_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("刷新主页");
            }
        });
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books_grid;
    }
}
