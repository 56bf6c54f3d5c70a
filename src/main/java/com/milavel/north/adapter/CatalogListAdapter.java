/*
 * Shows a chapter catalog as a ListView adapter. Each Book row shows its title plus a label
 * marking the chapter being read or a cached one. Rows are inflated from item_catalog and recycled
 * through a ViewHolder kept in the view tag. The page given to the constructor picks the
 * highlighted row, and the view with id empty is handled only for the final row.
 */
package com.milavel.north.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.Book;

import java.util.List;

/**
 * 目录
 */
public class CatalogListAdapter extends BaseAdapter {
    private int page;
    Activity activity;
    List<Book> list;

    public CatalogListAdapter(Activity activity, List<Book> list, int page) {
        this.list = list;
        this.activity = activity;
        this.page = page;
    }

    /**
     * Null keeps the current list. Otherwise the list is replaced by reference and redrawn.
     */
    public void setData(List<Book> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // The three child views are looked up only for new rows; recycled rows reuse them from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_catalog, null);
            holder.text_name = view.findViewById(R.id.text_name);
            holder.text_delete = view.findViewById(R.id.text_delete);
            holder.empty = view.findViewById(R.id.empty);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Book book = list.get(i);
        String chapter = book.getContent();
        holder.text_name.setText("" + chapter);
        // Compared with the fixed constructor page. Example: page 12 highlights the Book whose
        // currentPage is 12.
        if (book.getCurrentPage()==page) {
            holder.text_delete.setText("阅读中");
            holder.text_delete.setVisibility(View.VISIBLE);
            holder.text_name.setTextColor(Color.parseColor("#FB2D2D"));
        }else{
            if (book.isCache()) {
                holder.text_delete.setVisibility(View.VISIBLE);
                holder.text_delete.setText("已缓存");
            } else {
                holder.text_delete.setVisibility(View.GONE);
            }
            // The empty view is shown only on the final row and hidden on the others. This
            // visibility is set only in the non-reading branch.
            if (i==list.size()-1) {
                holder.empty.setVisibility(View.VISIBLE);
            } else {
                holder.empty.setVisibility(View.GONE);
            }
            holder.text_name.setTextColor(Color.parseColor("#333333"));
        }

        return view;
    }

    class ViewHolder {
        private TextView text_name, text_delete, empty;
    }
}
