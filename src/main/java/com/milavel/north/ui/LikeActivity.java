/*
 * Loads recommended books from one of two endpoints, chosen by the "type" extra, and parses them
 * into Recommend objects. initData sets up the vertical layout and calls queryDeil. Success,
 * failure and error callbacks all stop the progress dialog and end the SwipeToLoadLayout
 * loading-more state. The screen registers with ActivityTaskManager under "LoveActivity" and
 * closes when the back button is pressed.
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

public class LikeActivity extends BaseActivity implements NetWorkListener{

    private TextView title_text_tv,title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    private AdmissionNewAdapter newAdapter;
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * Raw "type" extra, read in initData before queryDeil uses it.
     */
    private String type;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity",this);
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);

        title_text_tv.setText(""+getIntent().getStringExtra("title"));
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(mLayoutManager);

        type = getIntent().getStringExtra("type");
        title_text_tv.setText("新书推荐");
        queryDeil();
    }

    private void queryDeil() {
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        // A missing extra becomes "null" here, so only the exact text "0" selects
        // GET_BOOK_RECOMEND and everything else goes to GET_BOOK_GIRL. Both requests use code
        // 100041.
        if("0".equals(""+type)){
            okHttpModel.get(HttpApi.GET_BOOK_RECOMEND,params,100041,this);
        }else{
            okHttpModel.get(HttpApi.GET_BOOK_GIRL,params,100041,this);
        }
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int whatHttp, CommonalityModel commonalityModel) {
        // The dialog is stopped first, so it closes even when the response is rejected.
        stopProgressDialog();
        if(jsonObject!=null && commonalityModel!=null && !Utility.isEmpty(commonalityModel.getStatusCode())){
            if(Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){
                switch (whatHttp) {

                    case 100041:
                        // recommends is replaced even when parsing yields null or an empty list.
                        recommends = JsonParse.getRecommendJson1(jsonObject);
                        if (recommends != null && recommends.size() > 0) {
                           setAdapter();
                        }
                        break;
                }
            }
        }
        // Resets the loading-more indicator after every successful callback, whatever its status
        // code.
        swipeToLoadLayout.setLoadingMore(false);

    }

    private void setAdapter(){

    }

    @Override
    public void onFail() {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);

    }
}
