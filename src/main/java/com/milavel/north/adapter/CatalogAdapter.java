/*
 * Binds a book's chapter list to a RecyclerView. The chapter whose currentPage equals the page
 * given at construction is marked as being read, and cached chapters get a label. page has no
 * setter, so the highlighted chapter stays fixed for the life of the adapter.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.Book;

import java.util.List;

/**
 * 目录
 */
public class CatalogAdapter extends AutoRVAdapter {
    private int page;
    List<Book> list;

    public CatalogAdapter(Context context, List<Book> list, int page) {
        super(context, list);
        this.list = list;
        this.page = page;
    }

    /**
     * A null argument is ignored and the current list stays as it is.
     */
    public void setData(List<Book> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_catalog;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Book book = list.get(position);
        String chapter = book.getContent();
        holder.getTextView(R.id.text_name).setText("" + chapter);
        // The reading row shows its label and red text. Other rows reset the color and label
        // visibility, because holders are recycled.
        if (book.getCurrentPage() == page ) {
            holder.getTextView(R.id.text_delete).setText("阅读中");
            holder.getTextView(R.id.text_delete).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#FB2D2D"));
        }else{
            // Cached chapters show the cached label; other chapters hide it.
            if (book.isCache()) {
                holder.getTextView(R.id.text_delete).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.text_delete).setText("已缓存");
            } else {
                holder.getTextView(R.id.text_delete).setVisibility(View.GONE);
            }
            holder.getTextView(R.id.text_name).setTextColor(Color.parseColor("#333333"));
        }
    }
}
