/*
 * Lists the EndBean entries on the BookDetailsActivity screen, each with its latest chapter,
 * source name, star rating and update time. The entry whose web_id equals the activity's infoBean
 * web_id is highlighted. Binding reads activity.infoBean and activity.books directly, so infoBean
 * must be non-null when rows are bound.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.EndBean;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.List;

/**
 * 书籍详情
 */
public class ChapterDeilAdapter extends AutoRVAdapter {
    List<EndBean> recommends;
    /**
     * The host screen, whose infoBean and books fields are read on every bind.
     */
    private BookDetailsActivity activity;

    public ChapterDeilAdapter(BookDetailsActivity context, List<EndBean> recommends) {
        super(context, recommends);
        this.recommends = recommends;
        this.activity = context;
    }

    /**
     * Null clears the base class list, not recommends, which is the list binding reads.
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
        // The highlight test compares web_id as strings after an empty-string prefix. Example: a
        // numeric 7 on the activity matches an EndBean web_id of "7".
        EndBean endBean = recommends.get(position);

        //选中
        if (("" + activity.infoBean.getWeb_id()).equals(endBean.getWeb_id())) {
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
        // Removes compound drawables from the chapter text so none appear beside it.
        holder.getTextView(R.id.text_chapter).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Falls back to the content of the activity's last loaded Book when there is no update
        // title. If the activity has no books, the text is not set.
        if (!Utility.isEmpty(endBean.getUpdate_title())) {
            holder.getTextView(R.id.text_chapter).setText("最新章节:" + endBean.getUpdate_title());
        } else {
            if (activity.books != null && activity.books.size() > 0) {
                holder.getTextView(R.id.text_chapter).setText("最新章节:" + activity.books.get(activity.books.size() - 1).getContent());
            }
        }
        holder.getTextView(R.id.text_source).setText("来源:" + endBean.getSourceName());

        // Missing star text becomes "0" before parsing, so the rating shows zero stars instead of
        // failing on empty text.
        String star = endBean.getStar();
        if (Utility.isEmpty(endBean.getStar())) {
            star = "0";
        }
        holder.getRatingBar(R.id.mRatingBar).setRating(Float.parseFloat(star));
        holder.getRatingBar(R.id.mRatingBar).setRating(Float.parseFloat(star));

        String time = endBean.getUpdate_time();
        // Shows the update time from DateUtils.stampToDate and then getTime, with the chapter
        // count appended when one is present.
        if (!Utility.isEmpty(time)) {
            String mTime = DateUtils.getTime(DateUtils.stampToDate(time));

            if (!Utility.isEmpty(endBean.getCount_chapter())) {
                holder.getTextView(R.id.text_time).setText("更新于:" + mTime + " | 共" + endBean.getCount_chapter() + "章");
            } else {
                holder.getTextView(R.id.text_time).setText("更新于:" + mTime);
            }
            holder.getTextView(R.id.text_time).setVisibility(View.VISIBLE);
        } else {
            // With no update time, the line shows only the chapter total. When that is missing as
            // well, the line is hidden.
            if (!Utility.isEmpty(endBean.getCount_chapter())) {
                holder.getTextView(R.id.text_time).setText("章节总数:" + endBean.getCount_chapter() + "章");
                holder.getTextView(R.id.text_time).setVisibility(View.VISIBLE);
            } else {
                holder.getTextView(R.id.text_time).setVisibility(View.GONE);
            }
        }

    }

}
