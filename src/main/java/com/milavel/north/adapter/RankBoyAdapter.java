/*
 * The ListView BaseAdapter version of the selectable name list. getView inflates item_boy_new only
 * when there is no view to reuse and caches its two labels in a ViewHolder stored as the view's
 * tag. It then shows one label depending on whether the position is marked in the selected array.
 * setSelectedItem updates that array, and setData swaps or clears the list and notifies.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.BookFinishBean;

import java.util.List;

public class RankBoyAdapter extends BaseAdapter {

    List<BookFinishBean.Data> list;
    SparseBooleanArray selected;
    Context activity;

    public RankBoyAdapter(Context context, List<BookFinishBean.Data> books) {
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
        // Unless old is -1, the old position is set false before the new one is set true; for
        // example, old 0 and position 3 leave 0=false, 3=true and old=3. This method does not
        // notify, so the list redraws the highlight only when getView next runs.
        isSingle = old != -1;

        //取消之前选中的位置
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);//保存位置
        old = position;//交换
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list given to the constructor must be non-null.
        // setData(null) keeps the same list and only clears it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The tag set here is what lets the else branch reuse the labels without looking them up
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_boy_new, null);
            holder.text_name = convertView.findViewById(R.id.text_name);
            holder.text_name1 = convertView.findViewById(R.id.text_name1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookFinishBean.Data bean = list.get(position);


        holder.text_name.setText(bean.getName() + "");
        holder.text_name1.setText(bean.getName() + "");
        // Both branches set the visibility of both labels, so a reused row never keeps the other
        // row's state.
        if (selected.get(position)) {
            holder.text_name.setTextColor(Color.parseColor("#000000"));
            holder.text_name.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.text_name1.setVisibility(View.GONE);
            holder.text_name.setVisibility(View.VISIBLE);
        } else {
            holder.text_name1.setVisibility(View.VISIBLE);
            holder.text_name.setVisibility(View.GONE);
            holder.text_name1.setTextColor(Color.parseColor("#666666"));
            holder.text_name1.setBackgroundColor(Color.parseColor("#F6F6F6"));

        }
        return convertView;
    }

    class ViewHolder {
        private TextView text_name, text_name1;

    }
}
