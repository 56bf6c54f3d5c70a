/*
 * Shows a boys' or girls' book section, chosen by the "type" extra, and fills its lists from three
 * HTTP requests that run one after another. initData starts query, and onSucceed matches each
 * successful response by its request code, stores the parsed list and then issues the next
 * request: recommendations lead to new books, and new books lead to rankings. A response whose
 * status code is not the success code ends the chain, so the later sections are never requested.
 * The item click listeners read the stored lists by position to open book details, and the "more"
 * links pass the same type on to other screens.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.NewAdapter2;
import com.milavel.north.adapter.NewSchAdapter;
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
 * Implements NetWorkListener so that it can pass itself as the callback for every okHttpModel
 * request it makes.
 */
public class SchoolboyActivity extends BaseActivity implements  NetWorkListener{
    private TextView text_more, text_more1, title_left_btn, title_text_tv;
    private RecyclerView rv_recommend, rv_new, rv_list;
    private NewAdapter2 rankAdapter;
    private NewSchAdapter newAdapter;
    private List<Recommend> recommends = new ArrayList<>();
    private List<Recommend> recommendList = new ArrayList<>();
    private List<Recommend> rankList = new ArrayList<>();
    /**
     * Raw "type" extra; every check uses "" + type, so a missing extra becomes "null" and takes
     * the non-"0" branch instead of throwing.
     */
    private String type;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_school);
        ActivityTaskManager.putActivity("SchoolboyActivity", this);
    }

    @Override
    protected void initView() {
        text_more1 = getView(R.id.text_more1);
        text_more = getView(R.id.text_more);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv = getView(R.id.title_text_tv);
        rv_recommend = getView(R.id.rv_recommend);
        rv_new = getView(R.id.rv_new);
        rv_list = getView(R.id.rv_list);

        // All three clicks go to onClick, which picks the action by view id.
        title_left_btn.setOnClickListener(this);
        text_more.setOnClickListener(this);
        text_more1.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // type must be set before query(), since each request picks its endpoint from it.
        type = getIntent().getStringExtra("type");
        if ("0".equals("" + type)) {
            title_text_tv.setText("男生");
        } else {
            title_text_tv.setText("女生");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_recommend.setLayoutManager(manager);
        // rv_new and rv_list use 3-column grids, which the trimming in setAdapter1 and setAdapter2
        // sizes to whole rows.
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        rv_new.setLayoutManager(manager1);
        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(manager2);
        query();
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActivity handle the click first, then handles this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text_more:
                Intent intent = new Intent(this, LikeActivity.class);
                // Forwards type so that the next screen stays in the same boys' or girls' section.
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.text_more1:
                Intent intent1 = new Intent(this, LikeBookActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Second step of the chain, called only from the recommendation case of onSucceed; codes
     * 100041 and 100042 tag its response.
     */
    private void queryNew() {
        Map<String, String> params = okHttpModel.getParams();
        //0男
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOOK_RECOMEND, params, 100041, this);
        } else {
            okHttpModel.get(HttpApi.GET_BOOK_GIRL, params, 100042, this);
        }

    }

    /**
     * First step; 100039 is the boys' request and 100040 the girls' one, and onSucceed treats both
     * the same way.
     */
    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        //0男
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOY_RECOMEND, params, 100039, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_RECOMEND, params, 100040, this);
        }

    }

    /**
     * Last step, requested only from the new-books case of onSucceed; its response does not start
     * any further request.
     */
    private void queryAll() {
        Map<String, String> params = okHttpModel.getParams();
        //0男
        if ("0".equals("" + type)) {
            okHttpModel.get(HttpApi.GET_BOOK_RANKING, params, 100043, this);
        } else {
            okHttpModel.get(HttpApi.GET_GIRL_RANKING, params, 100044, this);
        }

    }

    @Override
    public void onSucceed(JSONObject jsonObject, int whichApi, CommonalityModel dataModel) {
        // The response is dropped unless the JSON and the model are non-null and the status code
        // equals the success code, and in that case no later request is sent.
        if (jsonObject != null && dataModel != null && !Utility.isEmpty(dataModel.getStatusCode()) &&
                Constants.SUCESSCODE.equals(dataModel.getStatusCode())) {
            switch (whichApi) {
                case 100040:
                case 100039:
                    // Replaces the field with the parsed list; the adapter is set only when the
                    // list has items, but the next request is sent either way.
                    recommends = JsonParse.getRecommendJson1(jsonObject);
                    if (null != recommends && recommends.size() > 0) {
                        setAdapter();
                    }
                    queryNew();
                    break;
                case 100041:
                case 100042:
                    recommendList = JsonParse.getRecommendJson1(jsonObject);
                    if (null != recommendList && recommendList.size() > 0) {
                        setAdapter1();
                    }
                    queryAll();
                    break;
                case 100043:
                case 100044:
                    rankList = JsonParse.getRecommendJson1(jsonObject);
                    if (null != rankList && rankList.size() > 0) {
                        setAdapter2();
                    }
                    break;
            }
        }
    }

    private void setAdapter2() {
        List<Recommend> firstRow = new ArrayList<>();
        // Keeps at most the first 3 items, one row of the 3-column grid, then refills rankList
        // in place so the click listener indexes the same list the adapter shows.
        for (int i = 0; i < rankList.size(); i++) {
            if (i < 3) {
                firstRow.add(rankList.get(i));
            }
        }
        rankList.clear();
        rankList.addAll(firstRow);
        // The adapter is given rankList itself, so the list the listener reads by position and the
        // rows on screen stay the same.
        rankAdapter = new NewAdapter2(this, rankList);
        rv_list.setAdapter(rankAdapter);
        rankAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolboyActivity.this, BookDetailsActivity.class);
                intent.putExtra("title", rankList.get(position).getName()).putExtra("author", rankList.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }

    private void setAdapter1() {
        // Only a list of exactly 8 is cut, down to 6, two full rows of the 3-column grid; removing
        // index 7 before 6 keeps the second index valid. Lists of any other size are shown
        // unchanged.
        if (recommendList.size() == 8) {
            recommendList.remove(7);
            recommendList.remove(6);
        }
        newAdapter = new NewSchAdapter(this, recommendList);
        rv_new.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolboyActivity.this, BookDetailsActivity.class);
                intent.putExtra("title", recommendList.get(position).getName()).putExtra("author", recommendList.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onFail() {

    }
}
