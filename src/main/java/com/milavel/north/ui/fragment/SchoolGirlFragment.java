/*
 * Shows a two-column grid of categories fetched with sex "2", and falls back to a disk-cached copy
 * under the key "girl" when offline. On first creation the view is inflated once, the cache is
 * read, and then loadData picks a path. When online it requests fresh data; when offline it shows
 * the cached list if it is non-empty, and otherwise shows the no-data view. A successful non-empty
 * response of type 100003 replaces the list, writes it back to the cache and rebuilds the adapter.
 * Tapping a cell opens BooksActivity with the cell index as "type" and "1" as "position".
 */
package com.milavel.north.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.NewBook1Adapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.SortVo;
import com.milavel.north.bean.TypeInfo;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BooksActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.NoDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：女生
 */
public class SchoolGirlFragment extends BaseFragment implements NetWorkListener {


    private View rootView;

    private NoDataView mNoDataView;
    private RecyclerView mRecyclerView;
    private CacheDiskUtils aCache;
    private NewBook1Adapter newBooksAdapter;

    private SortVo sortVo;
    private List<TypeInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Reuses the same layout as SchoolboyFragment; only the request and cache key differ.
            rootView = inflater.inflate(R.layout.fragment_book_boy, container, false);
            initView();
            // The cache must be ready before loadData, which reads from it straight away.
            aCache = CacheDiskUtils.getInstance();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // Unchecked cast of whatever was stored under "girl"; the result is null when nothing has
        // been cached yet.
        list = (List<TypeInfo>) aCache.getSerializable("girl");
        // When online, the cached list is loaded but not shown, so the grid stays empty until the
        // response arrives.
        if (NetWorkUtils.isNetWorkAvailable()) {
            query();
        } else if (null != list && list.size() > 0) {
            setAdpater();
        } else {
            // Offline with no cached entries, the no-data view is shown with its refresh button.
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mNoDataView = (NoDataView) getView(rootView, R.id.mNoDataView);
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // The refresh button sends the request again without checking connectivity first.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        // type "2" plus sex "2" selects this list; the code 100003 comes back as the type argument
        // of onSucceed.
        params.put("type", "2");
        params.put("sex", "2");
        okHttpModel.get(Api.GET_TXT_GETLIST, params, 100003, this);
    }

    @Override
    public void onSucceed(JSONObject result, int type, CommonalityModel common) {
        if (null != result && null != common && !Utility.isEmpty(common.getStatusCode())) {
            // A non-success status or an empty list leaves the current screen unchanged, with no
            // message shown.
            if (Constants.SUCESSCODE.equals(common.getStatusCode()) && type == 100003) {
                list = JsonParse.getSortTypeJSON(result);
                if (null != list && list.size() > 0) {
                    // Only non-empty lists are cached, so an empty reply never overwrites a good
                    // offline copy.
                    aCache.put("girl", (Serializable) this.list);
                    setAdpater();
                }
            }
        }
    }

    public void setAdpater() {
        // Hides the no-data view that loadData or an earlier offline visit may have shown.
        mNoDataView.setVisibility(View.GONE);
        newBooksAdapter = new NewBook1Adapter(getContext(), list);
        mRecyclerView.setAdapter(newBooksAdapter);
        newBooksAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BooksActivity.class);
                // The cell index is sent as text, for example the third cell sends "2". "position"
                // is "1" here and "0" in SchoolboyFragment.
                intent.putExtra("type", position + "");
                intent.putExtra("position", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolGirlFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolGirlFragment");
    }

    @Override
    public void onFail() {
        // Failures leave the grid and no-data view as they were; only the progress dialog is
        // closed.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }
}
