/*
 * Binds BookRun.ToplistBean items into item_admission rows with an icon and a title. Each row is
 * read by position from the recommends list.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.BookRun;

import java.util.List;

public class NewAdapter1 extends AutoRVAdapter {
    List<BookRun.ToplistBean> recommends;
    public NewAdapter1(Context context, List<BookRun.ToplistBean> list) {
        super(context, list);
        recommends= list;
    }

    /**
     * A null argument empties the recommends list in place, which also empties the caller's list
     * object because it is held by reference. Otherwise recommends is repointed to the new list
     * and the view is redrawn.
     */
    public void setData(List<BookRun.ToplistBean> list) {
        if(list==null){
           this.recommends.clear();
           notifyDataSetChanged();
        }else {
            this.recommends=list;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookRun.ToplistBean bean=recommends.get(position);
        GlideUtils.CreateImageRound(bean.getIcon(),holder.getImageView(R.id.iv_logo),5);
        holder.getTextView(R.id.text_name).setText(""+bean.getTitle());

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission;
    }
}
