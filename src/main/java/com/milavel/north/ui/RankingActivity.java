/*
 * Shows a two-level ranking: a left list of groups for the chosen sex and a right list of books in
 * the selected group, loaded page by page. setSelect sets the tab look and calls query, whose
 * group reply under code 100015 reaches updateView. updateView picks a group, fills the left list
 * and calls queryDeil, whose book reply under code 100016 reaches setAdapter. The fields sex,
 * group_id, type, pageNum and isRefresh are shared across these steps, so a book request uses
 * whatever group and page the last step stored, and load-more advances pageNum before repeating
 * queryDeil.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionTypeAdapter;
import com.milavel.north.adapter.RankBoyAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.BookFinishBean;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.GroupVo1;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行
 */
public class RankingActivity extends BaseActivity implements NetWorkListener,OnLoadMoreListener,LoadMoreListener {

    private TextView title_text_tv, title_left_btn;
    private TextView text_line1, text_line, text_men, text_man;
    private AdmissionTypeAdapter admissionNewAdapter;
    private ListView rv_ranking;
    private ListView rv_left;
    private RankBoyAdapter boyAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * False means the next book reply replaces the right list; true means it is appended as a
     * further page.
     */
    private boolean isRefresh;
    private String group_id;//获取点击的下标的id
    private List<GroupVo1> recommends = new ArrayList<>();
    private BookFinishBean bookFinishBeans;
    private List<BookFinishBean.Data> beanList = new ArrayList<>();
    private String name = "";//传递的题材名称
    /**
     * Position in beanList of the group whose name matched the "name" extra; it is only used while
     * isSelect is true.
     */
    private int index;//判断下标
    private boolean isSelect;
    private String type;//请求排行榜的类型
    /**
     * Sent with both requests; "1" goes with the text_man tab look and "2" with the text_men tab
     * look.
     */
    private String sex = "1";//传递性别参数
    private int pageNum = 1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
        ActivityTaskManager.putActivity("RankingActivity", RankingActivity.this);
    }


    @Override
    protected void initView() {
        rv_left = (ListView) getView(R.id.rv_left);
        text_line1 = (TextView) getView(R.id.text_line1);
        text_line = (TextView) getView(R.id.text_line);
        text_men = (TextView) getView(R.id.text_men);//女生
        text_man = (TextView) getView(R.id.text_man);//男生
        rv_ranking = (ListView) getView(R.id.swipe_target);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        title_left_btn.setOnClickListener(this);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        title_text_tv.setText("书城");

    }

    @Override
    protected void initData() {
        // A missing or empty extra falls back to "1", so the text_man tab is shown first unless
        // the caller passes another value.
        sex = getIntent().getStringExtra("sex");
        if (Utility.isEmpty(sex)) {
            sex = "1";
        }
        // setSelect also sends the first group request, so nothing is loaded before this call.
        setSelect(sex);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text_men:
                sex = "2";
                setSelect(sex);
                break;
            case R.id.text_man:
                sex = "1";
                setSelect(sex);
                break;
        }
    }

    /**
     * Any value other than "1" selects the text_men look. Each call, including a click on the tab
     * already selected, sends a new group request.
     */
    public void setSelect(String position) {
        if ("1".equals(position)) {
            text_men.setTextColor(Color.parseColor("#5e5e5e"));
            text_man.setTextColor(Color.parseColor("#FB2D2D"));
            text_line.setVisibility(View.VISIBLE);
            text_line1.setVisibility(View.INVISIBLE);
        } else {
            text_men.setTextColor(Color.parseColor("#FB2D2D"));
            text_man.setTextColor(Color.parseColor("#5e5e5e"));
            text_line1.setVisibility(View.VISIBLE);
            text_line.setVisibility(View.INVISIBLE);
        }
        query();
    }

    /**
     * 请求排行榜题材
     */
    private void query() {
        showProgressDialog(RankingActivity.this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("sex", sex);
        // The group request always uses type "1"; the type sent for books comes from the chosen
        // group instead.
        params.put("type", "1");
        okHttpModel.get(Api.GET_FICATION_NEW, params, 100015, this);
    }

    /**
     * 请求排行榜详细
     */
    private void queryDeil() {
        showProgressDialog(RankingActivity.this, false);
        Map<String, String> params = okHttpModel.getParams();
        // The selected tab's sex, as in the group query in query().
        params.put("sex", sex);
        params.put("type", type);
        params.put("page", "" + pageNum);
        params.put("group_id", group_id);
        okHttpModel.get(Api.GET_FICATION_GETLIST, params, 100016, this);

    }

    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        // A null body, model or status code is ignored without a message, while any other
        // non-success status shows the server's error text as a toast.
        if (jsonObject == null || commonalityModel == null || Utility.isEmpty(commonalityModel.getStatusCode())) {
        } else if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (what) {
                case 100015://题材
                    bookFinishBeans = JsonParse.getbookFinishBeanJSON(jsonObject);
                    if (bookFinishBeans != null) {
                        updateView();
                    }

                    break;
                case 100016:
                    List<GroupVo1> bookGroupVoJson =JsonParse.getBookGroupVoJson1(jsonObject);
                    setAdapter(bookGroupVoJson);
                    // The list is passed to setAdapter before this check, so an empty first page
                    // clears the right list; the toast appears only for an empty later page
                    // reached by load-more.
                    if (bookGroupVoJson==null||bookGroupVoJson.size()==0){
                        if (isRefresh&&pageNum>1){
                            ToastUtil.showToast("无更多数据");
                        }
                    }

                    break;
            }
        } else {
            ToastUtil.showToast("" + commonalityModel.getErrorDesc());
        }
        // Runs after every reply, so the load-more spinner and the progress dialog close whatever
        // the outcome.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    /**
     * 接实体数据源
     */
    private void updateView() {
        name = getIntent().getStringExtra("name");
        beanList = bookFinishBeans.getData();
        if (beanList != null && beanList.size() > 0) {
            //判断传递过来的数据
            if (!Utility.isEmpty(name)) {
                isSelect = false;
                // The loop does not stop at a match, so when several groups share the name the
                // last one wins; with matches at positions 1 and 3, index ends as 3.
                for (int j = 0; j < beanList.size(); j++) {
                    if (name.equals("" + beanList.get(j).getName())) {
                        index = j;
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    group_id = beanList.get(index).getId();
                    type = beanList.get(index).getType();
                } else {
                    group_id = beanList.get(0).getId();
                    type = beanList.get(0).getType();//请求排行榜的类型

                }
            } else {
                group_id = beanList.get(0).getId();
                type = beanList.get(0).getType();//请求排行榜的类型
            }
            // On later reloads the name match of this group list is highlighted, or the first
            // group when nothing matches, which is the group whose books are loaded below.
            if (boyAdapter == null) {
                boyAdapter = new RankBoyAdapter(this, beanList);
                if (isSelect) {
                    boyAdapter.setSelectedItem(index);
                } else {
                    boyAdapter.setSelectedItem(0);
                }
                rv_left.setAdapter(boyAdapter);
            } else {
                boyAdapter.setData(beanList);
                boyAdapter.setSelectedItem(isSelect ? index : 0);
            }

        }
        // Set again on every reload; a tap selects that group and restarts its books from page 1,
        // which replaces the right list.
        rv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                group_id = beanList.get(position).getId();//获取点击的下标的id
                type = beanList.get(position).getType();//请求排行榜的类型
                isRefresh=false;
                pageNum=1;
                queryDeil();
            }
        });
        // A new group list starts again from the first page
        isRefresh = false;
        pageNum = 1;
        queryDeil();
    }

    /**
     * A null list is treated as empty. In append mode admissionNewAdapter must already exist, and
     * onLoadMore turns on append mode only once it does.
     */
    private void setAdapter(List<GroupVo1> list) {
        if (!isRefresh) {
            recommends.clear();
            if (list != null) {
                recommends.addAll(list);
            }
            admissionNewAdapter = new AdmissionTypeAdapter(this, recommends);
            rv_ranking.setAdapter(admissionNewAdapter);
        } else {
            if (list != null) {
                recommends.addAll(list);
            }
            admissionNewAdapter.setData(recommends);
        }
        rv_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RankingActivity.this, BookDetailsActivity.class);
                // The position is read against recommends at tap time, so it matches the list
                // after any appended pages.
                intent.putExtra("author", recommends.get(position).getAuthor());
                intent.putExtra("title", recommends.get(position).getTitle());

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
    public void onLoadMore() {
        // The page is advanced before the request is sent; a failed request does not roll it back,
        // so the next load-more skips that page. Before a first page has made the adapter it asks
        // for the first page instead.
        isRefresh = admissionNewAdapter != null;
        if (isRefresh) pageNum++;
        queryDeil();
    }

    @Override
    public void onSucceeLoadMore() {
        // Delegates to onLoadMore so both load-more sources share the same paging steps.
        onLoadMore();
    }
}
