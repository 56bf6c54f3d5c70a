/*
 * Lists recharge records. Each row shows the amount, then either a coin count or a period label,
 * then the record time with a gap after its first ten characters.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.RechargeVo;
import com.milavel.north.utils.Utility;

import java.util.List;

public class RechargeAdapter extends AutoRVAdapter {


    List<RechargeVo> list;

    public RechargeAdapter(Context cxt, List<RechargeVo> dataList) {
        super(cxt, dataList);
        this.list = dataList;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_recharge;
    }

    /**
     * A null argument clears the shared list in place. Otherwise the list reference is replaced.
     */
    public void setData(List<RechargeVo> dataList) {
        if (dataList == null) {
            list.clear();
            notifyDataSetChanged();
        } else {
            list = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RechargeVo vo = list.get(position);

        holder.getTextView(R.id.text_money).setText("充值金额" + vo.getAmount() + "元");

        // A non-empty type other than "1" shows the coin value. Otherwise a consume of 1, 3 or 12
        // picks one of three period labels, and any other value sets no text.
        if (!Utility.isEmpty(vo.getType()) && !"1".equals(vo.getType())) {
            holder.getTextView(R.id.text_gold).setText("金币" + vo.getConsume());
        } else {
            if("1".equals(vo.getConsume() + "")){
                holder.getTextView(R.id.text_gold).setText("包月");
            }else if("3".equals(vo.getConsume() + "")){
                holder.getTextView(R.id.text_gold).setText("季卡");
            }else if("12".equals(vo.getConsume() + "")){
                holder.getTextView(R.id.text_gold).setText("年卡");
            }
        }


        String time = vo.getConsumeTime();
        // For a 15-character time, the row shows the first 10 characters, two spaces, then the
        // last 5. A time of ten characters or fewer sets no text.
        if(!Utility.isEmpty(time) && time.length() > 10) {
            holder.getTextView(R.id.text_time).setText(time.substring(0, 10) + "  " + time.substring(10, time.length()));
        }

    }
}
