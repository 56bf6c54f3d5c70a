/*
 * Shows a recommendation list fed from one of two sources, picked at run time. initData first
 * reads a book list from the favorites endpoint (tag 100020). If that list has a first book, its
 * id drives a paged recommendation request for that book (100011); otherwise a general paged
 * recommendation request (100003) is sent. Both replies are parsed the same way and bound through
 * LoveChoseAdapter, whose item clicks open BookDetailsActivity. pageNum and pageSize are not
 * changed in this class, so every request asks for page 1 of size 5.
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
import com.milavel.north.bean.BookBean;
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
 * 猜你喜欢  更多 和  广告
 */

public class LoveActivity extends BaseActivity implements NetWorkListener {


    private TextView title_text_tv,title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Replaced by each 100003 or 100011 reply; the click listener reads it by position.
     */
    private List<Recommend> recommends=new ArrayList<>();
    /**
     * Sent as strings; both stay at their initial values within this class.
     */
    private int pageNum=1,pageSize=5;
    private boolean isRefresh;
    private LoveChoseAdapter choseAdapter;
    /**
     * Set from the first favorite in the 100020 reply, just before queryDeil appends it to the
     * URL.
     */
    private String bookId;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity",this);
    }

    @Override
    protected void initView() {
        title_text_tv =getView(R.id.title_text_tv);
        title_left_btn =getView(R.id.title_left_btn);
        swipe_target =getView(R.id.swipe_target);
        swipeToLoadLayout =getView(R.id.swipeToLoadLayout);

        // A missing "title" extra shows as the text "null".
        title_text_tv.setText(""+getIntent().getStringExtra("title"));
        title_left_btn.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which finishes the activity.
        title_left_btn.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);//创建布局管理
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(layoutManager);

        // Starts the chain: the 100020 reply decides which list request follows.
        queryAdvertCommact();
    }

    private void queryAdvertCommact(){
        Map<String,String> params= okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FAVORITES_HP,params,100020,LoveActivity.this);
    }

    /**
     * Shows a progress dialog, which queryAdvertisement does not; onSucceed, onFail or onError
     * stop it.
     */
    private void queryDeil(){
        showProgressDialog(LoveActivity.this,false);

        Map<String,String> params= okHttpModel.getParams();
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        // Called only after bookId is set, so the path ends with that book's id.
        okHttpModel.get(HttpApi.GET_RECOMMEND_DEIL+bookId,params,100011,LoveActivity.this);
    }


    private void queryAdvertisement(){

        Map<String,String> params= okHttpModel.getParams();
        params.put("pageNum",""+pageNum);
        params.put("pageSize",""+pageSize);
        okHttpModel.get(HttpApi.GET_RECOMMEND,params,100003,LoveActivity.this);
    }

    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel commonalityModel) {

        // Stopped first, on every success callback, including the one for 100020 that leads to a
        // second request.
        stopProgressDialog();
        if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())){//请求成功
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){//访问成功

                switch (what){

                    case 100003:
                        // setAdapter runs on every parse here, including an empty list, so a
                        // previous list is always replaced.
                        recommends=JsonParse.getRecommendJson(result);
                        setAdapter();
                        break;

                    case 100011:
                        // Parsed with the same method as 100003, so both sources feed one adapter
                        // type.
                        recommends=JsonParse.getRecommendJson(result);
                        setAdapter();
                        break;


                    case 100020:

                        // Only the first entry's resource id is used; with three books, for
                        // example, index 0 supplies the id.
                        List<BookBean> bookBeanList=JsonParse.getReadJSON(result);
                        if (bookBeanList != null && bookBeanList.size()>0){
                            bookId = bookBeanList.get(0).getResource().getId();
                            queryDeil();
                        }else {
                            // Falls back to the general recommendation list when there are no
                            // favorites to base the request on.
                            queryAdvertisement();
                        }

                        break;

                }

            }
        }
    }

    private void setAdapter() {

        // A new adapter is built on each call and replaces the one on the RecyclerView.
        choseAdapter=new LoveChoseAdapter(this,recommends);
        swipe_target.setAdapter(choseAdapter);
        choseAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(LoveActivity.this,BookDetailsActivity.class);
                // The details screen gets the tapped book's name and author as "title" and
                // "author".
                intent.putExtra("title", recommends.get(position).getName()).putExtra("author", recommends.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail() {
        // Only the dialog is stopped; the list stays as it was.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Any click that reaches here closes the screen; the back button is the only view
        // registered with this listener.
        finish();

    }

}
