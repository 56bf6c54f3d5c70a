/*
 * Shows finished books: a header with tabs from DataUtils.getShareMsg and a strip of packs above a
 * paged book list. initData or a tab tap calls queryType, whose 100023 reply fills the pack strip
 * in setAdapter. setAdapter selects the first pack and loads its first page through onRefresh and
 * query, whose 100024 reply reaches setAdpater1. Tapping a pack reloads page 1 for it, and
 * load-more appends further pages. packId, pageNum and isRefresh are shared between these steps
 * and are reset before each first-page request.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionBookAdapter;
import com.milavel.north.adapter.BoyAdapter2;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.BoyInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.GirlVo;
import com.milavel.north.bean.Recommend;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DataUtils;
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

/*完结*/
public class BooksEndActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target;
    private TextView title_left_btn, title_text_tv;
    private EmptyDataView mEmptyDataView;
    private AdmissionBookAdapter admissionNewAdapter;
    /**
     * pageNum is 1-based and is sent together with pageSize, 20 rows per request.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * True while the pending page is appended, false when it replaces the list.
     */
    private boolean isRefresh;
    private List<BoyInfo> list = new ArrayList<>();
    private FlowLayoutTag mFlowLayout1;
    /**
     * packId is appended to the book-list URL. Once the strip loads it is overwritten by the first
     * pack, so the intent value only holds until then.
     */
    private String packId = "";
    private List<GirlVo> girlVos = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private List<Recommend> recommends = new ArrayList<>();
    private BoyAdapter2 boyAdapter;
    /**
     * Holds a tab id: "0" picks the boy pack endpoint, and any other value picks the girl one.
     */
    private String type = "0";
    private int sort = 0;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_books_shops);
        ActivityTaskManager.putActivity("BooksActivity", this);
        // Either extra may be absent, leaving type or packId null; queryType treats a null type
        // like any value other than "0".
        type = getIntent().getStringExtra("type");
        packId = getIntent().getStringExtra("packId");
    }

    @Override
    public void initView() {
        mEmptyDataView = getView(R.id.mEmptyDataView);
        swipe_target = getView(R.id.swipe_target);
        title_left_btn = getView(R.id.title_left_btn);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        title_text_tv = getView(R.id.title_text_tv);
        View inflate = LayoutInflater.from(this).inflate(R.layout.head_view, null, false);
        swipe_target.addHeaderView(inflate);
        mFlowLayout1 = getView(inflate, R.id.mFlowLayout1);
        mRecyclerView = getView(inflate, R.id.mRecyclerView);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("完结");
    }

    @Override
    protected void initData() {
        list.clear();
        // list now refers to the tab list from DataUtils, so clear only emptied the list that was
        // here before.
        list = DataUtils.getShareMsg();
        mRecyclerView.setLayoutManager(new FlowLayoutManager());
        mFlowLayout1.removeAllViews();
        // sort is 0, so the first tab starts selected.
        mFlowLayout1.initData(list, sort);
        mFlowLayout1.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {

            @Override
            public void onTabClick(int index, TextView view) {
                // The tab's id becomes type, which chooses the pack endpoint in queryType.
                type = list.get(index).getId();
                mFlowLayout1.removeAllViews();
                mFlowLayout1.initData(list, index);
                queryType();
            }
        });
        queryType();
    }

    /**
     * No paging and no progress dialog here; the reply is tagged 100023 whichever endpoint is
     * used.
     */
    private void queryType() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get("0".equals(type) ? HttpApi.GET_DELETE_BOY : HttpApi.GET_DELETE_GIRL, params, 100023, this);
    }

    /**
     * Book-page request for packId: pageNum, pageSize and isFinished "3" go as query parameters,
     * and the reply is tagged 100024.
     */
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("isFinished", "3");
        okHttpModel.get(HttpApi.GET_PICK_GIRL + packId, params, 100024, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObj, int what, CommonalityModel mCommonalityModel) {
        // Replies without the success code are dropped without a toast; every reply still stops
        // the dialog and the load-more spinner.
        if (jsonObj != null && mCommonalityModel != null && !Utility.isEmpty(mCommonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(mCommonalityModel.getStatusCode())) {
                switch (what) {
                    case 100023://完结
                        // An empty or null pack list keeps the old strip and book list.
                        girlVos = JsonParse.getBoyJSON(jsonObj);
                        if (girlVos != null && girlVos.size() > 0) {
                            setAdapter();
                        }
                        break;
                    case 100024://完结
                        List<Recommend> recommends = JsonParse.getRecommendsJson(jsonObj);
                        setAdpater1(recommends);
                        noClientInit();
                        // The toast is only for an empty later page; an empty first page shows the
                        // empty view instead.
                        if ((recommends == null || recommends.size() == 0) && isRefresh && pageNum > 1) {
                            ToastUtil.showToast("无更多数据");
                        }
                        break;
                }
            }
        }
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void noClientInit() {
        if (admissionNewAdapter != null) {
            mEmptyDataView.setVisibility(admissionNewAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each pack-list reply rebuilds the strip with the first pack selected and reloads its first
     * page, so a tab switch always lands on pack 0.
     */
    private void setAdapter() {
        packId = girlVos.get(0).getPackId();
        boyAdapter = new BoyAdapter2(this, girlVos);
        boyAdapter.setSelectedItem(0);
        mRecyclerView.setAdapter(boyAdapter);
        boyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                packId = girlVos.get(position).getPackId();
                isRefresh = false;
                pageNum = 1;
                query();
            }
        });
        onRefresh();
    }

    /**
     * Resets paging so that setAdpater1 replaces the list rather than appending to it.
     */
    public void onRefresh() {
        isRefresh = false;
        pageNum = 1;
        query();
    }

    private void setAdpater1(List<Recommend> recommends) {
        // A first page replaces the data with a new adapter. Later pages append; onLoadMore only
        // asks for a later page once a first page has made admissionNewAdapter.
        if (!isRefresh) {
            this.recommends.clear();
            this.recommends.addAll(recommends);
            admissionNewAdapter = new AdmissionBookAdapter(BooksEndActivity.this, this.recommends);
            swipe_target.setAdapter(admissionNewAdapter);
        } else {
            this.recommends.addAll(recommends);
            admissionNewAdapter.setData(this.recommends);
        }
        // The row index minus 1 indexes recommends, e.g. row 1 opens recommends[0].
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent(BooksEndActivity.this, BookDetailsActivity.class);
                intent.putExtra("title", BooksEndActivity.this.recommends.get(position - 1).getName()).putExtra("author", BooksEndActivity.this.recommends.get(position - 1).getAuthorName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail() {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception exception) {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // Appends the next page of the current pack; before a first page has loaded it asks for
        // the first page instead. After a pack change pageNum restarts at 1.
        isRefresh = admissionNewAdapter != null;
        // Example: with page 3 shown, load-more sends pageNum 4.
        if (isRefresh) pageNum++;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
        // Takes the same path as a pull-up load-more.
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
