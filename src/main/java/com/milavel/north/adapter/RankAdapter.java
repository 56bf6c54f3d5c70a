/*
 * Binds BookFinishBean.Data names to item_boy_new rows through AutoRVAdapter and highlights one
 * selected row. setSelectedItem records the selection in a SparseBooleanArray, and
 * onBindViewHolder reads it to choose which of two name labels to show.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.BookFinishBean;

import java.util.List;

public class RankAdapter extends AutoRVAdapter {

    List<BookFinishBean.Data> list;
    SparseBooleanArray selected;
    Context activity;

    public RankAdapter(Context context, List<BookFinishBean.Data> books) {
        super(context, books);
        this.list = books;
        this.activity = context;
        selected = new SparseBooleanArray();
    }


    /**
     * 更新
     *
     * @param list
     */
    public void setData(List<BookFinishBean.Data> list) {
        // A null list clears the current list in place; otherwise the reference is replaced.
        // Either way the rows are redrawn.
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    boolean isSingle = true;
    int old = 0;

    //处理方法点击变换效果
    public void setSelectedItem(int position) {
        // Unless old is -1, the previous position is unmarked before the new one is marked, which
        // keeps one selection. For example, with old 0, setSelectedItem(3) stores 0=false and
        // 3=true and sets old to 3. No notify call is made, so the change shows only on the next
        // bind.
        isSingle = old != -1;

        //取消之前选中的位置
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);//保存位置
        old = position;//交换
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_boy_new;
    }

    @Override
    public void onBindViewHolder(com.milavel.north.adapter.ViewHolder holder, int position) {
        BookFinishBean.Data bean = list.get(position);
        holder.getTextView(R.id.text_name).setText(bean.getName() + "");
        holder.getTextView(R.id.text_name1).setText(bean.getName() + "");
        // Unset positions read as false, so before any selection every row shows the grey
        // text_name1 and hides text_name.
        if (selected.get(position)) {
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#000000"));
            holder.getTextView(R.id.text_name).setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.getTextView(R.id.text_name1).setVisibility(View.GONE);
            holder.getTextView(R.id.text_name).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.text_name1).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_name).setVisibility(View.GONE);
            holder.getTextView(R.id.text_name1).setTextColor(Color.parseColor("#666666"));
            holder.getTextView(R.id.text_name1).setBackgroundColor(Color.parseColor("#F6F6F6"));

        }
    }

    class ViewHolder {
        private TextView text_name, text_name1;

    }
}
