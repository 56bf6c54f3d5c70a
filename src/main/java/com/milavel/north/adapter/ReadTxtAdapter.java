/*
 * Shows book text in a RecyclerView whose single list holds both ContentInfo chapter items and
 * NativeExpressADView ads, and getItemViewType tells them apart by runtime type. Ad rows inflate
 * item_express_ad and move the ad view into their container. Text rows inflate item_read_book,
 * apply the stored text size, render the chapter name as HTML and record the chapter index on the
 * activity. Ads enter the list through addADViewToPosition and leave through removeADView.
 */
package com.milavel.north.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadTxtAdapter extends RecyclerView.Adapter<ReadTxtAdapter.ReadTxtHolder> {

    public ReadBookActivity activity;
    /**
     * Holds ContentInfo and NativeExpressADView objects together. Anything that is not an ad view
     * is cast to ContentInfo in onBindViewHolder.
     */
    public List<Object> infoList = new ArrayList<>();
    public int TYPE_AD = 1;
    public int TYPE_DATA = 0;


    /**
     * Copies the chapter references into infoList, so later additions to channelList are not seen
     * here.
     */
    public ReadTxtAdapter(ReadBookActivity activity, List<ContentInfo> channelList) {
        this.activity = activity;
        for (int i = 0; i < channelList.size(); i++) {
            infoList.add(channelList.get(i));
        }

    }

    @Override
    public int getItemCount() {
        if (infoList != null) {
            return infoList.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ReadTxtHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        int layoutId;
        if (viewType == TYPE_AD) {
            layoutId = R.layout.item_express_ad;
        } else {
            layoutId = R.layout.item_read_book;
        }


        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, null);
        return new ReadTxtHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadTxtHolder holder, int position) {

        int viewType = getItemViewType(position);


        if (TYPE_AD == viewType) {

            NativeExpressADView mADView = (NativeExpressADView) infoList.get(position);

            // Binding the ad that this container already holds does nothing.
            if (holder.container.getChildCount() > 0 && holder.container.getChildAt(0) == mADView) {
                return;
            }

            if (holder.container.getChildCount() > 0) { //防止广告的adcontainer里面已经有广告了，把它移除掉重新添加
                holder.container.removeAllViews();
            }
            // ADView的父控件如果不为null，说明ADView已经被添加到某个ViewGroup中了，
            // 需要先把它从之前的ViewGroup中移除，然后再添加到新的ViewGroup中
            if (mADView.getParent() != null) {
                ((ViewGroup) mADView.getParent()).removeView(mADView);
            }

            holder.container.addView(mADView);
            mADView.render();


        } else {
            ContentInfo cInfo = (ContentInfo) infoList.get(position);

            String currentSize = PreferenceUtils.getPrefString(activity, "size", "18");
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(currentSize));
            holder.textView.setText(cInfo.getContent());
            holder.text_chapter.setText(Html.fromHtml(cInfo.getName()));

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showBook();
                }
            });
            // The activity's currentIndex follows the chapter of the most recently bound text row.
            activity.currentIndex = cInfo.getChapterIndex();
        }

    }


    @Override
    public int getItemViewType(int position) {
        if (infoList.get(position) instanceof NativeExpressADView) {
            return TYPE_AD;
        } else {
            return TYPE_DATA;
        }
    }

    class ReadTxtHolder extends RecyclerView.ViewHolder {
        public TextView textView, text_chapter;
        public ViewGroup container;

        /**
         * findViewById returns null for any id missing from the inflated layout, so which fields
         * are non-null depends on the view type.
         */
        public ReadTxtHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_content);
            text_chapter = (TextView) view.findViewById(R.id.text_chapter);
            container = (ViewGroup) view.findViewById(R.id.express_ad_container);
        }

    }

    /**
     * The ad is inserted only when position is from 0 to size minus one and adView is not null. No
     * change is notified, so the caller must refresh the adapter.
     */
    public void addADViewToPosition(int position, NativeExpressADView adView) {
        if (position >= 0 && position < infoList.size() && adView != null) {
            infoList.add(position, adView);
        }
    }

    /**
     * Removes the item at position and notifies the removal. An index outside the list throws.
     */
    public void removeADView(int position, NativeExpressADView adView) {
        infoList.remove(position);
        notifyItemRemoved(position);
        // Every remaining item is rebound.
        notifyItemRangeChanged(0, infoList.size());
    }


    /**
     * A null argument clears the list. Otherwise the given chapters are appended after the
     * existing items, ads included, rather than replacing them.
     */
    public void setData(List<ContentInfo> list) {
        if (list == null) {
            infoList.clear();
            notifyDataSetChanged();
        } else {

            for (int i = 0; i < list.size(); i++) {
                infoList.add(list.get(i));
            }

            notifyDataSetChanged();
        }
    }

}
