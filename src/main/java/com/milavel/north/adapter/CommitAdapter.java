/*
 * Lists book comments on CommitActivity, one CommitInfo per item_commit row. Each row shows the
 * time, text, author, like count with liked or unliked styling, and reply count. Tapping the like
 * count asks the activity to like the comment unless it is already liked. Tapping the reply count
 * opens CommentDetilActivity for that comment and the activity's id.
 */
package com.milavel.north.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.ui.CommentDetilActivity;
import com.milavel.north.ui.CommitActivity;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;

import java.util.List;

public class CommitAdapter extends AutoRVAdapter {

    private List<CommitInfo> list;
    public CommitActivity activity;

    public CommitAdapter(CommitActivity activity, List<CommitInfo> datas) {
        super(activity, datas);
        this.list = datas;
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
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommitInfo commitInfo = list.get(position);

        // The creation time string must be a number of the unit DateUtils.formatDate expects; a
        // non-numeric value throws when parsed, and an empty one skips the time.
        if (!Utility.isEmpty(commitInfo.getCreateTime())) {
            String format = DateUtils.formatDate(DateUtils.FORMAT, Long.parseLong(commitInfo.getCreateTime()));

            holder.getTextView(R.id.text_time).setText(format);
        }
        holder.getTextView(R.id.text_content1).setText("" + commitInfo.getContent());

        if (commitInfo.getUser() != null) {
            holder.getTextView(R.id.text_name_head).setText(commitInfo.getUser().getNickName());

            if (!Utility.isEmpty(commitInfo.getUser().getHeadimgurl())) {
                GlideUtils.CreateImageCircular(commitInfo.getUser().getHeadimgurl(), holder.getImageView(R.id.iv_head), R.mipmap.ic_default_bg);
            }
        }

        // The like and reply counts are turned into strings by prepending "", so setText receives
        // text and not an int resource id.
        holder.getTextView(R.id.text_like).setText("" + commitInfo.getApproval());

        // Both branches set color and icon together so a reused row cannot mix the liked red with
        // the unliked icon.
        if (commitInfo.isApprove()) {
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#FB2D2D"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan, 0, 0, 0);
        } else {
            holder.getTextView(R.id.text_like).setTextColor(Color.parseColor("#7e7e7e"));
            holder.getTextView(R.id.text_like).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan1, 0, 0, 0);
        }

        holder.getTextView(R.id.text_commit).setText("" + commitInfo.getReplyCount());


        holder.getTextView(R.id.text_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  如果已经点赞，则不能继续点赞
                if (!commitInfo.isApprove()) {
                    activity.queryLike(commitInfo.getId());
                } else {
                    ToastUtil.showToast("不能重复点赞");
                }
            }
        });

        holder.getTextView(R.id.text_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommentDetilActivity.class);

                // position is the bound position captured as final, so the comment id is read from
                // the current list at click time for that slot.
                intent.putExtra("commentId", list.get(position).getId());
                // "id" passes the activity's own id field on to the detail screen.
                intent.putExtra("id", activity.id);
                activity.startActivity(intent);
            }
        });


    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_commit;
    }
}
