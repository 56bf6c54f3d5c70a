/*
 * Binds a user's coin spending records (Consume) into the item_consume layout, showing the book
 * name, a reformatted consume time and the spent amount as a negative number of coins.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.Consume;
import com.milavel.north.utils.Utility;

import java.util.List;

public class ConsumeAdapter extends AutoRVAdapter {

    /**
     * Bound rows are read from this list, kept in step with the base list by setData.
     */
    List<Consume> recommends;

    public ConsumeAdapter(Context context, List<Consume> recommends) {
        super(context,recommends);
        this.recommends = recommends;
    }

    /**
     * setData writes both the base class list, which the item count follows, and recommends, which
     * rows are bound from.
     */
    public void setData(List<Consume> data) {
        if (data == null) {
            this.list.clear();
            notifyDataSetChanged();
        } else {
            this.list = data;
            this.recommends = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Consume consume = recommends.get(position);

        holder.getTextView(R.id.text_name).setText(""+ consume.getBookName());
        String consumeTime = consume.getConsumeTime();

        // A time longer than 10 characters is split after the 10th character with two spaces
        // between the parts; for example, a 16-character value becomes its first 10 characters,
        // two spaces, then the last 6. Shorter or empty times leave the view unchanged.
        if (!Utility.isEmpty(consumeTime) && consumeTime.length() >  10) {
            holder.getTextView(R.id.text_time).setText(consumeTime.substring(0, 10) + "  " +consumeTime.substring(10, consumeTime.length() ));
        }
        // The amount is shown with a leading "-" and the "金币" suffix to mark it as spent coins.
        holder.getTextView(R.id.title_gold).setText("-" + consume.getAmount() + "金币");

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_consume;
    }
}
