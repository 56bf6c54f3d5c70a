/*
 * Fills item_ranking rows of a ListView with Recommend books: a rounded cover, name, author,
 * intro, serial status and word count. getView reuses convert views through a ViewHolder stored as
 * their tag and sets every field on each call, with placeholder text when a value is empty.
 * setData replaces or clears the list and notifies.
 */
package com.milavel.north.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.Recommend;
import com.milavel.north.utils.BigDecimalUtils;
import com.milavel.north.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

public class RankingAdapter extends BaseAdapter {

    List<Recommend> recommends;
    private Activity activity;

    public RankingAdapter(Activity activity, List<Recommend> recommends) {
        this.recommends = recommends;
        this.activity = activity;
    }

    //更新
    public void setData(List<Recommend> recommends) {
        // A null argument clears the current list rather than dropping it, so getCount keeps
        // working afterwards.
        if (recommends == null) {
            this.recommends.clear();
            notifyDataSetChanged();
            return;
        }
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_ranking, null);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.text_name = convertView.findViewById(R.id.text_name);
            holder.text_title = convertView.findViewById(R.id.text_title);
            holder.text_content = convertView.findViewById(R.id.text_content);
            holder.text_finished = convertView.findViewById(R.id.text_finished);
            holder.text_word = convertView.findViewById(R.id.text_word);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        Recommend bean = recommends.get(position);

        GlideUtils.CreateImageRound(bean.getCoverImg(), holder.iv_logo,5);
        holder.text_name.setText(bean.getName() + "");
        holder.text_title.setText(bean.getAuthorName() + "");

        // An empty intro is replaced by the no-intro text, so a reused row does not show the
        // previous book's intro.
        if (Utility.isEmpty(bean.getCcomment())) {
            holder.text_content.setText("暂无简介");
        } else {
            holder.text_content.setText(bean.getCcomment() + "");
        }
        // isFinished is compared as text: "1" shows the complete label, "2" the ongoing label, and
        // anything else, including null (which becomes "null"), shows the third label.
        if ("1".equals(bean.getIsFinished() + "")) {
            holder.text_finished.setText("全本");
        } else if ("2".equals(bean.getIsFinished() + "")) {
            holder.text_finished.setText("连载中");
        } else {
            holder.text_finished.setText("连载完结");
        }
        // When the word count is empty, text_word is cleared, so a reused row shows no old value.
        if (!Utility.isEmpty(bean.getWords())) {
            // words must parse as a decimal string, or the BigDecimal constructor throws
            // NumberFormatException. It is divided by 10000 with a scale of 2 passed to
            // BigDecimalUtils.div, and "w字" is appended; for example, 120000 gives 12
            // ten-thousands.
            BigDecimal words = new BigDecimal(bean.getWords());
            BigDecimal tenThousand = new BigDecimal(10000);
            BigDecimal tenThousands = BigDecimalUtils.div(words, tenThousand, 2);
            holder.text_word.setText(tenThousands.toPlainString() + "w字");
        } else {
            holder.text_word.setText("");
        }
        return convertView;
    }



    class ViewHolder {
        private ImageView iv_logo;
        private TextView text_name, text_title, text_content, text_finished, text_word;
    }
}
