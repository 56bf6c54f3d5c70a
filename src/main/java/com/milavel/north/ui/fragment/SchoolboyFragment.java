/*
 * Shows a two-column grid of categories fetched with sex "1", with a disk-cached copy under the
 * key "boy" for offline use. On first creation the cache is prepared, the views are set up once,
 * and loadData chooses a path. When online it requests the list; when offline it shows a non-empty
 * cached list; otherwise it shows the no-data view. A successful non-empty response of type 100003
 * replaces beanList, caches it and rebuilds the adapter, while a non-success status shows the
 * server's error text. Tapping a cell opens BooksActivity with the cell index as "type" and "0" as
 * "position".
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
import com.milavel.north.adapter.NewBooksAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.TypeInfo;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BooksActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.NoDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：男生
 */
public class SchoolboyFragment extends BaseFragment implements NetWorkListener {


    /**
     * Cached root view; it is non-null once setup has run, so later onCreateView calls skip
     * inflation and loading.
     */
    private View rootView;

    private NoDataView mNoDataView;
    private RecyclerView mRecyclerView;
    private CacheDiskUtils aCache;
    private NewBooksAdapter newBooksAdapter;
    /**
     * Replaced by the cache read in loadData and again by each successful response; setAdpater
     * builds its adapter from this field.
     */
    private List<TypeInfo> beanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_boy, container, false);
            // The cache is obtained before initView here, but only loadData needs it.
            aCache = CacheDiskUtils.getInstance();
            initView();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // Unchecked cast of the entry stored under "boy"; the result is null if none exists.
        beanList = (List<TypeInfo>) aCache.getSerializable("boy");
        // When online the cached list is kept but not shown, so the grid stays empty until the
        // response arrives.
        if (NetWorkUtils.isNetWorkAvailable()) {
            query();
        } else if (null != beanList && beanList.size() > 0) {
            setAdpater();
        } else {
            // Offline with nothing cached, the no-data view offers a refresh button.
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to count the time this page is visible.
        MobclickAgent.onPageStart("SchoolboyFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolboyFragment");
    }

    private void initView() {
        mNoDataView = (NoDataView) getView(rootView, R.id.mNoDataView);
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // The refresh button retries the request directly, whether or not the device is online.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });

    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        // type "2" plus sex "1" selects the boys' list; the code 100003 is echoed back as the type
        // argument of onSucceed.
        params.put("type", "2");
        params.put("sex", "1");
        okHttpModel.get(Api.GET_TXT_GETLIST, params, 100003, this);
    }

    @Override
    public void onSucceed(JSONObject result, int type, CommonalityModel common) {
        if (null != result && null != common && !Utility.isEmpty(common.getStatusCode())) {
            // Only a success status is parsed; a success whose type is not 100003 is ignored.
            if (Constants.SUCESSCODE.equals(common.getStatusCode())) {
                if (type == 100003) {
                    beanList = JsonParse.getSortTypeJSON(result);
                    if (null != beanList && beanList.size() > 0) {
                        // Caching happens only for a non-empty list, so an empty reply keeps the
                        // previous offline copy.
                        aCache.put("boy", (Serializable) beanList);
                        setAdpater();
                    }
                }
            } else {
                // Appending "" turns a null error description into the text "null" rather than
                // passing null to the toast.
                ToastUtil.showToast(common.getErrorDesc() + "");
            }
        }
        // Runs for every success callback, including ones rejected by the checks above.
        stopProgressDialog();
    }

    public void setAdpater() {
        // Hides the no-data view before the grid is filled.
        mNoDataView.setVisibility(View.GONE);
        newBooksAdapter = new NewBooksAdapter(getContext(), beanList);
        mRecyclerView.setAdapter(newBooksAdapter);

        newBooksAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BooksActivity.class);
                // The cell index is sent as text, for example the first cell sends "0"; "position"
                // "0" marks this tab, against "1" in SchoolGirlFragment.
                intent.putExtra("type", position + "");
                intent.putExtra("position", "0");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onFail() {
        // Failure and error only close the progress dialog; the grid and no-data view keep their
        // current state.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }
}
