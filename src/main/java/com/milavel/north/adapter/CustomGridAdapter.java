/*
 * Feeds an adapter-view grid of book cells inflated from item_books_grid, in which the cell at the
 * index given by setData shows a native express ad instead of its book. getView reuses inflated
 * cells through a tag-held ViewHolder. For each position it either fills the ad area from the
 * caller's map or fills the book cover and name. The ad takes the place of the list entry at that
 * index rather than adding a cell, since the count is the list size.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.utils.Utility;

import java.util.HashMap;
import java.util.List;

public class CustomGridAdapter extends BaseAdapter {
    public List<InfoBean> mData;

    private Context mContext;
    /**
     * Shared with the caller; only the view stored under key 0 is read.
     */
    private HashMap<Integer, NativeExpressADView> mAdViewPositionMap;
    /**
     * Position of the ad cell; it stays 0 until setData sets it, so the first cell shows the ad
     * area by default.
     */
    private int index;

    public CustomGridAdapter(Context mContext, List mData,
                             HashMap<Integer, NativeExpressADView> mAdViewPositionMap) {
        this.mContext = mContext;
        this.mData = mData;
        this.mAdViewPositionMap = mAdViewPositionMap;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell is inflated and its child views looked up once, then kept on the view's tag
        // so recycled cells skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_books_grid, null);
            viewHolder.text_name = convertView.findViewById(R.id.text_name);
            viewHolder.express_ad_container = convertView.findViewById(R.id.express_ad_container);
            viewHolder.iv_logo = convertView.findViewById(R.id.iv_logo);
            viewHolder.ll_msg = convertView.findViewById(R.id.ll_msg);
            viewHolder.ll_ad = convertView.findViewById(R.id.ll_ad);
            viewHolder.text_ad_name = convertView.findViewById(R.id.text_ad_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Read before the branch, so mData needs an entry at the ad position too.
        InfoBean infoBean = mData.get(position);
        if (position == index) {
            viewHolder.ll_ad.setVisibility(View.VISIBLE);
            viewHolder.ll_msg.setVisibility(View.GONE);

            // If no ad is stored yet, the ad area stays visible but empty.
            NativeExpressADView adView = mAdViewPositionMap.get(0);
            if (adView != null) {
                if (viewHolder.express_ad_container.getChildCount() > 0) {
                    viewHolder.express_ad_container.getChildAt(0);
                }
                if (viewHolder.express_ad_container.getChildCount() > 0) {
                    viewHolder.express_ad_container.removeAllViews();
                }
                // The ad view may still sit in another cell's container, and a view with a parent
                // cannot be added again, so it is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // The title text comes from the data bound to the ad.
                viewHolder.text_ad_name.setText("" + adView.getBoundData().getTitle());
                viewHolder.express_ad_container.addView(adView);
                adView.render();
            }
        } else {

            // Every branch sets both ll_ad and ll_msg visibility, because convertView may come
            // from the ad cell.
            if (!Utility.isEmpty(infoBean.getBookID())) {
                viewHolder.ll_ad.setVisibility(View.GONE);
                viewHolder.ll_msg.setVisibility(View.VISIBLE);
                if (!Utility.isEmpty(infoBean.getPictureUrl())) {
                    GlideUtils.CreateImageRound(infoBean.getPictureUrl(), viewHolder.iv_logo, 5);
                } else {
                    viewHolder.iv_logo.setImageResource(R.mipmap.img_cover);
                }
                // Names longer than 6 characters show their first 6 followed by "...".
                if (infoBean.getBookName().length() > 6) {
                    viewHolder.text_name.setText(infoBean.getBookName().substring(0, 6) + "...");
                } else {
                    viewHolder.text_name.setText("" + infoBean.getBookName());
                }
            } else {
                // A cell without a book ID shows the add icon with no name; the visibility and the
                // name are reset, since the view may be recycled from another cell.
                viewHolder.ll_ad.setVisibility(View.GONE);
                viewHolder.ll_msg.setVisibility(View.VISIBLE);
                viewHolder.text_name.setText("");
                viewHolder.iv_logo.setImageResource(R.mipmap.ic_add);
            }

        }
        return convertView;
    }

    class ViewHolder {
        private LinearLayout ll_msg;
        private RelativeLayout ll_ad;
        private TextView text_name;
        private ImageView iv_logo;
        private FrameLayout express_ad_container;
        private TextView text_ad_name;
    }

    /**
     * Swaps the list and the ad index without a notify call, so the caller refreshes the grid
     * afterwards.
     */
    public void setData(List<InfoBean> list, int index) {
        this.mData = list;
        this.index = index;
    }
}
