/*
 * Shows a list of books, one recycled row per GroupVo1 entry, with a rounded cover, the title, the
 * author and a summary. The list given to the constructor is kept by reference. setData swaps that
 * list or empties it, then asks the list view to redraw. getCount, getItem and getView all read
 * that same field, so each redraw follows the current list.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.GroupVo1;
import com.milavel.north.utils.Utility;

import java.util.List;

public class AdmissionTypeAdapter extends BaseAdapter {
    private List<GroupVo1> recommends;
    private Context activity;

    public AdmissionTypeAdapter(Context context, List<GroupVo1> joins) {
        this.recommends = joins;
        this.activity = context;
    }

    /**
     * A null argument empties the current list in place instead of replacing it. The field stays
     * non-null and getCount returns 0. Because the list is held by reference, the caller's list is
     * emptied as well.
     */
    public void setData(List<GroupVo1> recommends) {
        if (recommends == null) {
            this.recommends.clear();
            notifyDataSetChanged();
            return;
        }
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int i) {
        return recommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row slot rather than a particular book.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // The four child views are inflated and looked up only for a new row. A recycled row
        // brings its holder back through its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_admission_book, null);

            holder.text_title = (TextView) view.findViewById(R.id.text_title);
            holder.text_author = (TextView) view.findViewById(R.id.text_author);
            holder.text_content = (TextView) view.findViewById(R.id.text_content);
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GroupVo1 groupVo1 = recommends.get(i);
        GlideUtils.CreateImageRound(groupVo1.getImg(), holder.iv_logo, 5);
        // Prefixing an empty string means a null title is shown as the text null rather than
        // passing null to setText.
        holder.text_title.setText("" + groupVo1.getTitle());
        holder.text_author.setText("作者 " + groupVo1.getAuthor());
        // An empty summary is replaced by a fixed placeholder text, so recycled rows never keep
        // the previous book's summary.
        if (!Utility.isEmpty(groupVo1.getContent())) {
            holder.text_content.setText("" + groupVo1.getContent());
        } else {
            holder.text_content.setText("暂无简介");
        }


        return view;
    }

    /**
     * Caches the child views of one inflated row so that rebinding skips findViewById.
     */
    class ViewHolder {
        /*标题*/

        private TextView text_title;
        private TextView text_content;
        private TextView text_author;
        private ImageView iv_logo;

    }
}
