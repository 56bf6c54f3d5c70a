/*
 * Lists the comments on the item whose id comes in the intent and lets a signed-in user post a new
 * one. onResume rereads userId and reloads the list every time the screen returns. Results come
 * back to onSucceed by request code: 100030 replaces the list, 100031 clears the input and
 * reloads, and 100032 shows a toast and reloads. queryLike is public and not called within this
 * class; it checks login itself before posting.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.milavel.north.adapter.CommitAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:评论
 */

public class CommitActivity extends BaseActivity implements NetWorkListener {
    /**
     * pageNum is never changed here, so every query asks for the first 20 comments.
     */
    private int pageNum = 1, pageSize = 20;
    /**
     * Used only to reset the loading-more state in onFail and onError.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private TextView title_text_tv, title_left_btn;
    /**
     * userId is empty when no user is signed in. id is the item key that query and querySumber
     * append to their URLs.
     */
    public String userId, id;
    private CommitAdapter commitAdapter;
    private List<CommitInfo> commitInfos = new ArrayList<>();
    private EditText et_edit;
    private Button btn_send;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commit);
        ActivityTaskManager.putActivity("CommitActivity", this);

    }

    @Override
    protected void initView() {
        btn_send = getView(R.id.btn_send);
        et_edit = getView(R.id.et_edit);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        swipe_target = getView(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        // 标题和返回按钮
        title_text_tv.setText("更多评论");
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 初始化
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(mLayoutManager);
        // query builds its URL from id, so id must be read before the first query.
        id = getIntent().getStringExtra("id");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched every time the screen comes back, for example after returning from
        // LoginActivity, and so is the signed-in user id.
        userId = PreferenceUtils.getPrefString(this, Constants.USERID, "");
        query();
    }

    private void query() {
        showProgressDialog(this, false);  // 显示菊花
        Map<String, Object> params = okHttpModel.getParams();
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + pageSize);
        okHttpModel.get(HttpApi.GET_COMMENTS_LIST + id, params, 100030, this);
    }

    /**
     * Posts the trimmed text for the item id. Unlike the reply post on the detail screen, no
     * commentId is sent.
     */
    private void querySumber() {
        showProgressDialog(this, false);  // 显示菊花
        Map<String, Object> params = okHttpModel.getParams();
        params.put("content", "" + et_edit.getText().toString().trim());
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + id, params, 100031, this);
    }

    /**
     * The parameter id shadows the field, so the like URL uses the id the caller passes, not the
     * item id. The login check sits here because this path does not go through onClick.
     */
    public void queryLike(String id) {
        if (Utility.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // 显示菊花
        showProgressDialog(this, false);
        Map<String, Object> params = okHttpModel.getParams();
        params.put("content", "" + et_edit.getText().toString().trim());
        // The current input text is sent along with the like request.
        okHttpModel.post(HttpApi.GET_APPROVE + id, params, 100032, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        // Responses that fail this check are dropped. The dialog is still stopped below in every
        // case.
        if (jsonObject != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode()) &&
                Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (what) {
                case 100031://发表评论
                    et_edit.setText("");
                    ToastUtil.showToast("发表成功");
                    // Reloads the list so the new comment appears.
                    query();
                    break;
                case 100030://评论列表
                    // The parsed list replaces the old one; setAdapter then rebuilds the adapter
                    // around it.
                    commitInfos = JsonParse.getCommitJson(jsonObject);
                    setAdapter();
                    break;
                case 100032://点赞
                    ToastUtil.showToast("您已点赞");
                    // Reloads the list so the new like count is shown.
                    query();
                    break;
            }
        }
        stopProgressDialog();
    }

    private void setAdapter() {
        // A new adapter is built for every list response.
        commitAdapter = new CommitAdapter(this, commitInfos);
        swipe_target.setAdapter(commitAdapter);

    }


    @Override
    public void onFail() {
        // Both failure paths reset the loading-more state and stop the dialog, without any
        // message.
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onError(Exception exception) {
        swipeToLoadLayout.setLoadingMore(false);
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_send:
                // Signed-out users are sent to LoginActivity before the input is checked. onResume
                // then rereads userId on the way back.
                if (Utility.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (Utility.isEmpty(et_edit.getText().toString().trim())) {
                    ToastUtil.showToast("请输入要评论的内容");
                    return;
                }
                querySumber();
                break;

        }

    }
}
