/*
 * Lists purchasable discount products for DiscountActivity. One product id gets a first-month
 * promotion layout and the rest a regular layout, and both buy buttons hand the product id back to
 * the activity.
 */
package com.milavel.north.adapter;

import android.view.View;

import com.north.xstt.R;
import com.milavel.north.bean.DiscountInfo;
import com.milavel.north.ui.DiscountActivity;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;

import java.util.List;

public class DiscountAdapter extends AutoRVAdapter {

    private List<DiscountInfo> discountInfos;
    private DiscountActivity activity;

    public DiscountAdapter(DiscountActivity activity, List<DiscountInfo> list) {
        super(activity, list);
        this.discountInfos = list;
        this.activity = activity;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_discount;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Read once per bind; the click handlers below use this value, so a later change to the
        // preference applies only after the row is rebound.
        String visitor = PreferenceUtils.getPrefString(this.activity, "visitor", "");
        final DiscountInfo discountInfo = discountInfos.get(position);
        // The first-month product shows the promotional layout with its current and original
        // monthly price, and also changes the activity's background.
        if ("miniapp.first.month".equals(discountInfo.getProductId())) {
            holder.getLinearLayout(R.id.ll_frist_view).setVisibility(View.VISIBLE);
            holder.getRelativeLayout(R.id.rl_other_view).setVisibility(View.GONE);
            holder.getTextView(R.id.text_amout_dis).setText("" + discountInfo.getAccount() + "元");
            holder.getTextView(R.id.text_size).setText("原价" + discountInfo.getOriginalAccount() + "元/月");
            activity.rl_bg_dis.setBackgroundResource(R.mipmap.ic_dis_xie);
        } else {
            holder.getLinearLayout(R.id.ll_frist_view).setVisibility(View.GONE);
            holder.getRelativeLayout(R.id.rl_other_view).setVisibility(View.VISIBLE);
            // The price text is only written when the amount is non-empty.
            if (!Utility.isEmpty(discountInfo.getAccount())) {
                holder.getTextView(R.id.text_price).setText("" + discountInfo.getAccount());
            }
            // The plain monthly product shows name·price per month; other products show
            // name·remark.
            if ("miniapp.month".equals(discountInfo.getProductId())) {
                holder.getTextView(R.id.text_about).setText(discountInfo.getProductName() + "·" + discountInfo.getAccount() + "元/月");
            } else {
                holder.getTextView(R.id.text_about).setText(discountInfo.getProductName() + "·" + discountInfo.getRemark());
            }

        }
        // A visitor (preference "1") goes to showPay, anyone else to queryBuy, both with the
        // product id; text_buy_dis below does the same for the promotional layout.
        holder.getTextView(R.id.text_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(visitor)) {
                    activity.showPay(discountInfo.getProductId());
                } else {
                    activity.queryBuy(discountInfo.getProductId());
                }
            }
        });

        holder.getTextView(R.id.text_buy_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(visitor)) {
                    activity.showPay(discountInfo.getProductId());
                } else {
                    activity.queryBuy(discountInfo.getProductId());
                }
            }
        });
    }

}
