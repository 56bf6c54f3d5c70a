/*
 * Runs a book search screen that drives three requests, all answered through onSucceed and told
 * apart by request code: 100008 loads the hot list once at creation, 100020 fetches suggestions as
 * the user types, and 100006 fetches paged search results. A search can be started by the
 * keyboard's search key, the search button, a suggestion, a history entry or the "more" link, and
 * most of these also record the text in a history list. The history is kept in the disk cache
 * under "mSearchHistories", newest first and without duplicates. The fields pageNum, isRefresh and
 * isSuggest are shared by the text watcher, the click handlers, load-more and the response
 * handler, so they must be set before each request is sent.
 */
package com.milavel.north.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lzy.okgo.OkGo;
import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionNewAdapter;
import com.milavel.north.adapter.SearchHistoryAdapter;
import com.milavel.north.adapter.SearchHotAdapter;
import com.milavel.north.adapter.SuggestBookAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.HotBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.bean.SearchHistoryBean;
import com.milavel.north.bean.Suggest;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.ClearEditText;
import com.milavel.north.weight.FlowLayoutManager;
import com.milavel.north.weight.LinearLayoutManagerT;
import com.milavel.north.weight.ScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {

    private RecyclerView mRecyclerView, mRcy_history, swipe_target;
    private SearchHotAdapter searchHotAdapter;
    private ClearEditText et_search;
    private TextView text_search, text_clear, title_text_tv, text_more;
    private ImageView title_left_btn;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Result page to request next; it is reset to 1 for every new search and raised only by
     * onLoadMore.
     */
    private int pageNum = 1;
    /**
     * True when a result response should be appended to infoList, and false when it should replace
     * the list with a new adapter; it also decides which empty-result toast is shown.
     */
    private boolean isRefresh;
    private AdmissionNewAdapter admissionNewAdapter;
    /**
     * Backing list for the result adapter; a first page replaces its contents and later pages are
     * added to the end.
     */
    private List<InfoBean> infoList = new ArrayList<>();
    private List<HotBean> beanList = new ArrayList<>();
    private LinearLayout ll_tab, ll_search_history, ll_ag;
    /**
     * In-memory copy of the cached history, reloaded from the cache on each addHistoryData call.
     */
    private List<SearchHistoryBean> mSearchHistoriesCache = new ArrayList<>();
    private CacheDiskUtils aCache;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Set to true just before the field text is changed by code, so the next onTextChanged skips
     * the suggestion request and then clears the flag.
     */
    boolean isSuggest;
    private List<Suggest> suggests = new ArrayList<>();
    private ListView mListView;
    private SuggestBookAdapter suggestBookAdapter;
    /**
     * Reused by addHistoryData to keep history entries in order while dropping duplicates by
     * content.
     */
    private Map<String, SearchHistoryBean> map = new LinkedHashMap<>();

    /**
     * Sets the layout, registers this activity with the task manager under "SearchActivity", gets
     * the disk cache, and asks for the hot list right away.
     */
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        ActivityTaskManager.putActivity("SearchActivity", this);
        aCache = CacheDiskUtils.getInstance();
        query();
    }

    /**
     * Binds the views and listeners, puts the result and history lists in vertical layouts and the
     * hot tags in a flow layout, then focuses the search field with the keyboard shown.
     */
    @Override
    protected void initView() {
        text_more = (TextView) getView(R.id.text_more);
        ll_ag = (LinearLayout) getView(R.id.ll_ag);
        mListView = (ListView) getView(R.id.mListView);
        ll_tab = (LinearLayout) getView(R.id.ll_tab);
        ll_search_history = (LinearLayout) getView(R.id.ll_search_history);
        mRecyclerView = (RecyclerView) getView(R.id.mRecyclerView);
        mRcy_history = (RecyclerView) getView(R.id.mRcy_history);
        text_search = (TextView) getView(R.id.text_search);
        et_search = (ClearEditText) getView(R.id.et_search);
        swipe_target = (RecyclerView) getView(R.id.swipe_target);
        text_clear = (TextView) getView(R.id.text_clear);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (ImageView) getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        text_clear.setOnClickListener(this);
        title_text_tv.setText("搜索");
        title_left_btn.setVisibility(View.VISIBLE);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        text_search.setOnClickListener(this);
        LinearLayoutManagerT manager = new LinearLayoutManagerT(this);
        manager.setOrientation(LinearLayoutManagerT.VERTICAL);
        swipe_target.setLayoutManager(manager);

        LinearLayoutManagerT manager1 = new LinearLayoutManagerT(this);
        manager1.setOrientation(LinearLayoutManagerT.VERTICAL);
        mRcy_history.setLayoutManager(manager1);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(flowLayoutManager);
        text_more.setOnClickListener(this);
        showSoftInputFromWindow(et_search);
    }

    /**
     * Asking for focus first means the visible soft-input state opens the keyboard on this field.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * The cached history may be null on a first run; setAdapter then leaves the history list
     * without an adapter.
     */
    @Override
    protected void initData() {
        mSearchHistoriesCache = (ArrayList<SearchHistoryBean>) aCache.getSerializable("mSearchHistories");
        setAdapter();

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED covers an enter key that has no IME action, and
                // IME_ACTION_SEARCH covers the keyboard's search key.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key arrives with a null event; an enter key arrives
                    // with its key-down event.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Blank or whitespace-only text is ignored, so no history entry or request
                        // is made for it.
                        if (!Utility.isEmpty(et_search.getText().toString().trim())) {
                            pageNum = 1;
                            isRefresh = false;
                            addHistoryData(new SearchHistoryBean(et_search.getText().toString().trim()));
                            doQuery();
                        }
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the screen to hot tags plus history, empties the
                // results, and cancels every pending OkGo request so that late responses cannot
                // bring results back.
                if (Utility.isEmpty(et_search.getText().toString().trim())) {
                    isSuggest = false;
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.VISIBLE);
                    ll_search_history.setVisibility(View.VISIBLE);
                    ll_ag.setVisibility(View.GONE);
                    if (infoList != null && infoList.size() > 0) {
                        infoList.clear();
                    }
                    if (admissionNewAdapter != null) {
                        admissionNewAdapter.notifyDataSetChanged();
                    }
                    pageNum = 1;
                    isRefresh = false;
                    stopProgressDialog();
                    OkGo.getInstance().cancelAll();
                } else {
                    ll_tab.setVisibility(View.GONE);
                    ll_search_history.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                    // Keeps the cursor at the end of the text after each change.
                    et_search.setSelection(et_search.getText().length());
                    // Only typing by the user reaches suggest(); text set by a suggestion or
                    // history click arrives with isSuggest true and is skipped once.
                    if (!isSuggest) {
                        ll_ag.setVisibility(View.GONE);
                        pageNum = 1;
                        isRefresh = false;
                        suggest();
                    }
                    isSuggest = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Does nothing when there is no history, which leaves any earlier adapter in place. Otherwise
     * it builds a new adapter each time the history changes.
     */
    public void setAdapter() {
        if (mSearchHistoriesCache != null && mSearchHistoriesCache.size() > 0) {
            searchHistoryAdapter = new SearchHistoryAdapter(this, mSearchHistoriesCache);
            mRcy_history.setAdapter(searchHistoryAdapter);
            searchHistoryAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The flag must be set before setText, because setText fires onTextChanged at
                    // once.
                    isSuggest = true;
                    ll_ag.setVisibility(View.GONE);
                    et_search.setText("" + mSearchHistoriesCache.get(position).getContent());
                    et_search.setSelection(et_search.getText().length());
                    // A history click runs the query with the current pageNum and isRefresh
                    // values, and it does not add a history entry.
                    doQuery();
                }
            });
        }
    }

    /**
     * Sends the untrimmed field text as "param" with cmd "101" in a JSON body, tagged 100020 so
     * onSucceed shows the reply as suggestions.
     */
    private void suggest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "101");
            jsonObject.put("param", et_search.getText().toString());
            okHttpModel.post1(Api.GET_SUGGEST, jsonObject, 100020, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog that only the 100006 path in onSucceed, onFail or onError dismisses.
     * It sends the current page and the trimmed text as "title" on top of the shared params from
     * okHttpModel.getParams().
     */
    private void doQuery() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("page", "" + pageNum);
        params.put("title", "" + et_search.getText().toString().trim());
        okHttpModel.get(Api.GET_SELCHER, params, 100006, this);
    }

    /**
     * Requests the hot list with only the base params; the reply is tagged 100008.
     */
    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(Api.GET_HOT, params, 100008, this);
    }

    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel bean) {
        // A missing result, a missing bean or an empty status code falls through to the outer else
        // branch. A non-success status falls through to the inner else branch, which can show the
        // not-found toast for any request code while the search state is a fresh first page.
        if (result != null && bean != null && !Utility.isEmpty(bean.getStatusCode())) {
            if (Constants.CODE.equals(bean.getStatusCode())) {
                switch (what) {
                    case 100006: {
                        // A non-empty page hides the history and suggestion panels, shows the
                        // results and hides the keyboard before the list is filled.
                        List<InfoBean> data = JsonParse.getBookDetailsJson(result);
                        if (data != null && data.size() > 0) {
                            ll_search_history.setVisibility(View.GONE);
                            ll_ag.setVisibility(View.GONE);
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                            SystemTools.hideKeyBoard(et_search);//收起键盘
                            setAdpater1(data);
                        } else {
                            // An empty first page of a new search gets a not-found toast, and an
                            // empty later page from load-more gets a no-more-books toast. Other
                            // empty cases stay silent.
                            if (!isRefresh && pageNum == 1) {
                                ToastUtil.showToast("没有找到相关内容");
                            }
                            if (isRefresh && pageNum > 1) {
                                ToastUtil.showToast("无更多书籍");
                            }
                        }
                    }
                    break;
                    case 100008: {
                        // An empty or null hot list leaves the hot tags as they were.
                        beanList = JsonParse.getHotJson(result);
                        if (beanList != null && beanList.size() > 0) {
                            swipeToLoadLayout.setVisibility(View.GONE);
                            setData();
                        }
                    }
                    break;

                    case 100020: {
                        // When the suggestion reply is empty, the suggestion panel is hidden and
                        // the history and hot panels are left as they are.
                        suggests = JsonParse.getSuggestJson(result);
                        if (suggests != null && suggests.size() > 0) {
                            ll_ag.setVisibility(View.VISIBLE);
                            ll_tab.setVisibility(View.GONE);
                            ll_search_history.setVisibility(View.GONE);
                            setSuggestAdapter();
                        } else {
                            ll_ag.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            } else {
                if (!isRefresh && pageNum == 1) {
                    ToastUtil.showToast("没有找到相关内容");
                }
            }
        } else {
            if (what == 100006) {
                if (!isRefresh && pageNum == 1) {
                    ToastUtil.showToast("没有找到相关内容");
                }
            }
        }
        // The load-more spinner is stopped after every reply, but the progress dialog only after a
        // search reply, because doQuery is the only caller that opens it.
        swipeToLoadLayout.setLoadingMore(false);
        if (what == 100006) {
            stopProgressDialog();
        }
    }

    /**
     * Shows the "more" link only when there are at least 10 suggestions; for example 9 suggestions
     * hide it and 10 show it.
     */
    private void setSuggestAdapter() {
        if (suggests.size() < 10) {
            text_more.setVisibility(View.GONE);
        } else {
            text_more.setVisibility(View.VISIBLE);
        }
        suggestBookAdapter = new SuggestBookAdapter(this, suggests);
        mListView.setAdapter(suggestBookAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion click fills the field without starting a new suggestion request,
                // records the text in the history and runs the search.
                isSuggest = true;
                ll_ag.setVisibility(View.GONE);
                et_search.setText("" + suggests.get(position).getName());
                et_search.setSelection(et_search.getText().length());
                addHistoryData(new SearchHistoryBean(et_search.getText().toString().trim()));
                doQuery();
            }
        });
    }

    /**
     * Builds a new hot-tag adapter from beanList; a tap opens the book details screen with that
     * entry's author and title.
     */
    private void setData() {
        searchHotAdapter = new SearchHotAdapter(this, beanList);
        mRecyclerView.setAdapter(searchHotAdapter);
        searchHotAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, BookDetailsActivity.class);
                intent.putExtra("author", beanList.get(position).getAuthorName());
                intent.putExtra("title", beanList.get(position).getBookName());
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the history from the cache rather than from memory, so the cache is the source of
     * truth. It keeps the first 9 cached entries, removes any entry with the same content as the
     * new one, and puts the new one first, for at most 10 entries. For example, with cached A..J
     * and a new "C", the map holds A..I, C is removed, and the result is C,A,B,D..I, which is 9
     * entries.
     */
    private void addHistoryData(SearchHistoryBean bean) {
        mSearchHistoriesCache = (List<SearchHistoryBean>) aCache.getSerializable("mSearchHistories");
        if (null == mSearchHistoriesCache) {
            mSearchHistoriesCache = new ArrayList<>();
        }
        map.clear();
        if (mSearchHistoriesCache.size() > 0) {
            for (int i = 0; i < mSearchHistoriesCache.size(); i++) {
                SearchHistoryBean bean1 = mSearchHistoriesCache.get(i);
                if (i < 9) {
                    // If the cache holds the same content twice, put keeps the first position and
                    // stores the later bean there.
                    map.put(bean1.getContent(), bean1);
                }
            }
        }
        if (map.get(bean.getContent()) != null) {
            map.remove(bean.getContent());
        }
        mSearchHistoriesCache.clear();
        for (Map.Entry<String, SearchHistoryBean> entry : map.entrySet()) {
            mSearchHistoriesCache.add(entry.getValue());
        }
        // The new entry is added at index 0 after the loop, so the newest search is always listed
        // first.
        mSearchHistoriesCache.add(0, bean);
        aCache.put("mSearchHistories", (Serializable) mSearchHistoriesCache);
        setAdapter();
    }

    /**
     * With isRefresh false the list is replaced and a new adapter is set, which also scrolls back
     * to the top. Otherwise the new page is appended to the existing adapter.
     */
    private void setAdpater1(List<InfoBean> data) {
        if (!isRefresh) {
            infoList.clear();
            infoList.addAll(data);
            admissionNewAdapter = new AdmissionNewAdapter(this, infoList);
            swipe_target.setAdapter(admissionNewAdapter);
        } else {
            infoList.addAll(data);
            // This relies on admissionNewAdapter having been created by an earlier first-page
            // search; onLoadMore only asks for a later page once it has been.
            admissionNewAdapter.setData(infoList);
        }
        // Registers this activity as the LoadMoreListener for the result list; its
        // onSucceeLoadMore callback forwards to onLoadMore.
        ScrollListener.scrollListerer(swipe_target, this);
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index into infoList, so a tap opens the book that is shown at that
                // row.
                if (infoList != null && infoList.size() > 0) {
                    Intent intent = new Intent(SearchActivity.this, BookDetailsActivity.class);
                    intent.putExtra("author", infoList.get(position).getAuthorName());
                    intent.putExtra("title", infoList.get(position).getBookName());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then the click is matched by view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left_btn: {
                finish();
            }
            break;
            case R.id.text_clear: {
                showDialog();
            }
            break;
            case R.id.text_search: {
                onClickTextSerch();
            }
            break;
            case R.id.text_more: {
                // Submits the typed text as a full search using the current paging state and
                // records it in the history. It only works while a suggestion list is present.
                if (suggests != null && suggests.size() > 0) {
                    addHistoryData(new SearchHistoryBean(et_search.getText().toString().trim()));
                    ll_ag.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    doQuery();
                }
            }
            break;
        }
    }

    /**
     * Blank input gets a prompt toast instead of a request.
     */
    private void onClickTextSerch() {
        if (!Utility.isEmpty(et_search.getText().toString().trim())) {
            // A new search starts again from the first page, as the keyboard's search key does.
            pageNum = 1;
            isRefresh = false;
            addHistoryData(new SearchHistoryBean(et_search.getText().toString().trim()));
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            doQuery();
        } else {
            ToastUtil.showToast("请输入您要搜索书籍");
        }
    }

    /**
     * Network failure and error both stop the progress dialog and the load-more spinner, so the
     * screen does not stay busy; no toast is shown.
     */
    @Override
    public void onFail() {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Page numbers start at 1, and each load-more asks for the next page with the same query text;
     * before any results have made the adapter it asks for the first page instead.
     */
    @Override
    public void onLoadMore() {
        isRefresh = admissionNewAdapter != null;
        // For example, after the first page has loaded, pageNum goes from 1 to 2 and setAdpater1
        // appends the reply to the current list.
        if (isRefresh) pageNum++;
        doQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
        // Coming back to a screen that already shows results hides the history and suggestion
        // panels again.
        if (swipeToLoadLayout.getVisibility() == View.VISIBLE) {
            ll_search_history.setVisibility(View.GONE);
            ll_ag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Callback from the scroll listener, handled the same way as a swipe-up load-more.
     */
    @Override
    public void onSucceeLoadMore() {
        onLoadMore();
    }

    /**
     * Asks the user to confirm before wiping the history; cancel only closes the dialog.
     */
    public void showDialog() {//1.创建一个Dialog
        final Dialog dialog = new Dialog(this);
//2.创建自定义dialog的布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
//3.设置提示信息
        ((TextView) view.findViewById(R.id.message)).setText("确定清空历史搜索记录？");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
//4.点击取消按钮对应的操作
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
//5.点击确定按钮对应的操作
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The confirm button clears the in-memory list, removes the cache key and
                // refreshes the history adapter. It does nothing when there is no history or no
                // adapter yet.
                if (mSearchHistoriesCache != null && mSearchHistoriesCache.size() > 0 && searchHistoryAdapter != null) {
                    mSearchHistoriesCache.clear();
                    aCache.remove("mSearchHistories");
                    searchHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
//6.显示dialog
        dialog.show();
    }
}
