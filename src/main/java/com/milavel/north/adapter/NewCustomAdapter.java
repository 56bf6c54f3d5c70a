/*
 * Binds a list of InfoBean books to a RecyclerView, either as cover-grid cells or as text-list
 * rows, and fills rows with an empty book ID with a preloaded native express ad. getItemViewType
 * reads a stored layout preference on every call. onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills in either the book content or, through the overloaded
 * showAdView methods, the ad. Ads come from the shared hashMap, keyed by the fragment's position
 * field. The adapter reads preferences and starts activities through the fragment's context, so
 * the fragment must be attached while rows bind or are clicked. Tapping a book opens one of two
 * reader screens, chosen by another preference, and a long press opens the reading history.
 */
package com.milavel.north.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.ui.fragment.MyBookFragment;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyBookFragment fragment;
    /**
     * Backing rows. setData may replace this list or clear it in place, and getItemCount treats a
     * null list as zero rows.
     */
    public List<InfoBean> beanList = new ArrayList<>();
    /**
     * Ad views keyed by an integer. showAdView looks up the entry for fragment.position, not the
     * index of the row being bound.
     */
    private HashMap<Integer, NativeExpressADView> hashMap;


    /**
     * Keeps the caller's list and map references without copying them, so edits the caller makes
     * to them appear after the next notify.
     */
    public NewCustomAdapter(MyBookFragment fragment, List<InfoBean> beanList, HashMap<Integer, NativeExpressADView> hashMap) {
        super();
        this.fragment = fragment;
        this.beanList = beanList;
        this.hashMap = hashMap;
    }

    /**
     * 更新适配器
     *
     * @param beanList
     * @param hashMap
     */
    public void setData(List<InfoBean> beanList, HashMap<Integer, NativeExpressADView> hashMap) {
        // A null list empties the current list in place, keeps the ad map and redraws at once. A
        // non-null list and map replace both references, but this branch makes no notify call, so
        // the rows change only when the adapter is next notified.
        if (beanList == null) {
            this.beanList.clear();
            notifyDataSetChanged();
            return;
        }
        this.beanList = beanList;
        this.hashMap = hashMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder viewHolder = null;
        // i is the value from getItemViewType, which returns only 0 (grid) or 2 (list), so the two
        // inflating branches are the ones reached in practice.
        switch (i) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_books_grid_new, null);

                //大条目
                viewHolder = new GridViewHolder(view);
                break;
            case 1:
                //广告
                break;
            case 2:
                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_books_list_new, null);
                //小条目
                viewHolder = new ListViewHolder(view1);
                break;

        }
        return viewHolder;
    }

    /**
     * Views of one grid cell. Each cell holds both a book part (ll_msg) and an ad part (ll_ad),
     * and binding shows one of them and hides the other.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        //设置上次更新那边
        public RelativeLayout rl_update;
        //广告
        public RelativeLayout ll_ad;
        //主体部分
        public RelativeLayout ll_msg;
        //图片
        public ImageView iv_logo;
        //书名
        public TextView text_name;
        //广告部分
        public FrameLayout express_ad_container;

        /**
         *
         * @param itemView
         * 把findviewById写在view中初始化一次，index运行时不必每次重新 findviewById，提高加载速度
         */
        public GridViewHolder(View itemView) {
            super(itemView);
            rl_update = itemView.findViewById(R.id.rl_update);
            ll_ad = itemView.findViewById(R.id.ll_ad);
            ll_msg = itemView.findViewById(R.id.ll_msg);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            text_name = itemView.findViewById(R.id.text_name);
            express_ad_container = itemView.findViewById(R.id.express_ad_container);
        }

        /**
         * Shows the view at match-parent width and wrap-content height, or hides it and sets its
         * layout params to 0 by 0 so it takes no space. The params are always replaced with fresh
         * RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean isVisible, View view) {
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            if (isVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;

            }
            view.setLayoutParams(param);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        // An empty book ID marks the row as an ad slot in both layouts; any other row is bound as
        // a book.
        InfoBean bean = beanList.get(i);
        if (type == 0) {
            GridViewHolder holder = (GridViewHolder) viewHolder;
            if (!Utility.isEmpty(bean.getBookID())) {
                if (!Utility.isEmpty(bean.getPictureUrl())) {
                    // With no picture URL the placeholder cover is set explicitly, so a recycled
                    // cell does not keep the previous book's image.
                    GlideUtils.setImageUrl(bean.getPictureUrl(), holder.iv_logo);
                } else {
                    holder.iv_logo.setImageResource(R.mipmap.img_cover);
                }
                // Appending "" turns a null name into the text "null" instead of throwing.
                holder.text_name.setText(bean.getBookName() + "");
                // The update badge shows only when recommendBooks reads as "1"; a null value
                // becomes "null" and hides it.
                if ("1".equals(bean.getRecommendBooks() + "")) {
                    holder.rl_update.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_update.setVisibility(View.GONE);
                }
                holder.ll_msg.setVisibility(View.VISIBLE);
                holder.ll_ad.setVisibility(View.GONE);
                holder.ll_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // The "sort" preference picks the screen: "1", which is also the default
                        // when the preference is unset, opens ContentActivity, and any other value
                        // opens ReadBookActivity.
                        if ("1".equals(PreferenceUtils.getPrefString(fragment.getContext(), "sort", "1"))) {
                            intent = new Intent(fragment.getContext(), ContentActivity.class);
                        } else {
                            intent = new Intent(fragment.getContext(), ReadBookActivity.class);
                        }
                        // Android requires this flag when startActivity is called from a
                        // non-Activity context, so the start works whichever context the fragment
                        // returns.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The bean is marked as collected before it goes into the intent, so the
                        // reader receives isCollection "1" and the in-memory row keeps that change
                        // as well.
                        bean.setIsCollection("1");
                        intent.putExtra("infoBean", bean);
                        fragment.getContext().startActivity(intent);
                    }
                });
                holder.ll_msg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long press opens the same history screen whichever book the row
                        // holds.
                        fragment.getContext().startActivity(new Intent(BaseApplication.getContext(), BookHistoryActivity.class));
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            } else {
                // The book part and badge are hidden first; showAdView then hides ll_ad again if
                // no ad is stored for the key.
                holder.rl_update.setVisibility(View.GONE);
                holder.ll_msg.setVisibility(View.GONE);
                holder.ll_ad.setVisibility(View.VISIBLE);
                showAdView(holder);//设置广告
            }
        } else {
            //小条目
            ListViewHolder holder = (ListViewHolder) viewHolder;
            if (!Utility.isEmpty(bean.getBookID())) {
                if (!Utility.isEmpty(bean.getPictureUrl())) {
                    GlideUtils.setImageUrl(bean.getPictureUrl(), holder.iv_logo);
                } else {
                    holder.iv_logo.setImageResource(R.mipmap.img_cover);
                }
                holder.text_name.setText(bean.getBookName() + "");
                if ("1".equals(bean.getRecommendBooks() + "")) {
                    holder.rl_update.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_update.setVisibility(View.GONE);
                }
                // createTime goes through DateUtils.stampToDate and then DateUtils.getTime to
                // build the time prefix. An empty chapter shows the no-reading text whether or not
                // a time exists.
                String updateTime = bean.getCreateTime();
                if (!Utility.isEmpty(updateTime)) {
                    String lastUpDateTime = DateUtils.getTime(DateUtils.stampToDate(updateTime));
                    if (Utility.isEmpty(bean.getChapter())) {
                        holder.text_update_time_and_content.setText("暂无阅读");
                    } else {
                        holder.text_update_time_and_content.setText(lastUpDateTime + " 最新: " + bean.getChapter());
                    }
                } else {
                    if (Utility.isEmpty(bean.getChapter())) {
                        holder.text_update_time_and_content.setText("暂无阅读");
                    } else {
                        holder.text_update_time_and_content.setText("最新: " + bean.getChapter());
                    }
                }
                holder.ll_content.setVisibility(View.VISIBLE);
                holder.ll_ad.setVisibility(View.GONE);
                // The background is reset to white on every bind because the click handler below
                // tints it, and a recycled row would otherwise keep the tint.
                holder.ll_content.setBackgroundResource(R.color.colorWhite);
                holder.ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.ll_content.setBackgroundResource(R.color.tab_vg);
                        Intent intent;
                        if ("1".equals(PreferenceUtils.getPrefString(fragment.getContext(), "sort", "1"))) {
                            intent = new Intent(fragment.getContext(), ContentActivity.class);
                        } else {
                            intent = new Intent(fragment.getContext(), ReadBookActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        bean.setIsCollection("1");
                        intent.putExtra("infoBean", bean);
                        fragment.getContext().startActivity(intent);
                    }
                });
                holder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        fragment.getContext().startActivity(new Intent(BaseApplication.getContext(), BookHistoryActivity.class));
                        return true;
                    }
                });
                // Only book rows show the divider line; the ad branch hides it.
                holder.text_line.setVisibility(View.VISIBLE);
            } else {
                holder.text_line.setVisibility(View.GONE);
                holder.rl_update.setVisibility(View.GONE);
                // Unlike the grid branch, ll_ad is not set visible here, so showAdView alone
                // decides whether it shows.
                holder.ll_content.setVisibility(View.GONE);
                showAdView(holder);//设置广告
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. A stored "mSearchHistories" value of 0 selects grid
        // type 0, and any other value selects list type 2, including the default of 2 when unset;
        // for example, a stored 1 gives 2. The preference is read on each call, not cached.
        int layoutMode = PreferenceUtils.getPrefInt(fragment.getContext(), "mSearchHistories", 2);
        if (layoutMode == 0) {
            return 0;
        }
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its item when the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return beanList != null ? beanList.size() : 0;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        //显示隔离条
        public TextView text_line;
        //设置上次更新那边
        private RelativeLayout rl_update;
        //广告
        private RelativeLayout ll_ad;
        //主体部分
        private RelativeLayout ll_content;
        //图片
        public ImageView iv_logo;
        //书名
        public TextView text_name;
        //阅读信息
        public TextView text_update_time_and_content;
        //广告部分
        public FrameLayout express_ad_container;

        /**
         *
         * @param itemView
         * 把findviewById写在view中初始化一次，index运行时不必每次重新 findviewById，提高加载速度
         */
        public ListViewHolder(View itemView) {
            super(itemView);
            text_line = itemView.findViewById(R.id.text_line);

            rl_update = itemView.findViewById(R.id.rl_update);
            ll_ad = itemView.findViewById(R.id.ll_ad);
            ll_content = itemView.findViewById(R.id.ll_content);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            text_name = itemView.findViewById(R.id.text_name);
            text_update_time_and_content = itemView.findViewById(R.id.text_update_time_and_content);
            express_ad_container = itemView.findViewById(R.id.express_ad_container);
        }

        public void setVisibility(boolean isVisible, View view) {
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            if (isVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;

            }
            view.setLayoutParams(param);
        }
    }

    /**
     * 设置小条目广告部分
     *
     * @param holder
     */
    public void showAdView(ListViewHolder holder) {
        // With no ad stored under fragment.position the ad part is hidden and nothing is rendered.
        NativeExpressADView nativeExpressADView = hashMap.get(fragment.position);
        if (nativeExpressADView != null) {
            holder.ll_ad.setVisibility(View.VISIBLE);
            if (holder.express_ad_container != null) {
                //判断如果有ad_container中有子view-nativeExpressADView,且就是当前想显示的nativeExpressADView,
                //则不需要重新去渲染和添加nativeExpressADView到ad_container中了
                if (holder.express_ad_container.getChildCount() > 0 && holder.express_ad_container.getChildAt(0) == nativeExpressADView) {
                    // Returning here also skips render(), so an ad that is already shown in this
                    // container is not rendered again.
                    return;
                } else {
                    //到这里两个case:
                    //1. ad_container中本来就没有view
                    //2. ad_container中时其他的view（每种广告样式都对应一个view）
                    if (holder.express_ad_container.getChildCount() > 0) {
                        //2. ad_container中时其他的view,那么清空所有的view，只留下当前想显示的nativeExpressADView
                        holder.express_ad_container.removeAllViews();
                    }
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the ad is first detached from whatever container held it, such
                    // as another row's.
                    if (nativeExpressADView.getParent() != null) {
                        //noinspection ConstantConditions
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    //ad_container肯定没有子view, 直接添加新的view上去就是
                    holder.express_ad_container.addView(nativeExpressADView);
                }
            }
            if (nativeExpressADView != null) {

                // render() is reached after a fresh attach and also when the holder has no ad
                // container at all.
                nativeExpressADView.render();
            }
        } else {
            holder.ll_ad.setVisibility(View.GONE);

        }
    }

    /**
     * 设置大条目广告部分
     *
     * @param holder
     */
    public void showAdView(GridViewHolder holder) {
        // Same steps as the list overload, applied to a grid cell's ad part.
        NativeExpressADView nativeExpressADView = hashMap.get(fragment.position);
        if (nativeExpressADView != null) {
            holder.ll_ad.setVisibility(View.VISIBLE);
            if (holder.express_ad_container != null) {
                //判断如果有ad_container中有子view-nativeExpressADView,且就是当前想显示的nativeExpressADView,
                //则不需要重新去渲染和添加nativeExpressADView到ad_container中了
                if (holder.express_ad_container.getChildCount() > 0 && holder.express_ad_container.getChildAt(0) == nativeExpressADView) {
                    return;
                } else {
                    //到这里两个case:
                    //1. ad_container中本来就没有view
                    //2. ad_container中时其他的view（每种广告样式都对应一个view）
                    if (holder.express_ad_container.getChildCount() > 0) {
                        //2. ad_container中时其他的view,那么清空所有的view，只留下当前想显示的nativeExpressADView
                        holder.express_ad_container.removeAllViews();
                    }
                    if (nativeExpressADView.getParent() != null) {
                        //noinspection ConstantConditions
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    holder.express_ad_container.addView(nativeExpressADView);
                }
            }
            if (nativeExpressADView != null) {
                nativeExpressADView.render();
            }
        } else {
            holder.ll_ad.setVisibility(View.GONE);
        }

    }
}
