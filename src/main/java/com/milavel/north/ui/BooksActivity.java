/*
 * Shows a category screen: a header with three fixed tabs and a strip of sub-categories above a
 * paged book list, each fetched over HTTP. Requests go out through okHttpModel and come back to
 * onSucceed tagged 100003 for sub-categories, or 100000 or 100004 for book pages. Control runs
 * initData, then updateView, then queryDeil; the 100003 reply reaches queryType, which picks a
 * sub-category and calls getSelect, and that reply fills the list through setAdpater1. The fields
 * sex, type, bookId, pageNum and isRefresh are shared by every request builder, and the tab and
 * sub-category listeners reset them before a first-page fetch.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionRankAdapter;
import com.milavel.north.adapter.SortAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.BoyInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.GroupVo;
import com.milavel.north.bean.TypeInfo;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.EmptyDataView;
import com.milavel.north.weight.FlowLayoutManager;
import com.milavel.north.weight.FlowLayoutTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BooksActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target;
    private ImageView text_search;
    private TextView title_left_btn, title_text_tv;
    private EmptyDataView mEmptyDataView;
    private RecyclerView mRecyclerView;
    private SortAdapter sortAdapter;
    private AdmissionRankAdapter chooseRankAdapter;
    /**
     * 1-based page sent as "page"; load-more raises it, and onFail or onError lower it again when
     * that request fails.
     */
    private int pageNum = 1;
    /**
     * True while the pending book request is a later page to append, false for a first page that
     * replaces the list.
     */
    private boolean isRefresh;
    private List<BoyInfo> list = new ArrayList<>();
    private FlowLayoutTag mFlowLayout1;
    private List<TypeInfo> beanList = new ArrayList<>();
    /**
     * sex and type start as tab values, and type is then overwritten by the chosen sub-category's
     * type; bookId is the sub-category id sent as group_id.
     */
    private String sex = "1", bookId;
    private List<GroupVo> recommends = new ArrayList<>();
    /**
     * sort is the index of the sub-category to select on first load and position the index of the
     * tab to select; both come from intent extras.
     */
    private int sort = 0, position;
    private String type = "2";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_books_shops);
        ActivityTaskManager.putActivity("BooksActivity", this);
    }

    @Override
    public void initView() {
        text_search = getView(R.id.text_search);
        mEmptyDataView = getView(R.id.mEmptyDataView);
        swipe_target = getView(R.id.swipe_target);
        title_left_btn = getView(R.id.title_left_btn);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        title_text_tv = getView(R.id.title_text_tv);
        View inflate = LayoutInflater.from(this).inflate(R.layout.head_view, null, false);
        mRecyclerView = getView(inflate, R.id.mRecyclerView);
        mFlowLayout1 = getView(inflate, R.id.mFlowLayout1);
        swipe_target.addHeaderView(inflate);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        text_search.setOnClickListener(this);
        title_text_tv.setText("分类");
        mRecyclerView.setLayoutManager(new FlowLayoutManager());
    }

    @Override
    protected void initData() {
        // These locals shadow the sex and type fields and only carry the "position" and "type"
        // extras. Each defaults to "0" when Utility.isEmpty reports it empty, and parseInt throws
        // on non-numeric text.
        String sex = getIntent().getStringExtra("position");
        String type = getIntent().getStringExtra("type");
        if (Utility.isEmpty(sex)) {
            sex = "0";
        }
        if (Utility.isEmpty(type)) {
            type = "0";
        }
        position = Integer.parseInt(sex);
        sort = Integer.parseInt(type);
        updateView();
    }

    private void updateView() {
        list.clear();
        // Each tab's id is sent as sex and its sort as the request type, e.g. the third tab sends
        // sex "3" and type "3". position must be 0 to 2 to index this list.
        list.add(new BoyInfo("1", "男生", "2"));
        list.add(new BoyInfo("2", "女生", "2"));
        list.add(new BoyInfo("3", "纯爱", "3"));
        mFlowLayout1.removeAllViews();
        mFlowLayout1.initData(list, position);
        // Seeds the shared fields from the starting tab before queryDeil reads them.
        sex = list.get(position).getId();
        type = list.get(position).getSort();
        mFlowLayout1.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {

            @Override
            public void onTabClick(int index, TextView view) {
                // Switching tabs refetches categories. The book list is only reloaded once the
                // 100003 response reaches queryType, from its first page.
                sex = list.get(index).getId();
                type = list.get(index).getSort();
                isRefresh = false;
                pageNum = 1;
                mFlowLayout1.removeAllViews();
                mFlowLayout1.initData(list, index);
                queryDeil();
            }
        });
        // The first sub-category fetch for the starting tab; its reply drives the rest of the
        // loading.
        queryDeil();
    }

    /**
     * Book-page request used when type is "4"; it is sent without sex, and its reply is tagged
     * 100004.
     */
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("page", pageNum + "");
        params.put("type", type);
        params.put("group_id", bookId);
        okHttpModel.get(Api.PURELOVE_DEILS, params, 100004, this);
    }

    /**
     * Book-page request for every other type, filtered by sex; its reply is tagged 100000. Unlike
     * query, it opens no progress dialog.
     */
    private void querySex() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("sex", sex + "");
        params.put("page", pageNum + "");
        params.put("type", type);
        params.put("group_id", bookId);
        okHttpModel.get(Api.GET_FICATION_GETLIST, params, 100000, this);
    }

    /**
     * Asks for the sub-categories of the current tab using sex and the tab's type; the reply is
     * tagged 100003 and goes on to queryType.
     */
    private void queryDeil() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("sex", sex + "");
        params.put("type", type);
        okHttpModel.get(Api.GET_TXT_GETLIST, params, 100003, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 移动端统计分析
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 移动端统计分析
        MobclickAgent.onPause(this);
    }

    /**
     * Runs only with a non-empty beanList. sort picks the starting sub-category; when it is out of
     * range, e.g. sort 5 with 3 entries, the first entry supplies bookId and type instead. Every
     * 100003 reply rebuilds this adapter, so a tab switch selects sort again rather than the last
     * tapped sub-category.
     */
    private void queryType() {
        sortAdapter = new SortAdapter(this, beanList);
        sortAdapter.setSelectedItem(sort);
        if (beanList.size() > sort) {
            bookId = beanList.get(sort).getId();
            type = beanList.get(sort).getType();
        } else {
            bookId = beanList.get(0).getId();
            type = beanList.get(0).getType();
        }
        mRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setSelectedItem(position);
                sortAdapter.notifyDataSetChanged();
                type = beanList.get(position).getType();
                bookId = beanList.get(position).getId();
                isRefresh = false;
                pageNum = 1;
                getSelect();
            }
        });
        // Loads page 1 for the selected category; the tab and category taps reset pageNum and
        // isRefresh before they get here.
        getSelect();
    }

    /**
     * Type "4" goes to query, and any other value, including null, goes to querySex; "4".equals
     * needs no null check.
     */
    public void getSelect() {
        if ("4".equals(type)) {
            query();
        } else {
            querySex();
        }
    }

    @Override
    public void onSucceed(JSONObject jsonObj, int what, CommonalityModel mCommonalityModel) {
        // A reply whose status is not the success code toasts its error text, as does a null
        // jsonObj that comes with a model. Every reply ends by stopping the load-more spinner and
        // the progress dialog.
        if (jsonObj != null && mCommonalityModel != null && !Utility.isEmpty(mCommonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(mCommonalityModel.getStatusCode())) {
                switch (what) {
                    case 100000://分类
                        List<GroupVo> recommends = JsonParse.getBookTypeJson1(jsonObj);
                        setAdpater1(recommends);
                        noClientInit();
                        // The no-more-data toast is only for an empty later page; an empty first
                        // page shows the empty view through noClientInit instead.
                        if ((recommends == null || recommends.size() == 0) && isRefresh && pageNum > 1) {
                            ToastUtil.showToast("无更多数据");
                        }
                        break;
                    case 100003://二级分类
                        // An empty or null sub-category list leaves the previous strip and book
                        // list in place.
                        beanList = JsonParse.getSortTypeJSON(jsonObj);
                        if (beanList != null && beanList.size() > 0) {
                            queryType();
                        }
                        break;
                    case 100004://纯爱
                        List<GroupVo> recommends1 = JsonParse.getBookTypeJson1(jsonObj);
                        setAdpater1(recommends1);
                        noClientInit();
                        if ((recommends1 == null || recommends1.size() == 0) && isRefresh && pageNum > 1) {
                            ToastUtil.showToast("无更多数据");
                        }
                        break;
                }
            } else {
                ToastUtil.showToast(mCommonalityModel.getErrorDesc() + "");
            }
        } else if (mCommonalityModel != null) {
            ToastUtil.showToast(mCommonalityModel.getErrorDesc() + "");
        }
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    /**
     * Until an adapter exists, the empty view keeps its layout visibility.
     */
    private void noClientInit() {
        if (chooseRankAdapter != null) {
            mEmptyDataView.setVisibility(chooseRankAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setAdpater1(List<GroupVo> recommends) {
        // First page: the shared recommends list is refilled and a new adapter is attached. Later
        // pages append to the same list and reuse the adapter; onLoadMore only asks for a later
        // page once a first page has made it.
        if (!isRefresh) {
            this.recommends.clear();
            this.recommends.addAll(recommends);
            chooseRankAdapter = new AdmissionRankAdapter(BooksActivity.this, this.recommends);
            swipe_target.setAdapter(chooseRankAdapter);
        } else {
            this.recommends.addAll(recommends);
            chooseRankAdapter.setData(this.recommends);
            swipe_target.setScrollY(300);
        }
        // The listener is set again for every page, and each one reads the current recommends
        // list.
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent(BooksActivity.this, BookDetailsActivity.class);
                // Subtracting 1 skips the header row, e.g. row 3 opens recommends[2].
                intent.putExtra("author", BooksActivity.this.recommends.get(position - 1).getAuthor());
                intent.putExtra("title", BooksActivity.this.recommends.get(position - 1).getTitle());
                startActivity(intent);
            }
        });
        stopProgressDialog();
    }

    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (isRefresh) pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception exception) {
        if (isRefresh) pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // Load-more appends the next page to the current category; before a first page has made
        // the adapter it asks for the first page instead. getSelect chooses the endpoint from the
        // current type.
        isRefresh = chooseRankAdapter != null;
        // Example: with page 2 shown, load-more asks for page 3; if it fails, onFail or onError
        // puts pageNum back to 2.
        if (isRefresh) pageNum++;
        getSelect();
    }

    @Override
    public void onSucceeLoadMore() {
        // The LoadMoreListener hook behaves exactly like a pull-up load-more.
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base activity's own click handling still applies.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text_search:
                startActivity(new Intent(BooksActivity.this, SearchActivity.class));
                break;
        }
    }
}
