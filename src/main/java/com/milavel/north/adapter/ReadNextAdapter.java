/*
 * Binds one chapter page per row for the reading screen. Each bind applies the text size and line
 * spacing from preferences, copies the size into the activity's size label, and colours the three
 * text views from the "eye" and "System" preferences. While the activity is playing, it underlines
 * the current sentence. The underline range lives in the fields begin, end and start, which
 * persist across binds: setTextSelect sets begin, and each playing bind moves end forward by the
 * sentence length plus one. A native express ad carried by the row's ContentInfo is moved into the
 * row's ad container unless the "adView_show" cache entry is set.
 */
package com.milavel.north.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 下一页
 */
public class ReadNextAdapter extends AutoRVAdapter {

    /**
     * Each bind reassigns these fields, so they always point at the views of the most recently
     * bound row.
     */
    public TextView textView, text_chapter, text_next_next;
    public ReadBookActivity activity;
    public List<ContentInfo> infoList;
    
    /**
     * begin is the index into activity.texts of the sentence to underline, end is the running
     * character offset where the previous underline stopped, and start is where the current
     * underline begins.
     */
    public int begin, end, start;

    public ReadNextAdapter(ReadBookActivity cxt, List<ContentInfo> dataList) {
        super(cxt, dataList);
        this.activity = cxt;
        this.infoList = dataList;
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_read_book_next;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ContentInfo cInfo = infoList.get(position);

        // The first value goes to setLineSpacing as extra spacing in pixels and the second as the
        // multiplier, so the defaults add 2.0 px and scale by 1.5.
        float txt_space_max = PreferenceUtils.getPrefFloat(activity, Constants.TXT_SIZE_MAX, 2.0f);
        float txt_space_min = PreferenceUtils.getPrefFloat(activity, Constants.TXT_SIZE_MIN, 1.5f);
        String currentSize = PreferenceUtils.getPrefString(activity, "size", "18");

        textView = holder.getTextView(R.id.text_content);
        text_chapter = holder.getTextView(R.id.text_chapter);
        text_next_next = holder.getTextView(R.id.text_next_next);

        // A size string that is not a number makes parseFloat throw. BigDecimal.intValue drops any
        // fraction for the label, so "18.5" shows as 18.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(currentSize));
        textView.setLineSpacing(txt_space_max, txt_space_min);

        activity.text_size_num.setText(new BigDecimal(currentSize).intValue() + "");

        textView.setText(cInfo.getContent());
        text_chapter.setText(cInfo.getName() + "");

        String system = PreferenceUtils.getPrefString(activity, "System", "3");

        // A "1" in the "eye" preference takes priority over "System". Otherwise each System value
        // from "1" to "6" picks a colour triple, and any other value leaves the colours as they
        // were.
        if ("1".equals(PreferenceUtils.getPrefString(activity, "eye", "0"))) {
            text_next_next.setTextColor(Color.parseColor("#474b44"));
            textView.setTextColor(Color.parseColor("#878c81"));
            text_chapter.setTextColor(Color.parseColor("#878c81"));

        } else {

            switch (system) {
                case "1":
                    text_next_next.setTextColor(Color.parseColor("#999999"));
                    textView.setTextColor(Color.parseColor("#343325"));
                    text_chapter.setTextColor(Color.parseColor("#343325"));
                    break;
                case "2":
                    text_next_next.setTextColor(Color.parseColor("#747474"));
                    textView.setTextColor(Color.parseColor("#261903"));
                    text_chapter.setTextColor(Color.parseColor("#261903"));
                    break;
                case "3":
                    text_next_next.setTextColor(Color.parseColor("#a5846c"));
                    textView.setTextColor(Color.parseColor("#5e432e"));
                    text_chapter.setTextColor(Color.parseColor("#5e432e"));
                    break;
                case "4":
                    text_next_next.setTextColor(Color.parseColor("#7fa088"));
                    textView.setTextColor(Color.parseColor("#22482c"));
                    text_chapter.setTextColor(Color.parseColor("#22482c"));

                    break;
                case "5":
                    text_next_next.setTextColor(Color.parseColor("#cc7e94"));
                    textView.setTextColor(Color.parseColor("#8b2743"));
                    text_chapter.setTextColor(Color.parseColor("#8b2743"));
                    break;
                case "6":

                    text_next_next.setTextColor(Color.parseColor("#474b44"));
                    textView.setTextColor(Color.parseColor("#878c81"));
                    text_chapter.setTextColor(Color.parseColor("#878c81"));

                    break;
            }
        }

        // Tapping the text calls showTts while the activity is playing and showBook otherwise.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isPlay) {
                    activity.showTts();
                } else {
                    activity.showBook();
                }

            }
        });
        // Underlining needs the activity to be playing and begin to be a valid index into
        // activity.texts. Otherwise end is reset to 0, so the next playing bind counts offsets
        // from the beginning of the content.
        if (activity.isPlay && activity.texts.size() > begin) {

            SpannableStringBuilder spb = new SpannableStringBuilder(cInfo.getContent());

            String sentence = activity.texts.get(begin).getText();
            // When the activity's isStop flag is set, this bind keeps the previous start and end
            // and clears the flag, so the same range is underlined again without moving forward.
            if(!activity.isStop) {
                // 当前朗读句子的长度
                int num   = sentence.length();
                // Worked example with end at 0: sentence 0 of length 10 gives start 0 and end 11.
                // Sentence 1 of length 5 then gives start 12 and end 17.
                if (begin > 0) {
                    start = end + 1;
                } else {
                    start = begin;
                }

                // When the second character is blank, the start moves forward 6 characters. For
                // example, start 0 becomes 6. A one-character sentence has no second character.
                if (num > 1 && Utility.isEmpty(String.valueOf(sentence.charAt(1)))) {
                    start = start + 6;
                }

                // end grows on every playing bind that is not stopped, so rebinding with the same
                // begin moves the underline forward again.
                end = end + num + 1;

            }else{
                activity.isStop = false;
            }

            // Both ends are clamped to the content: end to its length, and a start past the length
            // falls back to 0.
            if (cInfo.getContent().length() < end) {
                end = cInfo.getContent().length();
            }

            if (cInfo.getContent().length() < start) {
                start = 0;
            }

            // 给正在朗读的句子加下划线
            spb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spb);
        } else {
            end = 0;
            textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        }


        // An empty "adView_show" cache entry allows the ad. Any stored value hides the ad
        // container, text_next_next and text_ad_video.
        if (Utility.isEmpty(activity.aCache.getString("adView_show"))) {

            NativeExpressADView mADView = cInfo.getNativeExpressADView();

            if (mADView != null) {
                holder.getViewGroup(R.id.express_ad_container).setVisibility(View.VISIBLE);

                ViewGroup viewGroup = holder.getViewGroup(R.id.express_ad_container);

                // If the container already holds this exact ad view, the bind stops here and keeps
                // the earlier render and click listener.
                if (viewGroup.getChildCount() > 0 && viewGroup.getChildAt(0) == mADView) {
                    return;
                }

                if (viewGroup.getChildCount() > 0) { //防止广告的adcontainer里面已经有广告了，把它移除掉重新添加
                    viewGroup.removeAllViews();
                }
                // ADView的父控件如果不为null，说明ADView已经被添加到某个ViewGroup中了，
                // 需要先把它从之前的ViewGroup中移除，然后再添加到新的ViewGroup中
                if (mADView.getParent() != null) {
                    ((ViewGroup) mADView.getParent()).removeView(mADView);
                }
                viewGroup.addView(mADView);
                mADView.render();

                holder.getTextView(R.id.text_next_next).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.text_ad_video).setVisibility(View.VISIBLE);
                // The first tap, while "advideo" is "0", shows the activity's rl_adview and stores
                // "1". Every later tap hides it and calls TTAdNative.
                holder.getTextView(R.id.text_ad_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("0".equals(PreferenceUtils.getPrefString(activity, "advideo", "0"))) {
                            activity.rl_adview.setVisibility(View.VISIBLE);
                            PreferenceUtils.setPrefString(activity, "advideo", "1");
                        } else {
                            activity.rl_adview.setVisibility(View.GONE);
                            activity.TTAdNative();
                        }
                    }
                });

            } else {
                // An item without an ad view hides the ad container and text_next_next.
                holder.getViewGroup(R.id.express_ad_container).setVisibility(View.GONE);
                holder.getTextView(R.id.text_next_next).setVisibility(View.GONE);
            }
        } else {
            holder.getViewGroup(R.id.express_ad_container).setVisibility(View.GONE);
            holder.getTextView(R.id.text_next_next).setVisibility(View.GONE);
            holder.getTextView(R.id.text_ad_video).setVisibility(View.GONE);

        }

    }


    /**
     * A null argument clears the current list in place. Otherwise infoList takes the given list by
     * reference, and the adapter reports that everything changed.
     */
    public void setData(List<ContentInfo> list) {
        if (list == null) {
            infoList.clear();
            notifyDataSetChanged();
        } else {
            infoList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the sentence index. The underline moves when the row is next bound.
     */
    public void setTextSelect(int word_current) {
        begin = word_current;
    }
}
