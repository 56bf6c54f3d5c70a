/*
 * Shows the user's consumption records in pages of 20. initData fetches the first page.
 * onLoadMore, called by the swipe layout, and onSucceeLoadMore, called through ScrollListener,
 * both fetch the next page. isRefresh tells setAdpater1 whether a response replaces the list or is
 * appended to it. The empty-data view is shown or hidden by the adapter's item count after each
 * successful load.
 */
package com.milavel.north.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.ConsumeAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.Consume;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.ScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:消费记录
 */

public class ConsumeActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener {

    private TextView title_text_tv,
            title_left_btn;

    private int pageNum = 1, pageSize = 20;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private List<Consume> consumes = new ArrayList<>();
    private ConsumeAdapter consumeAdapter;
    private NoDataView noDataView;
    /**
     * Set only in onLoadMore. It is true once an adapter exists, which marks the response as a
     * further page to append. It is false for the first page.
     */
    private boolean isRefresh;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        ActivityTaskManager.putActivity("ConsumeActivity", this);
    }

    @Override
    protected void initView() {
        noDataView = getView(R.id.noDataView);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        // 设置加载更多
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 标题和返回按钮
        title_text_tv.setText("消费记录");
        noDataView.setData("暂无消费记录");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData() {
        // 初始化
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(mLayoutManager);
        // Fetches page 1 with isRefresh still false, so the response builds the adapter.
        query();
    }


    /**
     * 消费记录
     */
    private void query() {
        showProgressDialog(this, false);  // 显示菊花
        Map<String, Object> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        // Successful responses are handled in onSucceed under code 100028.
        okHttpModel.get(HttpApi.GET_CONSUME, params, 100028, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        // The condition has no braces and covers only the switch. Stopping the dialog and
        // resetting loading-more always run.
        if (jsonObject != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) &&
                Constants.SUCESSCODE.equals(commonalityModel.getStatusCode()))
            switch (what) {
                case 100028://消费
                    // The parsed page goes to setAdpater1 first, so noClientInit sees the updated
                    // adapter.
                    setAdpater1(JsonParse.geCusumeJSON(jsonObject));
                    noClientInit();// 暂无数据提示
                    break;
            }

        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);

    }

    private void setAdpater1(List<Consume> list) {
        // Example: the first load returns 20 records, so a new adapter is made over those 20. The
        // next page of 20 is appended, and setData receives all 40.
        if (!isRefresh) {
            consumes.clear();
            consumes.addAll(list);
            consumeAdapter = new ConsumeAdapter(this, consumes);
            swipe_target.setAdapter(consumeAdapter);
        } else {
            consumes.addAll(list);
            // This branch needs the adapter made by the first load; onLoadMore asks for the first
            // page again until one has loaded.
            consumeAdapter.setData(consumes);
        }
        // Hands the list and this activity to ScrollListener after every load. Its callback is
        // onSucceeLoadMore.
        ScrollListener.scrollListerer(swipe_target, this);
    }

    private void noClientInit() {
        // Before the first success the adapter is null, so the view is left as it was.
        if (consumeAdapter != null)
            noDataView.setVisibility(consumeAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onLoadMore() {
        // Example: with no adapter yet, isRefresh is false and pageNum stays 1. With an adapter
        // and pageNum 2, the request asks for page 3.
        isRefresh = consumeAdapter != null;
        // pageNum goes up before the request is sent and is rolled back in onFail and onError if
        // it fails, so a failed page is asked for again next time.
        if (isRefresh) pageNum = pageNum + 1;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
        // Sends the scroll trigger through onLoadMore, so both triggers share the same paging.
        onLoadMore();
    }

    @Override
    public void onFail() {
        // Example: a failed request for page 3 puts pageNum back to 2.
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onError(Exception exception) {
        if (isRefresh) pageNum--;
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click closes the screen. The back button is the only view given this listener here.
        finish();
    }
}
