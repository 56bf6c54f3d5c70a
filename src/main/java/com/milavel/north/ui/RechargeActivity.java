/*
 * Shows the recharge history ten records per page in a RecyclerView, with a no-data view when the
 * list is empty. initData sets the layout manager and calls query, whose reply under code 100027
 * is parsed and passed to setAdpater1 and then to noClientInit. onLoadMore, reached from the swipe
 * layout or through onSucceeLoadMore, raises pageNum and sets isRefresh so the next reply is
 * appended. onFail and onError undo that raise, so a failed page is asked for again.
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
import com.milavel.north.adapter.RechargeAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.RechargeVo;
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
 * 充值
 */
public class RechargeActivity extends BaseActivity implements NetWorkListener,OnLoadMoreListener,LoadMoreListener {
    private RechargeAdapter admissionNewAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private TextView title_text_tv, title_left_btn;
    private NoDataView noDataView;
    private boolean isRefresh;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Shared with the adapter; first pages replace its contents and later pages are appended to
     * it.
     */
    private List<RechargeVo> rechargeVos = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        ActivityTaskManager.putActivity("RechargeActivity", RechargeActivity.this);
    }

    @Override
    protected void initView() {
        noDataView= (NoDataView) getView(R.id.noDataView);
        title_text_tv= (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipe_target = (RecyclerView) getView(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        title_text_tv.setText("充值记录");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        // The empty-state text is set once here; noClientInit only toggles the view's visibility.
        noDataView.setData("暂无充值记录");
    }

    @Override
    protected void initData() {
        LinearLayoutManager mLayoutManage = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(mLayoutManage);
        query();
    }

    private void query(){
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        // pageNum starts at 1 and is changed only by onLoadMore and the failure callbacks.
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        okHttpModel.get(HttpApi.GET_HISTORY, params, 100027, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        // Replies without a body, model or status code, and replies with a non-success status, are
        // dropped without a message.
        if (jsonObject == null || commonalityModel == null || Utility.isEmpty(commonalityModel.getStatusCode())) {
        } else if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (what) {
                case 100027:
                    // noClientInit runs after setAdpater1 so it counts the items of the adapter
                    // just created or updated.
                    setAdpater1(JsonParse.getRecharJSON(jsonObject));
                    noClientInit();
                    break;
            }
        }
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    private void setAdpater1(List<RechargeVo>list){
        if (!isRefresh){
            rechargeVos.clear();
            rechargeVos.addAll(list);
            admissionNewAdapter=new RechargeAdapter(this,rechargeVos);
            swipe_target.setAdapter(admissionNewAdapter);
        }else {
            rechargeVos.addAll(list);
            admissionNewAdapter.setData(rechargeVos);
        }
        // Passes the list and this activity, as a LoadMoreListener, to ScrollListener; this
        // happens again after every page.
        ScrollListener.scrollListerer(swipe_target,this);
    }

    private void noClientInit() {
        // Before the first reply there is no adapter, so the no-data view keeps its layout
        // visibility; afterwards it shows only when the adapter holds no items.
        if (admissionNewAdapter != null){
            noDataView.setVisibility(admissionNewAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void onFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (isRefresh) pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }


    @Override
    public void onError(Exception e) {
        // Same rollback as onFail: only a load-more raised pageNum, so only then is it lowered; a
        // failed request for page 3 returns pageNum to 2.
        if (isRefresh) pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // pageNum is advanced before the request is sent; onFail and onError roll it back. Before
        // a first page has made the adapter, load-more asks for the first page instead.
        isRefresh = admissionNewAdapter != null;
        if (isRefresh) pageNum++;
        query();
    }

    @Override
    public void onSucceeLoadMore() {
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title back button gets this listener, so every click here closes the screen.
        finish();
    }
}
