/*
 * Shows a ranking list of books below a header that holds two tabs and a row of category tags. Two
 * fields pick the request: pickId, taken from the tapped tag, chooses which of four query methods
 * runs, and type, set by the tabs, chooses which of two endpoints that method calls, eight
 * endpoints in all. Every request uses action 100045, so onSucceed parses any reply the same way
 * into recommends and rebuilds the adapter. Tapping a row opens BookDetailsActivity with that
 * book's name and author.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.AdmissionBookAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.BoyInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.Recommend;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DataUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.FlowLayoutTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书排行
 */
public class BookRankActivity extends BaseActivity implements NetWorkListener {
    private TextView title_left_btn, title_text_tv, text_line1, text_line, text_man, text_men;
    private FlowLayoutTag mFlowLayout;
    private AdmissionBookAdapter rankingAdapter;
    private List<BoyInfo> list = new ArrayList<>();
    private List<BoyInfo> girlVos = new ArrayList<>();
    private ListView rv_ranking;
    /**
     * Id of the selected tag; "0" to "3" each pick a ranking query, and any other value requests
     * nothing. It starts at "0", the ranking that initData loads.
     */
    private String pickId = "0";
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * "0" at start and after a text_man tap, "1" after a text_men tap; each query method uses it
     * to choose between two endpoints.
     */
    private String type = "0";


    @Override
    protected void initCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_books_shops);
        ActivityTaskManager.putActivity("BookRankActivity",this);
    }

    @Override
    public void initView() {
        rv_ranking = (ListView) getView(R.id.rv_ranking);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        // The header is added as a list header view, which shifts item positions by one in
        // onItemClick.
        View view= LayoutInflater.from(this).inflate(R.layout.head_view_book,null,false);
        rv_ranking.addHeaderView(view);
        // The header widgets are looked up inside the inflated header view, not in the activity
        // layout.
        text_line = (TextView) getView(view,R.id.text_line);
        text_line1 = (TextView) getView(view,R.id.text_line1);
        text_man = (TextView) getView(view,R.id.text_man);
        text_men = (TextView) getView(view,R.id.text_men);
        mFlowLayout = (FlowLayoutTag) getView(view, R.id.mFlowLayout);
        title_left_btn.setOnClickListener(this);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        title_text_tv.setText("排行榜");
    }

    @Override
    protected void initData() {
        list.clear();
        list = DataUtils.getShareMsg();
        // girlVos holds the tags; each entry's getId supplies the pickId value.
        girlVos = DataUtils.getShareDate();
        mFlowLayout.removeAllViews();
        // The second argument is the index of the tag to mark: 0 at first, the tapped index after
        // a tap.
        mFlowLayout.initData(girlVos, 0);
        mFlowLayout.setOnTabClickListener(new FlowLayoutTag.IOnTabClickListener() {
            @Override
            public void onTabClick(int position, TextView textView) {
                pickId = girlVos.get(position).getId();
                // The tag row is rebuilt from scratch so that only the tapped tag is marked.
                mFlowLayout.removeAllViews();
                mFlowLayout.initData(girlVos, position);
                getRanking();
            }
        });
        // First load: pickId "0" and type "0" lead to GET_HOT_RANKING.
        doQuery();
    }

    /*
     * 获取排行榜
     * */
    public void getRanking(){

        // Example: pickId "2" with type "1" calls querySubscribe, which requests GET_BUY_RANK.
        if ("0".equals(pickId)) {
            doQuery();
        }else if ("1".equals(pickId)){
            query();
        }else if ("2".equals(pickId)){
            querySubscribe();
        }else if ("3".equals(pickId)){
            queryCollect();
        }
    }

    private void doQuery() {
        // The dialog is closed in onSucceed, onFail or onError.
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();

        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_HOT_RANKING, params, 100045, this);
        }else{
            okHttpModel.get(HttpApi.GET_HOT_RANGK, params, 100045, this);
        }
    }

    /**
     * 点击排行
     */
    private void query() {
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();

        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_CLICK_RANKING, params, 100045, this);
        }else{
            okHttpModel.get(HttpApi.GET_MEN_RANKING, params, 100045, this);
        }
    }
    /*
     * 订阅排行
     * */
    private void querySubscribe(){
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();

        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_BUY_RANKING, params, 100045, this);
        }else{
            okHttpModel.get(HttpApi.GET_BUY_RANK, params, 100045, this);
        }
    }
    /*
     * 收藏排行榜
     * */
    private void queryCollect(){
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();

        if("0".equals(type)) {
            okHttpModel.get(HttpApi.GET_FAV_RANK, params, 100045, this);
        }else{
            okHttpModel.get(HttpApi.GET_FAV_MEN, params, 100045, this);
        }
    }

    @Override
    public void onSucceed(JSONObject response, int action, CommonalityModel commonalityModel) {
        if (response != null && commonalityModel != null &&
                !Utility.isEmpty(commonalityModel.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                if (action == 100045){
                    List<Recommend> ranks = JsonParse.getRecommendJson1(response);
                    // An empty or null result keeps the previous list and adapter, so the list
                    // still shows the last ranking that loaded and its taps still find their book.
                    if (ranks!=null && ranks.size()>0){
                        recommends = ranks;
                        setAdapter();
                    }
                }
            }
        }
        // No request here uses action 100023, so the dialog is stopped after every success
        // callback.
        if (action !=100023){
            stopProgressDialog();
        }
    }

    private void setAdapter() {
        // A new adapter is built for each loaded ranking, and the click listener is bound again
        // with it.
        rankingAdapter = new AdmissionBookAdapter(BookRankActivity.this, recommends);
        rv_ranking.setAdapter(rankingAdapter);

        rv_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header view, so item positions are shifted by one
                int position = i-1;

                // A tap on the header gives i = 0 and so position -1, which is ignored.
                if (position >= 0) {
                    Intent intent = new Intent(BookRankActivity.this, BookDetailsActivity.class);
                    intent.putExtra("title", recommends.get(position).getName()).putExtra("author", recommends.get(position).getAuthorName());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_man:
                text_man.setTextColor(Color.parseColor("#FB2D2D"));
                text_men.setTextColor(Color.parseColor("#5e5e5e"));
                text_line.setVisibility(View.VISIBLE);
                text_line1.setVisibility(View.INVISIBLE);
                // Switching tabs keeps the current pickId and reloads the same kind of ranking
                // from the other endpoint.
                type = "0";
                getRanking();
                break;
            case R.id.text_men:
                text_man.setTextColor(Color.parseColor("#5e5e5e"));
                text_men.setTextColor(Color.parseColor("#FB2D2D"));
                text_line.setVisibility(View.INVISIBLE);
                text_line1.setVisibility(View.VISIBLE);
                // Same as the text_man branch, with the highlight swapped and type set to "1".
                type = "1";
                getRanking();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
