/*
 * Binds GroupVo books into the item_admission_book layout, one row each, showing the title and an
 * author line prefixed with "作者 ".
 */
package com.milavel.north.adapter;

import android.app.Activity;

import com.north.xstt.R;
import com.milavel.north.bean.GroupVo;

import java.util.List;

public class ChooseRankAdapter extends AutoRVAdapter {

    private List<GroupVo> recommends;
    private Activity activity;

    public ChooseRankAdapter(Activity activity,List<GroupVo> datas ) {
        super(activity, datas);
        this.recommends = datas;
        this.activity = activity;
    }

    /**
     * A null argument empties the current list in place rather than replacing it.
     */
    public void setData(List<GroupVo> data) {
        if (data == null) {
            this.recommends.clear();
            notifyDataSetChanged();
        } else {
            this.recommends = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupVo groupVo = recommends.get(position);

        // Appending "" makes a null title print as "null" instead of failing in setText.
        holder.getTextView(R.id.text_name).setText(groupVo.getTitle()+"");
        holder.getTextView(R.id.text_title).setText("作者 " + groupVo.getAuthor());

    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_admission_book;
    }
}
