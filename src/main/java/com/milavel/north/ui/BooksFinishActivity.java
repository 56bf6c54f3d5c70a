/*
 * Shows a paged list of book groups from a single list endpoint. Swiping up loads further pages,
 * and tapping a row opens BookDetailsActivity with that row's author and title. initData sends the
 * first query. Each swipe or onSucceeLoadMore call goes through onLoadMore, which moves pageNum
 * forward and decides whether the next response appends rows or replaces them. Responses reach
 * onSucceed, which feeds setAdapter, caches page one and updates the empty view. onFail and
 * onError only undo the page step and close the loading indicators.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionRankAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.GroupVo;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.EmptyDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BooksFinishActivity extends BaseActivity implements NetWorkListener, OnLoadMoreListener, LoadMoreListener{

    private EmptyDataView mEmptyDataView;
    private AdmissionRankAdapter admissionNewAdapter;
    private ListView swipe_target;
    private TextView title_left_btn;
    private CacheDiskUtils aCache;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * The 1-based page sent as "page". Only onLoadMore raises it, and a failed load-more lowers it
     * again.
     */
    private int pageNum=1;
    private TextView title_text_tv;
    /**
     * Once a load-more has started after the adapter exists, this stays true, so every later
     * response is appended rather than replacing the rows.
     */
    private boolean isRefresh;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_books_finish);
        ActivityTaskManager.putActivity("BooksActivity", this);
        aCache=CacheDiskUtils.getInstance();

    }
    @Override
    public void initView() {
        mEmptyDataView = (EmptyDataView) getView(R.id.mEmptyDataView);
        swipe_target = (ListView) getView(R.id.swipe_target);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        title_text_tv=(TextView) getView(R.id.title_text_tv);
        // The header takes list position 0, which is why the item click handler subtracts one from
        // the position.
        View inflate = LayoutInflater.from(this).inflate(R.layout.head_view_vo, null, false);
        swipe_target.addHeaderView(inflate);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText(""+getIntent().getStringExtra("title"));


    }

    @Override
    protected void initData() {
        query();
    }


    /**
     * Every call sends the same fixed id and level, with the page that pageNum holds.
     */
    private void query() {
            // The dialog opened here is closed in onSucceed, onFail or onError, whichever the
            // request ends in.
            showProgressDialog(this,false);
            Map<String, String> params = okHttpModel.getParams();
            params.put("id","33");
            params.put("level","2");
            params.put("page", pageNum + "");
            // Request code 100005 is what selects the parsing branch in onSucceed.
            okHttpModel.get(Api.CHOOSE_API_LIST,params,100005, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSucceed(JSONObject result, int requestCode, CommonalityModel commonalityModel) {
         // A response is parsed only when its status code equals the success constant. Even when
         // it is not, the dialog and the load-more spinner below are still closed.
         if(result!=null&&commonalityModel!=null&&!Utility.isEmpty(commonalityModel.getStatusCode())
                 &&Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){
          switch (requestCode) {
            case 100005:
                List<GroupVo> recommends = JsonParse.getBookGroupVoJson(result);
                setAdapter(recommends);
                if(pageNum==1){
                    // Only the first page is cached under "bookFinish", so the cache holds one
                    // page at most, never the appended pages.
                    aCache.put("bookFinish", (Serializable) recommends);
                }
                noClientInit();

                // The toast fires only for an empty page reached by load-more, such as page 3
                // returning zero rows.
                if((recommends==null||recommends.size()==0)&&isRefresh&&pageNum>1){
                    ToastUtil.showToast("无更多数据");
                }
                break;
          }
         }
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * This backing list is shared with the adapter, and the click handler indexes into it when a
     * row is tapped.
     */
    private List<GroupVo> recommends = new ArrayList<>();

    /**
     * The empty view shows when the adapter holds no rows. Before any adapter exists, this leaves
     * the view as it is.
     */
    private void noClientInit() {
        if (admissionNewAdapter != null) {
            mEmptyDataView.setVisibility((admissionNewAdapter.getCount()) > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setAdapter(List<GroupVo> list) {
        // On a first load the list is rebuilt and a new adapter is made. On a load-more the rows
        // are appended to the existing adapter.
        if(!isRefresh) {
            recommends.clear();
            recommends.addAll(list);
            admissionNewAdapter = new AdmissionRankAdapter(this, recommends);
            swipe_target.setAdapter(admissionNewAdapter);
        }else{
            int count = this.recommends.size();
            this.recommends.addAll(list);
            admissionNewAdapter.setData(this.recommends);
            if(list!=null&&list.size()>0){
                // The list scrolls to position count. Because the header is position 0, with 20
                // old rows this lands on the 20th old row, just above the new ones.
                swipe_target.setSelection(count);
            }
        }
            // The listener is set again on each call. It reads recommends at click time, so
            // appended rows are covered too.
            swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // position 0 is the header view
                     if(position==0){
                         return;
                     }
                    Intent intent = new Intent(BooksFinishActivity.this, BookDetailsActivity.class);
                    intent.putExtra("author",recommends.get(position-1).getAuthor());
                    intent.putExtra("title",recommends.get(position-1).getTitle());
                    startActivity(intent);

                }
            });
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
        // The page counter is undone the same way as on failure, so onFail and onError leave
        // identical state.
        if (isRefresh) pageNum--;
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onLoadMore() {
        // Marks later results as appends so setAdapter keeps the existing rows; before a first
        // page has made the adapter it asks for the first page instead.
        isRefresh=admissionNewAdapter != null;
            if (isRefresh) pageNum++;
            query();
    }

    @Override
    public void onSucceeLoadMore() {
        onLoadMore();
    }

    @Override
    public void onClick(View v) {
        // The base class handles other views first, and only the title's back button is handled
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
