/*
 * Shows the user's bookshelf as a list or a three-column grid, places one native ad in it, and
 * asks the server for new chapters. onResume reads the locally stored shelf through BookUtils,
 * lays it out by the "mSearchHistories" preference, then requests the server shelf (code 100007).
 * That response seeds an empty local shelf and then triggers checkBook, whose update request (code
 * 100019) ends in updateList. loadData inserts an empty InfoBean at index position, and onADLoaded
 * binds the first loaded ad to that same index in mAdViewPositionMap, which the adapter receives
 * along with infoList. Network results arrive through the NetWorkListener callbacks, and each of
 * them stops the pull-to-refresh spinner.
 */
package com.milavel.north.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.MainActivity;
import com.milavel.north.adapter.NewCustomAdapter;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.bean.UpdateBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.LinearLayoutManagerT;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的书架
* */
public class MyBookFragment extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, NetWorkListener {
    /**
     * Created by the first loadData call and reused afterwards; later calls hand it the new list
     * and ad map.
     */
    public NewCustomAdapter customAdapter;
    private View rootView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManagerT linearLayoutManager;
    private SwipeRefreshLayout swipeToLoadLayout;
    private TextView text_search, text_load;
    private ImageView text_set;
    private RecyclerView swipe_target;
    /**
     * Index of the empty InfoBean that loadData inserts, and the key of the ad view in
     * mAdViewPositionMap. It is 0 when there are fewer than 4 real books, otherwise 2.
     */
    public int position = 0;
    private NoDataView mNoDataView;
    /**
     * Shelf entries given to the adapter; after loadData it holds one extra empty InfoBean at
     * position.
     */
    private List<InfoBean> infoList = new ArrayList<>();
    /*记录索引*/
    private HashMap<Integer, NativeExpressADView> mAdViewPositionMap = new HashMap<>();
    private CacheDiskUtils cacheDiskUtils;
    /**
     * Ads from the latest onADLoaded; only the first one is placed.
     */
    private List<NativeExpressADView> mAdViewList;
    private NativeExpressAD nativeExpressAD;
    private boolean isLog;
    /**
     * Mirror of the "mSearchHistories" preference, where 0 means grid and any other value means
     * list; it is re-read before most decisions.
     */
    private int isShow;
    /**
     * Update entries from the latest 100019 response, consumed by updateList.
     */
    private List<UpdateBean> beans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so initView and the network-time
        // request run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_books_new, container, false);
            SystemTools.getNetTime();
            initView();
        }
        return rootView;
    }

    public void initView() {
        cacheDiskUtils = CacheDiskUtils.getInstance();
        mNoDataView = getView(rootView, R.id.mNoDataView);
        swipeToLoadLayout = getView(rootView, R.id.swipeRefreshLayout);
        text_search = getView(rootView, R.id.text_search);
        text_set = getView(rootView, R.id.text_set);
        text_load = getView(rootView, R.id.text_load);
        swipe_target = getView(rootView, R.id.mRecyclerView);
        text_load.setOnClickListener(this);
        text_set.setOnClickListener(this);
        text_search.setOnClickListener(this);
        swipe_target.setHasFixedSize(true);
        swipe_target.setNestedScrollingEnabled(false);
        // 设置下拉进度的主题颜色
        swipeToLoadLayout.setColorSchemeResources(R.color.google_blue, R.color.google_red,
                R.color.google_green);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeToLoadLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing this key lets updateList show its update-count toast again after a
                // manual pull-to-refresh.
                cacheDiskUtils.remove("isMain");
                checkBook();
            }
        });
        // The retry button on the empty view requests the server shelf again.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

        // getDraweclick casts the host to MainActivity, so this fragment must be attached to one.
        getDraweclick();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBookFragment");
        // The shelf is reloaded from BookUtils on every resume. With no local books, the empty
        // view is shown only when the network is unavailable; online, the query below may still
        // fill the shelf through onSucceed.
        infoList = BookUtils.getBookShelf();
        if (infoList == null || infoList.size() == 0) {
            if (NetWorkUtils.isNetWorkAvailable()) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }

        } else {
            setViewDefModel();
        }
        // Always asks the server for the shelf, even when local books exist; the reply leads on to
        // the update check.
        query();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBookFragment");
    }


    /**
     * Request code 100007 routes the reply to the shelf branch of onSucceed.
     */
    private void query() {
        Map<String, String> maps = okHttpModel.getParams();
        maps.put("phone_code", "" + OsUtil.getDeviceId());
        okHttpModel.get(Api.GET_SHELF, maps, 100007, this);
    }

    /**
     * Reports an ad display with request code 100011. onSucceed has no case for that code, so a
     * successful reply only stops the spinner.
     */
    public void queryLog() {
        Map<String, String> maps = okHttpModel.getParams();
        maps.put("ad_type", "7");
        maps.put("phone_code", "" + OsUtil.getDeviceId());
        maps.put("advertiser", "1");
        maps.put("channel", "" + SystemTools.getAppMetaData());
        okHttpModel.get(Api.GET_LOG_SHOW, maps, 100011, this);

    }


    /**
     * Sends title and author of each real book (placeholder entries have an empty book ID and are
     * skipped) to ask the server for updates. An empty or null infoList sends nothing and stops the
     * refresh spinner.
     */
    private void checkBook() {
        if (infoList != null && infoList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (InfoBean itemData : infoList) {
                    JSONObject jsonObject = new JSONObject();
                    if (!Utility.isEmpty(itemData.getBookID())) {
                        jsonObject.put("title", itemData.getBookName());
                        jsonObject.put("author", itemData.getAuthorName());
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                swipeToLoadLayout.setRefreshing(false);
            }
            // If a JSONException stops the loop midway, the titles already added are still sent.
            if (jsonArray != null && jsonArray.length() > 0) {
                queryBook(jsonArray.toString());
            } else {
                swipeToLoadLayout.setRefreshing(false);
            }

        } else {
            swipeToLoadLayout.setRefreshing(false);
        }

    }

    /**
     * Sends the JSON array string as the data parameter; code 100019 routes the reply to
     * updateList.
     */
    private void queryBook(String s) {
        Map<String, String> maps = okHttpModel.getParams();
        maps.put("data", "" + s);
        okHttpModel.get(Api.GET_TXT_REFRESH, maps, 100019, this);
    }

    @Override
    public void onSucceed(JSONObject result, int requestCode, CommonalityModel model) {
        // Dispatches on the request code only when the status equals Constants.SUCESSCODE.
        if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
            switch (requestCode) {
                case 100007:
                    if (result != null && !result.isNull("data")) {
                        JSONObject jsonObject = result.optJSONObject("data");
                        // createtime must be a numeric timestamp string for Long.parseLong; it is
                        // saved under "createTime" as a formatted date.
                        String createtime = jsonObject.optString("createtime");
                        if (!Utility.isEmpty(createtime)) {
                            String mtime = DateUtils.timestampToDate(Long.parseLong(createtime));
                            PreferenceUtils.setPrefString(BaseApplication.getContext(), "createTime", mtime);
                        }
                    }
                    List<InfoBean> infoBeanJson = JsonParse.getInfoBeanJson(result);
                    if (infoBeanJson != null && infoBeanJson.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                        // The server shelf only seeds an empty local shelf. A non-empty local
                        // shelf is kept as it is, and setViewDefModel is not called again here.
                        List<InfoBean> bookShelf = BookUtils.getBookShelf();
                        if (bookShelf == null || bookShelf.size() == 0) {
                            BookUtils.setBookShelf(infoBeanJson);
                            setViewDefModel();
                        }
                    }
                    // Runs whether or not the server returned books, so the update check also
                    // covers the local shelf.
                    checkBook();
                    break;
                case 100019:
                    beans = JsonParse.getUpdateBook(result);
                    if (beans != null && beans.size() > 0) {
                        updateList();
                    } else {
                        ToastUtil.showToasts("暂无更新");
                    }
                    break;
            }
        } else {
            // On a non-success status, createtime is read from the top level of the reply rather
            // than from data.
            String createtime = result.optString("createtime");
            if (!Utility.isEmpty(createtime)) {
                String mtime = DateUtils.timestampToDate(Long.parseLong(createtime));
                PreferenceUtils.setPrefString(BaseApplication.getContext(), "createTime", mtime);
            }
        }
        // Reached for every status and request code, ending any pull-to-refresh.
        swipeToLoadLayout.setRefreshing(false);
    }


    /**
     * The default of 2 selects the list when the preference was never written; only 0 selects the
     * grid.
     */
    private void setViewDefModel() {
        isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        if (isShow == 0) {
            setViewModeGrid();
        } else {
            setViewModeList();
        }
    }

    private void setViewModeList() {
        // The layout manager is built once and reused on later switches.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManagerT(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            swipe_target.setHasFixedSize(true);
            swipe_target.setNestedScrollingEnabled(false);
        }
        swipe_target.setLayoutManager(linearLayoutManager);
        // Passes 1 so that showAd requests the full-width list ad.
        loadData(1);

    }

    private void setViewModeGrid() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);  // 3列的Grid
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            swipe_target.setHasFixedSize(true);// 设置recycleView的固定大小
            swipe_target.setNestedScrollingEnabled(false); // 禁止嵌套滑动
        }
        swipe_target.setLayoutManager(gridLayoutManager);
        // Passes 0 so that showAd requests the 90x120 grid ad.
        loadData(0);

    }


    /**
     * Rebuilds infoList from storage, drops entries with an empty book ID (earlier placeholders
     * included), then inserts one fresh empty InfoBean as the ad slot. Example: 5 stored books,
     * one of them without an ID, leave 4 real books, so position is 2 and the list becomes 5
     * entries with the blank at index 2. With 3 books the blank goes to index 0.
     */
    private void loadData(int isShow) {
        infoList = BookUtils.getBookShelf();
        if (infoList != null && infoList.size() > 0) {
            Iterator<InfoBean> iterator = infoList.iterator();
            while (iterator.hasNext()) {
                InfoBean data = iterator.next();
                if (Utility.isEmpty(data.getBookID())) {
                    iterator.remove();
                }
            }
            if (infoList.size() < 4)
                position = 0; //不足4个
            else
                position = 2; //从0开始

        } else {
            infoList = new ArrayList<>();
            position = 0;
        }
        // Inserted whether or not an ad later loads, so the adapter always gets one extra entry
        // from this method.
        infoList.add(position, new InfoBean());

        // The adapter is created once; later calls hand it the new list.
        if (customAdapter == null) {
            customAdapter = new NewCustomAdapter(this, infoList, mAdViewPositionMap);
            customAdapter.setHasStableIds(true);
            swipe_target.setAdapter(customAdapter);
        } else {
            customAdapter.setData(infoList, mAdViewPositionMap);
            customAdapter.notifyDataSetChanged();
        }
        // The argument selects the ad size; showAd also refreshes the isShow field from
        // preferences.
        showAd(isShow);

        text_load.setVisibility(View.VISIBLE);

    }

    /**
     * Marks each shelf book whose title exactly matches an update entry. If its stored comment
     * equals the update time, it gets recommendBooks "0"; otherwise it gets "1" with the new
     * chapter title and time, and size grows. Example: three matches, one of them with an equal
     * time, give size 2. A book matched by several entries is counted each time.
     */
    private void updateList() {
        if (infoList != null && infoList.size() > 0) {
            int size = 0;
            for (UpdateBean item : beans) {
                for (InfoBean data : infoList) {
                    String bookName = data.getBookName();
                    if (!Utility.isEmpty(bookName) && bookName.equals("" + item.getTitle())) {
                        if (!Utility.isEmpty(data.getComment())) {
                            if (data.getComment().equals(item.getUpdate_time())) {
                                data.setRecommendBooks("0");
                            } else {
                                data.setRecommendBooks("1");
                                data.setChapter(item.getUpdate_title());
                                data.setCreateTime(item.getUpdate_time());
                                size++;
                            }
                        } else {
                            data.setRecommendBooks("1");
                            data.setChapter(item.getUpdate_title());
                            data.setCreateTime(item.getUpdate_time());
                            size++;
                        }


                    }
                }
            }

            // The toast shows only while "isMain" is absent from the disk cache. Storing the key
            // suppresses later toasts until pull-to-refresh removes it.
            if (Utility.isEmpty(cacheDiskUtils.getString("isMain"))) {
                cacheDiskUtils.put("isMain", 3600);
                if (size > 0) {
                    ToastUtil.showToasts("有" + size + "本书籍更新");
                } else {
                    ToastUtil.showToasts("暂无书籍更新");
                }
            }


            // Persists the flags and chapter changes so that the next loadData reads them.
            BookUtils.setBookShelf(infoList);

            isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);


            // A fresh ad is requested only when SystemTools.isOpenAd() returns false, sized by the
            // current layout mode.
            if (!SystemTools.isOpenAd()) {
                if (isShow == 0) {
                    refreshAd1();
                } else {
                    refreshAd();
                }

            }

        }


    }

    /**
     * The branch uses the parameter rather than the refreshed field, so the caller's layout
     * decides the ad size. Whenever ads are requested, the display is also reported through
     * queryLog.
     */
    public void showAd(int isShow) {
        this.isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        ///开关
        if (!SystemTools.isOpenAd()) {
            if (isShow == 0) {
                refreshAd1();
            } else {
                refreshAd();
            }
            isLog = true;
            if (isLog) {
                queryLog();
            }
        }
    }


    public void refreshAd() {
        // Each call replaces nativeExpressAD. The list ad spans the full width with automatic
        // height, and loadAD(1) asks for one ad, delivered to onADLoaded or onNoAD.
        nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT), Constants.APPID, "YOUR_LIST_AD_POSITION_ID", this);
        nativeExpressAD.loadAD(1);

    }

    public void refreshAd1() {
        // Grid variant with a fixed 90x120 ad size.
        nativeExpressAD = new NativeExpressAD(getActivity(), new ADSize(90, 120), Constants.APPID, "YOUR_GRID_AD_POSITION_ID", this);
        nativeExpressAD.loadAD(1);

    }

    /**
     * Wires the drawer's layout toggle in MainActivity. On a tap, the label and icon are set from
     * the current mode, an open left drawer is closed, and the mode is switched. The listener
     * reads the isShow field at tap time, so it follows later mode changes.
     */
    private void getDraweclick() {
        isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.ll_rawermenu_grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow == 0) {
                        activity.text_rawermenu_grid.setText("列表排列书籍");
                        activity.icon_rawermenu_grid.setImageResource(R.mipmap.icon_rawermenu_grid);
                        if (activity.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            activity.mDrawerLayout.closeDrawers();
                        }
                    } else {
                        activity.text_rawermenu_grid.setText("宫格排列书籍");
                        activity.icon_rawermenu_grid.setImageResource(R.mipmap.icon_rawermenu_list);
                        if (activity.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            activity.mDrawerLayout.closeDrawers();
                        }
                    }
                    switchViewMode();
                }
            });
        }


    }

    /**
     * Toggles the layout and saves the new mode: grid (0) becomes list and stores 2, and anything
     * else becomes grid and stores 0. Old ad placements are cleared first because the next
     * loadData may use a different slot index and ad size.
     */
    private void switchViewMode() {
        isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        mAdViewPositionMap.clear();
        if (mAdViewList != null) {
            mAdViewList.clear();
        }
        if (isShow == 0) {
            setViewModeList();
            PreferenceUtils.setPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        } else {
            setViewModeGrid();
            PreferenceUtils.setPrefInt(BaseApplication.getContext(), "mSearchHistories", 0);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;

            case R.id.text_set:
                // Opens the left drawer and refreshes its layout label from the saved mode.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null && activity.mDrawerLayout != null) {
                    activity.mDrawerLayout.openDrawer(Gravity.LEFT);
                    setTextDrawer(activity);

                }


                break;
            // Switches the host activity to tab index 1.
            case R.id.text_load:
                MainActivity activitys = (MainActivity) getActivity();
                if (activitys != null) {
                    activitys.setCurrentTab(1);
                }
                break;
            case R.id.text_administration:
                startActivity(new Intent(getContext(), BookHistoryActivity.class));
                break;
        }
    }

    /**
     * The label names the arrangement for the saved mode: list text when the mode is 0, grid text
     * otherwise.
     */
    private void setTextDrawer(MainActivity activity) {
        isShow = PreferenceUtils.getPrefInt(BaseApplication.getContext(), "mSearchHistories", 2);
        if (isShow == 0) {
            activity.text_rawermenu_grid.setText("列表排列书籍");
        } else {
            activity.text_rawermenu_grid.setText("宫格排列书籍");
        }

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        // Ignored until loadData has created the adapter. Only the first ad is used, keyed at
        // position so that it lands on the blank entry loadData inserted.
        if (customAdapter != null && ads != null && ads.size() > 0) {
            mAdViewPositionMap.clear();
            this.mAdViewList = ads;
            if (infoList != null && infoList.size() > 0) {

                NativeExpressADView ad = mAdViewList.get(0);
                mAdViewPositionMap.put(position, ad);
                customAdapter.setData(infoList, mAdViewPositionMap);
                customAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.e(String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // Refreshes the adapter with whatever the ad map currently holds.
        customAdapter.setData(infoList, mAdViewPositionMap);
        customAdapter.notifyDataSetChanged();
    }

    /**
     * The remaining ad lifecycle callbacks need no handling here.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onFail() {
        // Failures only stop the spinner; the shelf keeps what is already shown.
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setRefreshing(false);
    }
}
