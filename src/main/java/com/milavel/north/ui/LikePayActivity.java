/*
 * Shows the limited-time free book list. initData sets up a vertical RecyclerView and sends one
 * GET to the free-book endpoint, tagged 100004. When the reply carries the success status code it
 * is parsed into recommendList and, if non-empty, bound through NewAdmissionAdapter. Tapping an
 * item opens BookDetailsActivity with that item's name and author. Failure and error callbacks
 * only stop the progress dialog and the load-more state, and the title-bar back button finishes
 * the screen.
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
import com.milavel.north.adapter.NewAdmissionAdapter;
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
 * 首页  精品 更多
 */

public class LikePayActivity extends BaseActivity implements NetWorkListener {


    private TextView title_text_tv,title_left_btn;
    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Read by both setAdapter and the item click listener; the listener looks up the list by
     * position at click time.
     */
    private List<Recommend> recommendList=new ArrayList<>();
    private NewAdmissionAdapter admissionAdapter;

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

        // A missing "title" extra shows as "null" because of the empty-string prefix.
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
        // Fixed heading for this list.
        title_text_tv.setText("限时免费");

        // The free-book request is sent here, and its result arrives in onSucceed with what set to
        // 100004.
        query();

    }

    private void query(){
        Map<String,String> params= okHttpModel.getParams();
        // The tag 100004 is what onSucceed switches on to parse this reply.
        okHttpModel.get(HttpApi.GET_FREEBOOK,params,100004,LikePayActivity.this);
    }


    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A null result, a null model or an empty status code leaves recommendList and the screen
        // as they were.
        if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())){//请求成功
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){//访问成功
                switch (what){

                    case 100004:
                        // Replaces the list object; the parse may return null, which the next
                        // check handles.
                        recommendList=JsonParse.getRecommendJson1(result);
                        if (recommendList!=null && recommendList.size()>0){
                            // Binding happens only for a list with at least one item.
                            setAdapter();
                        }
                        break;

                }
            }
        }
        // Turned off after every success callback, so the load-more spinner never stays on.
        swipeToLoadLayout.setLoadingMore(false);
    }



    private void setAdapter() {


        // Each call builds a new adapter and replaces any earlier one on the RecyclerView.
        admissionAdapter=new NewAdmissionAdapter(this,recommendList);
        swipe_target.setAdapter(admissionAdapter);
        admissionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recommendList as it stands when the item is tapped.
                Intent intent=new Intent(LikePayActivity.this,BookDetailsActivity.class);
                // The details screen receives the book under the extras "title" and "author".
                intent.putExtra("title", recommendList.get(position).getName()).putExtra("author", recommendList.get(position).getAuthorName());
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

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Any click that reaches here closes the screen, since only the back button is registered
        // with this listener.
        finish();
    }

}
