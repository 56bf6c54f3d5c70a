/*
 * Loads one page of recommended items, page 1 with up to 1000 entries, from the GET_NEW endpoint
 * and shows them in a vertical RecyclerView. initView fills the title from the "title" extra, and
 * initData sets the layout manager and then calls doQuery. The reply arrives in onSucceed under
 * request code 100006, and a non-empty parsed list goes to setAdapter, which rebuilds or extends
 * the shared recommends list. Success, fail and error all close the progress dialog and end the
 * swipe layout's loading state.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.adapter.LoveChoseAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.Recommend;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one page of up to 1000 recommended items in a vertical list; tapping an item opens its
 * details by title and author. Responses for request code 100006 are the only ones it acts on.
 */
public class NewActivity extends BaseActivity implements NetWorkListener {

    private TextView title_text_tv;
    private TextView title_left_btn;
    private RecyclerView swipe_target;
    private LoveChoseAdapter choseAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private int pageNum = 1;
    private int pageSize = 1000;
    private boolean isRefresh;
    private List<Recommend> recommends = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new);
        // Registered under the key "LoveActivity" rather than the class name, so lookups of this
        // screen through ActivityTaskManager must use that key.
        ActivityTaskManager.putActivity("LoveActivity", NewActivity.this);
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipe_target= (RecyclerView) getView(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        title_text_tv.setText(""+getIntent().getStringExtra("title"));
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Set before the first query so the list can lay out items as soon as setAdapter attaches
        // an adapter.
        swipe_target.setLayoutManager(linearLayoutManager);
        doQuery();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title back button is given this listener in initView, so any click here closes
        // the screen.
        finish();
    }

    private void doQuery(){
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        // Both paging values are sent as strings; with pageNum 1 and pageSize 1000 the request
        // asks for the first page of 1000 items.
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        okHttpModel.get(HttpApi.GET_NEW, params, 100006, this);
    }


    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A missing body, model or status code falls through with no action; only the success
        // status is acted on, and any other status is ignored without a message.
        if (jsonObject == null || commonalityModel == null || Utility.isEmpty(commonalityModel.getStatusCode())) {
        } else if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (what) {
                case 100006:
                    List<Recommend> recommendJson = JsonParse.getRecommendJson1(jsonObject);
                    // A null or empty list leaves whatever the adapter already shows unchanged.
                    if (recommendJson!=null&&recommendJson.size()>0){
                        setAdapter(recommendJson);
                    }
                    break;
            }
        }
        // Runs on every path through this method, so the swipe layout does not stay in its loading
        // state after a reply.
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdapter(List<Recommend>list){
        // When isRefresh is false the shared list is replaced and a new adapter is made; when true
        // the page is appended to the same list and passed to the existing adapter, which must
        // therefore already exist.
        if (!isRefresh){
            recommends.clear();
            recommends.addAll(list);
            choseAdapter=new LoveChoseAdapter(this,recommends);
            swipe_target.setAdapter(choseAdapter);
        }else {
            recommends.addAll(list);
            choseAdapter.setData(recommends);
        }
        // The listener is set again on each call; it reads recommends at click time, so a tapped
        // position maps to the list as it is then filled.
        choseAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewActivity.this,BookDetailsActivity.class);
                intent.putExtra("title", recommends.get(position).getName()).putExtra("author", recommends.get(position).getAuthorName());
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
    public void onError(Exception e) {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);

    }
}
