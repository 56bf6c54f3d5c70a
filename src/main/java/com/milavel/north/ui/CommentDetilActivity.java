/*
 * Shows one comment with its replies and lets a signed-in user reply to it or like it. initData
 * reads "id" and "commentId" from the intent and starts two requests: the comment itself (code
 * 100034) and the replies under it (code 100030). Every response arrives in onSucceed, which
 * branches on the request code. A posted reply (100031) reloads the reply list, and a like
 * (100032) reloads the comment, so the like count and colour always come from the server. Each
 * request shows the progress dialog, and onSucceed, onFail and onError each stop it.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.adapter.CommentAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DateUtils;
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
 * Description:评论详情
 */

public class CommentDetilActivity extends BaseActivity implements NetWorkListener {
    private TextView title_text_tv,
            title_left_btn,
            text_name_head,
            text_time,
            text_content1,
            text_like,
            text_number;
    private EditText et_edit;
    private ImageView iv_head;
    private RecyclerView mRecyclerView;
    private Button btn_send;
    private CommentAdapter commentAdapter;
    /**
     * Holds the last fetched reply list. Each list response replaces it as a whole; nothing is
     * appended.
     */
    private List<CommitInfo> commitInfoList = new ArrayList<>();
    /**
     * id is the key in the list and post URLs. userId stays empty while no user is signed in.
     */
    private String userId,id;
    /**
     * Appended to the detail and like URLs and sent as parentId and commentId. String
     * concatenation turns a missing extra into the text "null".
     */
    private String commentId;
    /**
     * The last parsed comment. updateView reads it only after the null check in onSucceed.
     */
    private CommitInfo commitInfo;

    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        ActivityTaskManager.putActivity("CommentDetilActivity", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty string means no signed-in user; send and like both check this and open
        // LoginActivity instead of calling the server. Read on every resume, so a login opened
        // from here counts on the way back.
        userId = PreferenceUtils.getPrefString(this, Constants.USERID, "");
    }

    @Override
    protected void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        et_edit = getView(R.id.et_edit);
        iv_head = getView(R.id.iv_head);
        text_name_head = getView(R.id.text_name_head);
        text_time = getView(R.id.text_time);
        text_content1 = getView(R.id.text_content1);
        text_like = getView(R.id.text_like);
        text_like.setOnClickListener(this);
        text_number = getView(R.id.text_number);
        mRecyclerView = getView(R.id.swipe_target);
        et_edit = getView(R.id.et_edit);
        btn_send = getView(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // 标题和返回按钮
        title_text_tv.setText("评论详情");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        // 初始化
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        commentId = getIntent().getStringExtra("commentId");
        // The two requests are asynchronous, so their answers can come back in either order. Each
        // is handled on its own by its request code.
        queryDeil();
        query();
    }

    /**
     * Posts with only the base params. The reply (100032) does not flip the icon locally;
     * onSucceed refetches the comment, and updateView redraws the count and colour.
     */
    public void queryLike() {
        // 显示菊花
        showProgressDialog(this, false);
        Map<String, Object> params = okHttpModel.getParams();
        okHttpModel.post(HttpApi.GET_APPROVE + commentId, params, 100032, this);
    }

    /**
     * Fetches the single comment. The response is parsed and drawn under code 100034.
     */
    public void queryDeil() {
        showProgressDialog(this, false);
        Map<String, Object> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_COMMENT_OP + commentId, params, 100034, this);
    }

    /**
     * parentId limits the list to replies of this comment. Only one page of up to 100 is
     * requested, and this screen has no paging.
     */
    private void query() {
        showProgressDialog(this, false);  // 显示菊花
        Map<String, Object> params = okHttpModel.getParams();
        params.put("parentId", "" + commentId);
        params.put("pageSize", "" + 100);
        okHttpModel.get(HttpApi.GET_COMMENTS_LIST + id, params, 100030, this);
    }

    /**
     * Sends the trimmed input text. commentId ties the new text to this comment. onClick has
     * already refused empty input and signed-out users.
     */
    private void querySumber() {
        showProgressDialog(this, false);
        Map<String, Object> params = okHttpModel.getParams();
        params.put("content", "" + et_edit.getText().toString().trim());
        params.put("commentId", "" + commentId);
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + id, params, 100031, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int what, CommonalityModel commonalityModel) {
        stopProgressDialog();
        // A null body, a null model, or a status code that is missing or not SUCESSCODE ends
        // handling here. The dialog has already been stopped.
        if (jsonObject == null || commonalityModel == null || Utility.isEmpty(commonalityModel.getStatusCode()) ||
                !Constants.SUCESSCODE.equals(commonalityModel.getStatusCode()))
            return;
        switch (what) {
            case 100031://发表评论
                // The input is cleared only after the server accepts the post, so a failed post
                // keeps the typed text.
                et_edit.setText("");
                ToastUtil.showToast("发表成功");
                query();

                break;
            case 100030://回复列表
                commitInfoList = JsonParse.getCommitJson(jsonObject);
                setAdapter();
                break;
            case 100032://点赞
                queryDeil();
                break;

            case 100034://评论详情
                // If parsing yields null, the header keeps whatever it showed before.
                commitInfo = JsonParse.getCommentJson(jsonObject);
                if (commitInfo != null)
                    updateView();

                break;
        }
    }

    private void updateView() {

        if (!Utility.isEmpty(commitInfo.getCreateTime())) {
            // createTime is parsed as a long before formatting. A non-numeric value would throw
            // NumberFormatException.
            String time = DateUtils.formatDate(DateUtils.FORMAT, Long.parseLong(commitInfo.getCreateTime()));
            text_time.setText(time);
        }
        text_content1.setText("" + commitInfo.getContent());
        if (commitInfo.getUser() != null)
            text_name_head.setText(commitInfo.getUser().getNickName());
        if (commitInfo.getUser() != null) {
            if (!Utility.isEmpty(commitInfo.getUser().getHeadimgurl()))
                GlideUtils.CreateImageCircular(commitInfo.getUser().getHeadimgurl(), iv_head, R.mipmap.ic_default_bg);
        }
        // Concatenation makes the count text; for example, 12 shows as "12".
        text_like.setText("" + commitInfo.getApproval());
        // 选中
        if (commitInfo.isApprove()) {
            text_like.setTextColor(Color.parseColor("#FB2D2D"));
            text_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan,
                    0, 0, 0);
        } else {
            text_like.setTextColor(Color.parseColor("#797979"));
            text_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shujixiangqing_zan1,
                    0, 0, 0);
        }
    }

    private void setAdapter() {
        // The count is the size of the fetched list; for example, 3 replies show as "3条". It
        // cannot exceed the pageSize of 100.
        text_number.setText(commitInfoList.size()+"条");
        // A new adapter is built and attached for every list response.
        commentAdapter = new CommentAdapter(this, commitInfoList);
        mRecyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void onFail() {
        // Failures only stop the dialog, without any message. The list and header keep their
        // earlier contents.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception exception) {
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
                // The login check runs before the empty-text check, so a signed-out user goes to
                // LoginActivity even with text typed.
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
            case R.id.text_like:
                if (Utility.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                queryLike();
                break;
        }
    }

}
