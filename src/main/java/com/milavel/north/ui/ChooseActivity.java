/*
 * Shows a paged list of books for the group named by the intent's "groupId", titled with its
 * "title" extra. initData first shows a cached copy of page 1, then requests page pageNum.
 * onSucceeLoadMore, the LoadMoreListener callback given to ScrollListener, marks later replies to
 * be appended and asks for the next page. A failed append gives its page number back. Tapping an
 * item opens BookDetailsActivity with that book's author and title.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.ChooseRankAdapter;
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
import com.milavel.north.weight.ScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseActivity extends BaseActivity implements NetWorkListener, LoadMoreListener {
    private TextView title_text_tv, title_left_btn;
    private RecyclerView swipe_target;
    private List<GroupVo> recommends = new ArrayList<>();
    private ChooseRankAdapter rankAdapter;
    /**
     * The next page to request, starting at 1.
     */
    private int pageNum = 1;
    /**
     * False means a reply replaces the list. Nothing shown here sets it back to false once
     * onSucceeLoadMore sets it, so every later reply appends.
     */
    private boolean isRefresh;
    private CacheDiskUtils aCache;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_love);
        ActivityTaskManager.putActivity("LoveActivity", this);
        aCache = CacheDiskUtils.getInstance();
    }

    @Override
    protected void initView() {
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipe_target = (RecyclerView) getView(R.id.swipe_target);
        title_text_tv.setText(getIntent().getStringExtra("title") + "");
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
        ScrollListener.scrollListerer(swipe_target, this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_target.setLayoutManager(layoutManager);
        // A cached first page of this group is shown at once so the list is not blank while the
        // request is pending.
        List<GroupVo> groupVos = (List<GroupVo>) aCache.getSerializable("chooseVos" + getIntent().getStringExtra("groupId"));
        if (groupVos != null && groupVos.size() > 0) {
            setAdapter(groupVos);
        }
        query();
    }

    private void query() {
        showProgressDialog(this,false);
        Map<String, Object> params = okHttpModel.getParams();
        params.put("page", pageNum + "");
        params.put("group_id", getIntent().getStringExtra("groupId") + "");
        // Request code 100004 is the one onSucceed handles.
        okHttpModel.get(Api.BOOkGROUP_DEILS, params, 100004, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int resquestCode, CommonalityModel model) {
        // Replies without a JSON body, a model or the SUCESSCODE status are ignored apart from
        // closing the dialog.
        if (jsonObject != null && model != null && !Utility.isEmpty(model.getStatusCode()) && Constants.SUCESSCODE.equals(model.getStatusCode())) {
            if (resquestCode == 100004) {
                List<GroupVo> groupVos = JsonParse.getBookGroupVoJson(jsonObject);
                // Only page 1 is cached, per group, so a later launch restores just the first page.
                if (pageNum == 1) {
                    aCache.put("chooseVos" + getIntent().getStringExtra("groupId"), (Serializable) groupVos);
                }
                setAdapter(groupVos);
                // "No more data" is shown only when a load-more past page 1 returns nothing.
                if ((groupVos == null || groupVos.size() == 0) && isRefresh && pageNum > 1) {
                    ToastUtil.showToast("无更多数据");
                }
            }
        }
        // setAdapter closes the dialog for a list; this closes it for any other reply too.
        stopProgressDialog();
    }

    /**
     * In replace mode this builds a new adapter over recommends. The cached page and the first
     * reply both take this path, so the reply replaces the cached items.
     */
    private void setAdapter(List<GroupVo> groupVo) {
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(groupVo);
            rankAdapter = new ChooseRankAdapter(this, recommends);
            swipe_target.setAdapter(rankAdapter);
        } else {
            // 记录新数据在列表中的起始位置
            int endPosition = recommends.size();
            recommends.addAll(groupVo);
            //加载更多
            rankAdapter.setData(recommends);
            if (groupVo != null && groupVo.size() > 0) {
                // 滚动到新数据的起始位置
                swipe_target.scrollToPosition(endPosition);
            }
        }
        // The listener is set again on each call because replace mode creates a new adapter.
        // position indexes recommends.
        rankAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ChooseActivity.this, BookDetailsActivity.class);
                intent.putExtra("author", recommends.get(position).getAuthor());
                intent.putExtra("title", recommends.get(position).getTitle());
                startActivity(intent);
            }
        });
        stopProgressDialog();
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
    public void onFail() {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (isRefresh) pageNum--;
        stopProgressDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener here, so any click closes the
        // screen.
        super.onClick(view);
        finish();
    }

    @Override
    public void onError(Exception e) {
        // Same rollback as onFail, so a failed page 3 leaves pageNum at 2 and the next load-more
        // asks for 3 again.
        if (isRefresh) pageNum--;
        stopProgressDialog();
    }

    @Override
    public void onSucceeLoadMore() {
        isRefresh = true;
        // pageNum rises before query, so the request asks for the following page, for example 1
        // becoming 2.
        pageNum++;
        query();
    }
}
