/*
 * Shows replies on the comment detail screen, one CommitInfo per item_comment row. Each row shows
 * the formatted creation time, the text, and the author's nickname and circular avatar.
 */
package com.milavel.north.adapter;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.ui.CommentDetilActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;

import java.util.List;

public class CommentAdapter extends AutoRVAdapter {

    private List<CommitInfo> list;
    public CommentDetilActivity activity;

    public CommentAdapter(CommentDetilActivity activity, List<CommitInfo> list) {
        super(activity, list);
        this.list = list;
        this.activity = activity;
    }

    public void setData(List<CommitInfo> data) {
        if (data == null) {
            this.list.clear();
            notifyDataSetChanged();
        } else {
            this.list = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommitInfo commitInfo = list.get(position);

        // getCreateTime is parsed as a long and formatted with DateUtils.FORMAT; a non-numeric
        // value throws NumberFormatException, and an empty one leaves the time view unchanged.
        if (!Utility.isEmpty(commitInfo.getCreateTime())) {
            String format = DateUtils.formatDate(DateUtils.FORMAT, Long.parseLong(commitInfo.getCreateTime()));

            holder.getTextView(R.id.text_time).setText(format);
        }
        // Prepending "" turns a null content into the text "null" instead of passing null to
        // setText.
        holder.getTextView(R.id.text_content1).setText("" + commitInfo.getContent());

        // When the user is null, both the name and the avatar keep whatever a reused view last
        // showed.
        if (commitInfo.getUser() != null) {
            holder.getTextView(R.id.text_name_head).setText(commitInfo.getUser().getNickName());

            if (!Utility.isEmpty(commitInfo.getUser().getHeadimgurl())) {
                // The avatar is loaded as a circle, with ic_default_bg as the fallback image.
                GlideUtils.CreateImageCircular(commitInfo.getUser().getHeadimgurl(), holder.getImageView(R.id.iv_head), R.mipmap.ic_default_bg);
            }
        }

    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_comment;
    }
}
