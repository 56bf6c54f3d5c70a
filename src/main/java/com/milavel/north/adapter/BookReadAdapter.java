/*
 * Lists recently read books, showing for each InfoBean its cover, name, last chapter and the time
 * it was read. setData swaps the list that binding reads, or empties it in place when given null.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookReadAdapter extends AutoRVAdapter {
    private List<InfoBean> bookInfos;
    private Context mContext;
    public Map<Integer, String> map = new HashMap<>();

    public BookReadAdapter(Context context, List<InfoBean> bookInfos) {
        super(context, bookInfos);
        this.bookInfos = bookInfos;
        this.mContext = context;
    }

    public void setData(List<InfoBean> bookInfos) {
        if (bookInfos == null) {
            this.bookInfos.clear();
            notifyDataSetChanged();
            return;
        }
        this.bookInfos = bookInfos;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_read;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final InfoBean bookInfo = bookInfos.get(position);
        holder.getTextView(R.id.text_name).setText(bookInfo.getBookName());

        // The chapter is trimmed and set only when present. When it is empty, this TextView is
        // left untouched on this bind.
        if (!Utility.isEmpty(bookInfo.getChapter())) {
            holder.getTextView(R.id.text_content).setText("" + bookInfo.getChapter().trim());
        }

        GlideUtils.CreateImageRound(bookInfo.getPictureUrl(), holder.getImageView(R.id.iv_logo), 5);
        // createTime is parsed with Long.parseLong, which throws NumberFormatException on
        // non-numeric text. DateUtils then formats the number with its FORMAT pattern.
        if (!Utility.isEmpty(bookInfo.getCreateTime())) {
            String time = DateUtils.formatDate(DateUtils.FORMAT, Long.parseLong(bookInfo.getCreateTime()));
            holder.getTextView(R.id.text_time).setText("" + time);
        }
    }


}
