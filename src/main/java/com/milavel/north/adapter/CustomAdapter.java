/*
 * Backs a RecyclerView of book entries mixed with native express ad views, shown either as a grid
 * or as a list. The stored int preference "mSearchHistories" decides the style. getItemViewType
 * returns it for book rows, and onCreateViewHolder maps 0 to grid cells and 2 to list rows.
 * onBindViewHolder and setHolderValue read it again to pick the holder cast, so it must not change
 * between creating and binding holders without a full refresh. Ad rows are NativeExpressADView
 * objects stored directly in mData; binding one records its position in the caller's map, moves
 * the view into the row's container and renders it.
 */
package com.milavel.north.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds both InfoBean rows and NativeExpressADView rows, told apart with instanceof; the list
     * passed in is kept by reference, not copied.
     */
    public List<Object> mData;

    //设置Item单击监听事件
    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    /**
     * Null until setOnItemClickListener is called; rows bound before that get no click handler,
     * since setHolderValue only attaches one when this is set.
     */
    private OnItemClickListener mOnItemClickListener;

    //广告类型
    private int TYPE_AD = 1;
    /**
     * Shared with the caller: maps each ad view to the position it was last bound at, rewritten on
     * every ad bind.
     */
    private HashMap<NativeExpressADView, Integer> hashMap;
    private Context context;
    /**
     * Keeps the last inflated ad item view; each new ad holder overwrites it.
     */
    private View view;

    //设置Item单击监听方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CustomAdapter(Context context, List mData,
                         HashMap<NativeExpressADView, Integer> hashMap) {
        this.context = context;
        this.mData = mData;
        this.hashMap = hashMap;
    }

    public void addADViewToPosition(int position,
                                    NativeExpressADView nativeExpressADView) {
        // Inserts only at an existing index, so appending at position == size is ignored; e.g.
        // with 5 rows, position 4 inserts before the last row and 5 does nothing. No notify call
        // is made, so the caller refreshes the RecyclerView.
        if ((mData.size() > position) && (nativeExpressADView != null)) {
            mData.add(position, nativeExpressADView);
        }
    }

    /**
     * 移除广告
     *
     * @param position
     */
    public void removeADView(int position) {
        // Removes whatever row is at position, ad or book; an index outside 0..size-1 makes the
        // list throw IndexOutOfBoundsException.
        mData.remove(position);
        //刷新数据
        notifyItemRemoved(position);
        // This refreshes every remaining row.
        notifyItemRangeChanged(0, mData.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A one-row list is always type 0, the grid book type, without checking what the row
        // holds.
        if (mData.size() == 1) {
            return 0;
        } else {
            try {
                // Ad rows get TYPE_AD; book rows get the stored display preference (0 grid, 2
                // list), which onCreateViewHolder turns into a layout.
                return mData.get(position) instanceof NativeExpressADView ? TYPE_AD :
                        PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0);
            } catch (IndexOutOfBoundsException e) {
                // A position past the end falls back to type 0 instead of throwing.
                return 0;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The default returns RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed with the same rules as at creation, so with a single row the book
        // branch is taken.
        final int itemViewType = getItemViewType(position);
        if (TYPE_AD == itemViewType) {
            AdHolder adHolder = (AdHolder) holder;
            NativeExpressADView nativeExpressADView = (NativeExpressADView) mData.get(position);
            if (nativeExpressADView != null) {
                //记录item的位置
                hashMap.put(nativeExpressADView, position);
                if (adHolder.container != null) {
                    // If this ad is already the container's first child, the row is already
                    // showing it, so nothing is redone, render included.
                    if (adHolder.container.getChildCount() > 0 &&
                            adHolder.container.getChildAt(0) == nativeExpressADView) {
                        return;
                    }
                    if (adHolder.container.getChildCount() > 0) {
                        adHolder.container.removeAllViews();
                    }
                    // A view can have only one parent and addView throws IllegalStateException
                    // otherwise, so the ad is detached from any earlier container first.
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    adHolder.container.addView(nativeExpressADView);
                    // In grid mode (preference 0) text_empty is shown beside the ad; in any other
                    // mode it is hidden.
                    if (PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0) == 0) {
                        adHolder.text_empty.setVisibility(View.VISIBLE);
                    } else {
                        adHolder.text_empty.setVisibility(View.GONE);
                    }
                }
                if (nativeExpressADView != null) {
                    nativeExpressADView.render();
                }
            }
        } else {
            // Book rows must be InfoBean, and the holder cast below relies on the preference still
            // matching the one used when the holder was created.
            InfoBean infoBean = (InfoBean) mData.get(position);
            if (PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0) == 0) {
                setHolderValue(infoBean, (GridViewHolder) holder, null);
            } else {
                setHolderValue(infoBean, null, (ListViewHolder) holder);
            }
        }
    }

    /**
     * 绑定数据，按当前显示方式使用网格或列表的holder
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setHolderValue(InfoBean infoBean, GridViewHolder gridViewHolder,
                                ListViewHolder listViewHolder) {
        // Only the holder for the current mode is non-null, so this check has to agree with the
        // one in onBindViewHolder.
        if (PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0) == 0) {
            if (!Utility.isEmpty(infoBean.getBookID())) {
                // Rows with a book ID get full width and wrapped height; rows without one are
                // collapsed to zero size by setVisibility.
                gridViewHolder.setVisibility(true, gridViewHolder.itemView);

                if (!Utility.isEmpty(infoBean.getPictureUrl())) {
                    GlideUtils.CreateImageRound(infoBean.getPictureUrl(), gridViewHolder.iv_logo, 5);
                } else {
                    gridViewHolder.iv_logo.setImageResource(R.mipmap.img_cover);
                }
                // Names longer than 6 characters are cut to their first 6 plus "..."; e.g. an
                // 8-character name shows 6 characters followed by the ellipsis.
                if (infoBean.getBookName().length() > 6) {
                    gridViewHolder.text_name.setText(infoBean.getBookName().substring(0, 6) +
                            "...");
                } else {
                    gridViewHolder.text_name.setText("" + infoBean.getBookName());
                }
            } else {

                gridViewHolder.setVisibility(false, gridViewHolder.itemView);
            }
            // The position is read at click time with getLayoutPosition, not captured at bind
            // time, so it follows later inserts and removals.
            if (mOnItemClickListener != null) {
                gridViewHolder.ll_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //getLayoutPosition()：表示在一个布局中view的position
                        int pos = gridViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(gridViewHolder.ll_msg, pos);
                    }
                });
            }

            // A long press opens BookHistoryActivity whether or not a click listener is set or the
            // row has a book.
            gridViewHolder.ll_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    context.startActivity(new Intent(BaseApplication.getContext(),
                            BookHistoryActivity.class));
                    // Returning true consumes the long press, so the normal click does not follow.
                    return true;
                }
            });
        } else {
            // A list row without a book ID hides its content and divider line, but the row itself
            // keeps its size.
            if (!Utility.isEmpty(infoBean.getBookID())) {
                listViewHolder.ll_content.setVisibility(View.VISIBLE);
                if (!Utility.isEmpty(infoBean.getPictureUrl())) {
                    GlideUtils.CreateImageRound(infoBean.getPictureUrl(), listViewHolder.iv_logo, 5);
                } else {
                    listViewHolder.iv_logo.setImageResource(R.mipmap.img_cover);
                }
                listViewHolder.text_name.setText("" + infoBean.getBookName());
                listViewHolder.text_line.setVisibility(View.VISIBLE);
                // An empty chapter shows fixed placeholder text instead.
                if (Utility.isEmpty(infoBean.getChapter())) {
                    listViewHolder.text_update_time_and_content.setText("暂无阅读");
                } else {
                    listViewHolder.text_update_time_and_content.setText(infoBean.getChapter());
                }
            } else {
                listViewHolder.text_line.setVisibility(View.GONE);
                listViewHolder.ll_content.setVisibility(View.GONE);
            }
            if (mOnItemClickListener != null) {
                listViewHolder.ll_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //getLayoutPosition()：表示在一个布局中view的position
                        int pos = listViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(listViewHolder.ll_book, pos);
                    }
                });
            }
            listViewHolder.ll_book.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    context.startActivity(new Intent(BaseApplication.getContext(),
                            BookHistoryActivity.class));
                    return true;
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (TYPE_AD == viewType) {
            // Inflating with a null root means the layout's own root size attributes are not
            // applied as layout params.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad_list,
                    null);
            holder = new AdHolder(view);
            // text_empty is set here for new holders and again on each bind, so recycled holders
            // follow preference changes.
            if (PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0) == 0) {
                ((AdHolder) holder).text_empty.setVisibility(View.VISIBLE);
            } else {
                ((AdHolder) holder).text_empty.setVisibility(View.GONE);
            }
        } else {
            // For book rows the stored preference, not viewType, picks the layout: 0 gives the
            // grid cell and 2 the list row.
            int type = PreferenceUtils.getPrefInt(this.context, "mSearchHistories", 0);
            switch (type) {
                case 0:
                    View gridView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_books_grid, null);
                    holder = new GridViewHolder(gridView);
                    break;
                case 2:
                    View listView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_books_list, null);
                    holder = new ListViewHolder(listView);
                    break;
            }
        }
        return holder;
    }


    /**
     * AD中的内容
     */
    class AdHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the ad view at bind time; the ad is kept as its only child.
         */
        public ViewGroup container;
        public TextView text_empty;

        public AdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.express_ad_container);
            text_empty = itemView.findViewById(R.id.text_empty);
        }
    }


    class GridViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_msg;
        public ImageView iv_logo;
        public TextView text_name;

        public GridViewHolder(View itemView) {
            super(itemView);
            ll_msg = itemView.findViewById(R.id.ll_msg);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            text_name = itemView.findViewById(R.id.text_name);

        }

        /**
         * Replaces the item's layout params. With data they are full width and wrap-content
         * height; without data, width and height are 0 and the view is GONE, so the cell takes no
         * space.
         */
        public void setVisibility(boolean isData, View v) {
            ViewGroup.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isData) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                v.setVisibility(View.VISIBLE);
            } else {
                param.height = 0;
                param.width = 0;
                v.setVisibility(View.GONE);
            }
            v.setLayoutParams(param);
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_book;
        public TextView text_line;
        public RelativeLayout ll_content;
        public ImageView iv_logo;
        public TextView text_name;
        public TextView text_update_time_and_content;

        public ListViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
            ll_book = itemView.findViewById(R.id.ll_book);
            text_line = itemView.findViewById(R.id.text_line);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            text_name = itemView.findViewById(R.id.text_name);
            text_update_time_and_content = itemView.findViewById(R.id.text_update_time_and_content);
        }
    }

    public void setData(List list) {
        // A null list clears the current list in place, which also empties the list the caller
        // passed in earlier, and refreshes. A non-null list only replaces the reference with no
        // notify call, so the caller must refresh afterwards.
        if (list == null) {
            this.mData.clear();
            notifyDataSetChanged();
        } else {
            this.mData = list;
        }
    }
}
