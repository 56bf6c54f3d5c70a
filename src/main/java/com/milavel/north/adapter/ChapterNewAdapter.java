/*
 * Binds the sources offered from the reading screen into the item_chapter layout, one row per
 * EndBean. The row whose web id equals the activity's current book is drawn in red and the others
 * in gray. Each row shows the latest chapter, source, star rating and update text. Unlike the
 * chapter-end list, it has no "new" badge handling.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.EndBean;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.List;

public class ChapterNewAdapter extends AutoRVAdapter {

    List<EndBean> recommends;
    private ContentActivity activity;

    public ChapterNewAdapter(ContentActivity activity, List<EndBean> recommends) {
        super(activity, recommends);
        this.recommends = recommends;
        this.activity = activity;
    }

    public void setData(List<EndBean> data) {
        if (data == null) {
            this.list.clear();
            notifyDataSetChanged();
        } else {
            this.recommends = data;
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EndBean endBean = recommends.get(position);

        // The web id is compared as a string, with "" prepended so a numeric id matches the bean's
        // string form.
        if (("" + activity.infoBean.getWeb_id()).equals(endBean.getWeb_id())) {
            // Each branch sets all four colors so a reused view does not keep the highlight from
            // another row.
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#F61B00"));

            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#F61B00"));

        } else {
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#333333"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#7E7E7E"));

            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#7E7E7E"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#7E7E7E"));
        }

        if (!Utility.isEmpty(endBean.getUpdate_title())) {
            holder.getTextView(R.id.text_chapter).setText("最新章节:" + endBean.getUpdate_title());
        } else {
            // With no update title, the row uses the content of the last entry in the activity's
            // books list, which is read as the latest chapter. With neither, the text is left
            // unchanged.
            if (activity.books != null && activity.books.size() > 0) {
                holder.getTextView(R.id.text_chapter).setText("最新章节:" + activity.books.get(activity.books.size() - 1).getContent());
            }
        }

        holder.getTextView(R.id.text_source).setText("来源:" + endBean.getSourceName());

        // An empty star value is replaced by "0" before parsing; a non-numeric string would make
        // Float.parseFloat throw.
        String star = endBean.getStar();
        if (Utility.isEmpty(endBean.getStar())) {
            star = "0";
        }
        holder.getRatingBar(R.id.mRatingBar).setRating(Float.parseFloat(star));

        // Same time rules as the chapter-end list: the relative update time plus an optional
        // chapter count, only the chapter total, or a hidden view.
        String update_time = endBean.getUpdate_time();
        if (!Utility.isEmpty(update_time)) {
            String format = DateUtils.stampToDate(update_time);

            String time = DateUtils.getTime(format);


            if (!Utility.isEmpty(endBean.getCount_chapter())) {
                holder.getTextView(R.id.text_time).setText("更新于:" + time + " | 共" + endBean.getCount_chapter() + "章");
            } else {
                holder.getTextView(R.id.text_time).setText("更新于:" + time);
            }

            holder.getTextView(R.id.text_time).setVisibility(View.VISIBLE);

        } else {
            if (!Utility.isEmpty(endBean.getCount_chapter())) {
                holder.getTextView(R.id.text_time).setText("章节总数:" + endBean.getCount_chapter() + "章");
                holder.getTextView(R.id.text_time).setVisibility(View.VISIBLE);
            } else {
                holder.getTextView(R.id.text_time).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chapter;
    }
}
