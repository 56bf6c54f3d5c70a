/*
 * Shows reading history where each book can be ticked for deletion, keeping the host
 * BookHistoryActivity's delete and select-all labels in step. The public map from position to
 * txt_id collects ticked books, so the activity can read it to know what to remove. Both binding
 * and cover clicks update that map and each InfoBean's select flag. The adapter writes straight
 * into the activity's title_delete, title_all and isAll fields.
 */
package com.milavel.north.adapter;

import android.view.View;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.ui.BookHistoryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书柜适配器
 */
public class BookHistoryAdapter extends AutoRVAdapter {
    private List<InfoBean> bookInfos;
    private BookHistoryActivity activity;
    /**
     * Keys are list positions and values are txt_id, so the entries refer to rows of the current
     * list only.
     */
    public Map<Integer, String> map = new HashMap<>();

    public BookHistoryAdapter(BookHistoryActivity context, List<InfoBean> bookInfos) {
        super(context, bookInfos);
        this.bookInfos = bookInfos;
        this.activity = context;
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
        return R.layout.item_history;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {

        final InfoBean bookInfo = bookInfos.get(position);

        vh.getTextView(R.id.text_name).setText(bookInfo.getBookName());

        GlideUtils.CreateImageRound(bookInfo.getPictureUrl(), vh.getImageView(R.id.iv_logo), 5);

        // Each bound row adds or removes its own entry. This keeps the map matching the bean flags
        // after a refresh, such as one following a select-all.
        if (bookInfo.isSelect()) {
            vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_select_book);
            map.put(position, bookInfo.getTxt_id());
        } else {
            vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_nomo_book);
            map.remove(position);
        }

        // A tap on the cover toggles the tick. The bean flag, the map, the icon and the activity's
        // labels are updated together without a full redraw.
        vh.getImageView(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookInfo.isSelect()) {
                    bookInfo.setSelect(false);
                    map.remove(position);
                    // Removing the last tick drops the count from the delete label and resets the
                    // select-all text and isAll.
                    if (map.size() == 0) {
                        activity.title_delete.setText("删除");
                        activity.title_all.setText("全选");
                        activity.isAll = false;
                    } else {
                        activity.title_delete.setText("删除(" + map.size() + ")");
                    }
                    vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_nomo_book);
                } else {
                    bookInfo.setSelect(true);
                    map.put(position, bookInfo.getTxt_id());
                    // Once every book is ticked, title_all switches to its other text and isAll
                    // becomes true. Example: with 3 books, the third tick makes the map size 3.
                    if (map.size() == bookInfos.size()) {
                        activity.title_delete.setText("删除(" + map.size() + ")");
                        activity.title_all.setText("取消全选");
                        activity.isAll = true;
                    }
                    // Refreshes the count on each tick, including the all-selected case just
                    // above.
                    activity.title_delete.setText("删除(" + map.size() + ")");
                    vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_select_book);
                }
            }
        });

    }


}
