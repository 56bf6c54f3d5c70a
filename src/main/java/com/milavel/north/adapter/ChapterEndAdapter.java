/*
 * Binds the list of alternative sources for a book, one row per EndBean, into the item_chapter
 * layout. Each row shows the latest chapter title, source name, star rating, update time and
 * chapter count. The row whose web id matches the activity's current book info is drawn in red,
 * and binding records that row's position in index. The "new" badge is then placed by reading the
 * activity's own list at that index, so what a row shows depends on rows bound before it.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.EndBean;
import com.milavel.north.ui.EndPageActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.List;

public class ChapterEndAdapter extends AutoRVAdapter {

    /**
     * Rows are bound from this list; setData replaces it with a non-null argument.
     */
    private List<EndBean> endBeans;
    private EndPageActivity activity;
    /**
     * Starts as the value given by the caller and is overwritten with the position of any row
     * matching the current web id, so it holds the last such position bound so far.
     */
    private int index;
    private String timeStr;

    public ChapterEndAdapter(EndPageActivity activity, List<EndBean> endBeans, int index) {
        super(activity, endBeans);
        this.endBeans = endBeans;
        this.activity = activity;
        this.index = index;
    }

    public void setData(List<EndBean> data) {
        if (data == null) {
            this.list.clear();
            notifyDataSetChanged();
        } else {
            this.endBeans = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position must be valid for endBeans, which setData may have replaced.
        final EndBean endBean = endBeans.get(position);

        // The activity's web id is turned into a string by appending "" so it can be compared with
        // the bean's string id; for example a web id of 12 becomes "12".
        if ((activity.infoBean.getWeb_id() + "").equals(endBean.getWeb_id())) {
            // Both branches set all four text colors because bound views are reused, and a row
            // would otherwise keep the red of an earlier match.
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#F61B00"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#F61B00"));
            timeStr = endBean.getUpdate_time();
            index = position;
        } else {
            holder.getTextView(R.id.text_chapter).setTextColor(Color.parseColor("#333333"));
            holder.getTextView(R.id.text_source).setTextColor(Color.parseColor("#7E7E7E"));
            holder.getTextView(R.id.text_time).setTextColor(Color.parseColor("#7E7E7E"));
            holder.getTextView(R.id.text_chapter_del).setTextColor(Color.parseColor("#7E7E7E"));
        }

        // Falls back to the activity's chapter name when the source has no update title; if both
        // are empty, the text view is left as it was.
        if (!Utility.isEmpty(endBean.getUpdate_title())) {
            holder.getTextView(R.id.text_chapter).setText("最新:" + endBean.getUpdate_title());
        } else {
            if (!Utility.isEmpty(activity.infoBean.getChapter())) {
                holder.getTextView(R.id.text_chapter).setText("最新:" + activity.infoBean.getChapter());
            }
        }

        holder.getTextView(R.id.text_source).setText("来源:" + endBean.getSourceName());

        // An empty star value becomes "0". Any other non-numeric value makes Float.parseFloat
        // throw NumberFormatException.
        String star = endBean.getStar();
        if (Utility.isEmpty(endBean.getStar())) {
            star = "0";
        }

        holder.getRatingBar(R.id.mRatingBar).setRating(Float.parseFloat(star));

        // If the activity's entry at index is flagged new, only the row at index shows the badge;
        // otherwise each row shows the badge from its own is_new flag. index comes from the
        // constructor until a matching row has been bound.
        if (activity.list.get(index).getIs_new() == 1) {
            if (position == index) {
                holder.getTextView(R.id.text_update).setVisibility(View.VISIBLE);
            } else {
                holder.getTextView(R.id.text_update).setVisibility(View.GONE);
            }
        } else {
            if (endBean.getIs_new() == 1) {
                holder.getTextView(R.id.text_update).setVisibility(View.VISIBLE);
            } else {
                holder.getTextView(R.id.text_update).setVisibility(View.GONE);
            }
        }

        // With an update time, the time view shows "updated" plus a relative time, and the chapter
        // count when present. Without one, it shows only the chapter total, or is hidden when that
        // is empty too.
        String update_time = endBean.getUpdate_time();
        if (!Utility.isEmpty(update_time)) {
            // The stamp is first turned into a date string by stampToDate, and getTime then turns
            // that string into the text shown.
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
