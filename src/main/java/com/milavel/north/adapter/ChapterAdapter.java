/*
 * Lists the EndBean entries shown inside ReadBookActivity, each with its latest chapter, source
 * name, star rating and update time. The row whose web_id matches the activity's infoBean is drawn
 * in the highlight color. On each bind the adapter reads activity.infoBean and activity.books
 * directly, so infoBean must be non-null before rows are bound.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.EndBean;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.List;

public class ChapterAdapter extends AutoRVAdapter {
    private List<EndBean> recommends;
    private ReadBookActivity activity;

    public ChapterAdapter(ReadBookActivity context, List<EndBean> recommends) {
        super(context, recommends);
        this.recommends = recommends;
        this.activity = context;
    }

    /**
     * A null argument clears the base class list rather than recommends, which is the list
     * onBindViewHolder reads.
     */
    public void setData(List<EndBean> recommends) {
        if (recommends == null) {
            list.clear();
            notifyDataSetChanged();
            return;
        }
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chapter;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Prefixing the activity's web_id with an empty string turns it into a string for the
        // equals check. Example: 42 becomes "42" and matches an EndBean whose web_id is "42".
        EndBean endBean = recommends.get(position);

        //选中
        if (("" + activity.infoBean.getWeb_id()).equals(endBean.getWeb_id())) {
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#F61B00"));
        } else {
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#333333"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#7E7E7E"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#7E7E7E"));
            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#7E7E7E"));
        }
        // Clears any compound drawables from the chapter text on each bind.
        holder.getTextView(R.id.text_chapter).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Without an update title, the content of the last Book in activity.books is used. If
        // books is null or empty, the text keeps its previous value.
        if (!Utility.isEmpty(endBean.getUpdate_title())) {
            holder.getTextView(R.id.text_chapter).setText("最新章节:" + endBean.getUpdate_title());
        } else {
            if (activity.books!=null && activity.books.size()>0) {
                holder.getTextView(R.id.text_chapter).setText("最新章节:" + activity.books.get(activity.books.size()-1).getContent());
            }
        }
        holder.getTextView(R.id.text_source).setText("来源:" + endBean.getSourceName());

        // An empty star value defaults to "0" so Float.parseFloat gets a number. Non-numeric text
        // still throws NumberFormatException.
        String star = endBean.getStar();
        if (Utility.isEmpty(endBean.getStar())) {
            star = "0";
        }
        holder.getRatingBar(R.id.mRatingBar).setRating(Float.parseFloat(star));
        String time = endBean.getUpdate_time();
        // There are four cases: time with count, time only, count only, or neither. In the last
        // case the time line is hidden.
        if (!Utility.isEmpty(time)) {
            String mTime = DateUtils.getTime(DateUtils.stampToDate(time));

            if (!Utility.isEmpty(endBean.getCount_chapter())) {
                holder.getTextView(R.id.text_time).setText("更新于:" + mTime + " | 共" + endBean.getCount_chapter() + "章");
            } else {
                holder.getTextView(R.id.text_time).setText("更新于:" + mTime);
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

}
