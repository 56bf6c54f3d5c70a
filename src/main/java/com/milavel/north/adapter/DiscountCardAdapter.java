/*
 * Shows membership card options for AmoutActivity, highlighting the selected card and, for quarter
 * and year cards, the saving against paying the monthly price. Selection is kept in a
 * SparseBooleanArray that setSelectedItem updates. Binding reads it to choose the background, so
 * the caller refreshes rows after changing the selection.
 */
package com.milavel.north.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.bean.DiscountInfo;
import com.milavel.north.ui.AmoutActivity;
import com.milavel.north.utils.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.List;

public class DiscountCardAdapter extends AutoRVAdapter {

    private List<DiscountInfo> discountInfos;
    private AmoutActivity activity;

    public DiscountCardAdapter(AmoutActivity activity, List<DiscountInfo> discountInfos) {
        super(activity, discountInfos);
        this.discountInfos = discountInfos;
        selected = new SparseBooleanArray();
        this.activity = activity;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_card;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DiscountInfo discountInfo = discountInfos.get(position);
        holder.getTextView(R.id.text_card_amout).setText(discountInfo.getProductName());
        holder.getTextView(R.id.text_amout).setText(discountInfo.getRemark());
        holder.getTextView(R.id.text_price_amout).setText(discountInfo.getAccount());
        // Selected cards get the image background and others the drawable shape; both branches set
        // it because holders are recycled.
        if (selected.get(position)) {
            holder.getRelativeLayout(R.id.ll_bg).setBackgroundResource(R.mipmap.ic_amout_bg);
        } else {
            holder.getRelativeLayout(R.id.ll_bg).setBackgroundResource(R.drawable.card_shape_dis);
        }
        TextView textView = holder.getTextView(R.id.text_name_amout);
        // Matches when the product name equals the label or is contained in it. The month card
        // clears the remark text set above and hides the badge.
        if ("月卡".contains("" + discountInfo.getProductName())) {
            textView.setText("全网18%选择");
            holder.getTextView(R.id.text_amout).setText("");
            holder.getImageView(R.id.iv_card_count).setVisibility(View.GONE);
        } else if ("季卡".contains("" + discountInfo.getProductName())) {
            textView.setText("全网53%选择，全网热卖");
            // Saving = first item's original price × 3 − this card's price; e.g. original 30 and
            // price 68 give 90 − 68 = 22. The first list item serves as the monthly base, and a
            // non-numeric string makes the BigDecimal constructor throw NumberFormatException.
            BigDecimal mul = BigDecimalUtils.mul(new BigDecimal(discountInfos.get(0).getOriginalAccount()), new BigDecimal(3));
            mul = BigDecimalUtils.sub(mul, new BigDecimal(discountInfo.getAccount()));
            holder.getTextView(R.id.text_amout).setText("立省" + mul.toPlainString() + "元");
            holder.getImageView(R.id.iv_card_count).setVisibility(View.VISIBLE);
        } else if ("年卡".contains("" + discountInfo.getProductName())) {
            // The year card works the same way with × 12: original 30 and price 198 give 360 − 198
            // = 162.
            BigDecimal mul = BigDecimalUtils.mul(new BigDecimal(discountInfos.get(0).getOriginalAccount()), new BigDecimal(12));
            mul = BigDecimalUtils.sub(mul, new BigDecimal(discountInfo.getAccount()));
            textView.setText("全网25%选择");
            holder.getTextView(R.id.text_amout).setText("立省" + mul.toPlainString() + "元");
            holder.getImageView(R.id.iv_card_count).setVisibility(View.GONE);
        }

    }

    boolean isSingle = true;
    /**
     * Index of the last selected card; it starts at 0, so the first call clears position 0.
     */
    int old = 0;
    SparseBooleanArray selected;

    /**
     * Marks position selected and, when old is not -1, unmarks the previous one to keep a single
     * selection; e.g. old 0, select 2 gives 0 false, 2 true and old becomes 2. No notify is made
     * here.
     */
    public void setSelectedItem(int position) {
        if (old != -1) {
            isSingle = true;
        } else {
            isSingle = false;
        }
        if (isSingle) {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }
}
