/*
 * Feeds an AdapterView with Suggest items using the convertView pattern. A new row is inflated
 * from item_suggestadapter, and its icon and name views are kept in a tagged holder. A recycled
 * row reuses that holder. Each row shows the name and an icon chosen by the author field.
 */
package com.milavel.north.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.Suggest;

import java.util.List;

/**
 * 意见反馈
 *
 */

public class SuggestBookAdapter extends BaseAdapter {
    private List<Suggest> suggests;
    private Activity activity;

    public SuggestBookAdapter(Activity activity, List<Suggest> list) {
        this.suggests = list;
        this.activity = activity;
    }

    public void setData(List<Suggest> list) {
        if (list == null) {
            suggests.clear();
            notifyDataSetChanged();
        } else {
            this.suggests = list;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return suggests.size();
    }

    @Override
    public Object getItem(int i) {
        return suggests.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not stay with its item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled convertView must carry the holder tag set here. Its views are reused rather
        // than looked up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_suggestadapter, null);
            holder.icon_author = (ImageView) convertView.findViewById(R.id.icon_author);
            holder.text_book_name = (TextView) convertView.findViewById(R.id.text_book_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示数据
        Suggest suggest = suggests.get(i);
        holder.icon_author.setImageResource(R.mipmap.icon_suggest_author);
        holder.text_book_name.setText(suggest.getName() + "");

        // String concatenation turns any author value, including null, into text, so only a value
        // that prints as "1" selects the author icon.
        if ("1".equals(suggest.getAuthor() + "")) {
            holder.icon_author.setImageResource(R.mipmap.ic_author);
        } else {
            holder.icon_author.setImageResource(R.mipmap.icon_suggest_book);
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView icon_author;
        private TextView text_book_name;
    }
}
