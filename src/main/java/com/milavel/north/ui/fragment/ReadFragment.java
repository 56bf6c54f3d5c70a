/*
 * An activity, despite the class name, that lists the reading history stored on the device. It
 * reloads the list from BookUtils.getBookRead each time it resumes. The left title button closes
 * the screen, and the right one clears the history after a confirmation dialog. Clearing empties
 * the in-memory list and the adapter, drops the "north_book_new" table, and shows the empty view.
 * The network callbacks only stop the progress dialog and the swipe layout's spinners, and also
 * toast on a successful type 100022 result. Nothing in this class starts a request.
 */
package com.milavel.north.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.BookReadAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.db.DbManager;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：阅读记录
 */
public class ReadFragment extends BaseActivity implements NetWorkListener {
    private TextView title_right_tv, title_text_tv, title_left_btn;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private BookReadAdapter readAdapter;
    /**
     * Replaced on every query; item clicks index into this field, so it must hold the same list
     * the adapter shows.
     */
    private List<InfoBean> bookVos = new ArrayList<>();
    private NoDataView noDataView;
    public TextView text_search;

    /**
     * Left empty: views are set up in initCreate and data is loaded in onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, because its lookups search this layout.
        setContentView(R.layout.fragment_read);
        initView();
    }

    @Override
    public void initView() {
        title_right_tv = (TextView) getView(R.id.title_right_tv);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        noDataView = (NoDataView) getView(R.id.noDataView);
        swipeToLoadLayout = (SwipeToLoadLayout) getView(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) getView(R.id.swipe_target);
        title_right_tv.setText("清空");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        title_text_tv.setText("阅读记录");
        // Both buttons go to this class's onClick, which tells them apart by view id.
        title_left_btn.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);

        noDataView.setData("您还没有阅读记录，快去阅读书城阅读吧~~");

    }

    /**
     * Reloads the history from local storage on every resume so books read elsewhere show up. On
     * an empty list the list area is hidden and the empty view shown, online or not, as the
     * history is kept on the device.
     */
    private void query() {
        bookVos = BookUtils.getBookRead();
        if (null == bookVos || bookVos.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
            return;
        } else {
            noDataView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each resume with a non-empty history; on an empty history
        // readAdapter keeps its previous value, which may be null.
        readAdapter = new BookReadAdapter(this, bookVos);
        mRecyclerView.setAdapter(readAdapter);
        readAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = null;
                // The preference defaults to "1" when unset, which opens ContentActivity; any
                // other stored value opens ReadBookActivity.
                String sort = PreferenceUtils.getPrefString(ReadFragment.this, "sort", "1");
                if ("1".equals(sort)) {
                    intent = new Intent(ReadFragment.this, ContentActivity.class);
                } else {
                    intent = new Intent(ReadFragment.this, ReadBookActivity.class);
                }
                // The field is read at click time, so the position refers to the list loaded by
                // the latest query.
                intent.putExtra("infoBean", bookVos.get(position));
                intent.putExtra("isCollection", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means history changed while another screen was on top appears on return.
        query();
        // Paired with onPageEnd in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("ReadFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReadFragment");
    }

    @Override
    public void onSucceed(JSONObject result, int type, CommonalityModel common) {
        // A null result, null common or empty status code skips the toast but still runs the
        // cleanup below.
        if (null != result && null != common && !Utility.isEmpty(common.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(common.getStatusCode()) && type == 100022) {
                ToastUtil.showToast("删除成功");
            }
        }
        // Cleanup runs for every outcome, so spinners and the progress dialog never stay on after
        // a response.
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onFail() {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    public void showDialog() {
        // The dialog has no title bar and uses its own layout; cancel only dismisses it.
        final Dialog dialog = new Dialog(ReadFragment.this);
        View view = LayoutInflater.from(ReadFragment.this).inflate(R.layout.dialog_layout, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确定清空阅读记录？");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied in memory and in the adapter before the table is dropped, so
                // the screen shows nothing even before the next query.
                bookVos.clear();
                // readAdapter stays null if no query has yet found any history.
                if (null != readAdapter) {
                    readAdapter.setData(bookVos);
                }
                DbManager.deleteTable(BaseApplication.getDBHelper(), "north_book_new");
                dialog.dismiss();
                noDataView.setVisibility(View.VISIBLE);
                swipeToLoadLayout.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids here are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_tv:
                // Confirmation is shown only when there is something to clear; bookVos may be null
                // if getBookRead returned null.
                if (null != bookVos && bookVos.size() > 0) {
                    showDialog();
                } else {
                    ToastUtil.showToast("暂无阅读记录，快去阅读吧！");
                }

                break;
        }
    }

}
