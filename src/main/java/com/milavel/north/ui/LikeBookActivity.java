/*
 * Shows a ranking list screen. On create it reads the "type" extra and requests one of two ranking
 * endpoints, picked by whether type is "0", tagging the call with 100043. Replies come back
 * through onSucceed, onFail or onError on this listener, and each of these stops the progress
 * dialog and clears the swipe layout's load-more state. A reply with the success status code is
 * parsed into recommends, and setAdapter is called only when that list is non-empty. The title-bar
 * back button finishes the screen.
 */
package com.milavel.north.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.adapter.AdmissionNewAdapter;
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
 *
 * 排行榜 更多
 */

public class LikeBookActivity extends BaseActivity implements NetWorkListener {


    private TextView title_text_tv,title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Replaced, not appended to, by each successful 100043 reply, and may hold null after a parse.
     */
    private List<Recommend> recommends=new ArrayList<>();
    private AdmissionNewAdapter newAdapter;
    /**
     * Read from the intent in initCreate, where queryAll uses it right away; null when the extra
     * is absent.
     */
    private String type;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity",this);

        // Must be assigned before queryAll, which branches on it.
        type=getIntent().getStringExtra("type");

        queryAll();
    }

    @Override
    protected void initView() {
        title_text_tv =getView(R.id.title_text_tv);
        title_left_btn =getView(R.id.title_left_btn);
        swipe_target =getView(R.id.swipe_target);
        swipeToLoadLayout =getView(R.id.swipeToLoadLayout);

        // Prefixing an empty string turns a missing "title" extra into the text "null" rather than
        // passing null to setText.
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
        // Fixed heading text for the ranking list.
        title_text_tv.setText("榜单推荐");

    }

    private void queryAll(){
        Map<String,String> params= okHttpModel.getParams();
        // Because of the ""+ prefix, a null type compares as "null", so an absent extra or any
        // value other than "0" picks the girl ranking endpoint.
        if ("0".equals(""+type)){
            // 100043 comes back as what in onSucceed and selects the parsing branch there.
            okHttpModel.get(HttpApi.GET_BOOK_RANKING,params,100043,LikeBookActivity.this);
        }else{
            okHttpModel.get(HttpApi.GET_GIRL_RANKING,params,100043,LikeBookActivity.this);
        }
    }

    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A null result, a null model or an empty status code skips parsing and leaves the list
        // unchanged.
        if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())){//请求成功
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){//访问成功
                switch (what){

                    case 100043:
                        recommends=JsonParse.getRecommendJson1(result);
                        // A null or empty parse skips setAdapter, so nothing new is bound.
                        if (recommends!=null && recommends.size()>0){
                            setAdapter();
                        }
                        break;
                }
            }
        }
        // Runs after every success callback, whatever the branch, so the load-more indicator is
        // always turned off.
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void setAdapter() {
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

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The back button is the only view given this listener here, so any click that reaches
        // this method closes the screen.
        finish();
    }

}
