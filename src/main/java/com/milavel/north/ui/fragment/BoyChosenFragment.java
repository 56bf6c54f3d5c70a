/*
 * Fetches the ChooseVo picks for one sex code and shows them in a RecyclerView, or shows a
 * disk-cached copy when the device is offline. onCreateView builds the view once, restores the
 * code from the arguments and calls loadData, which either calls query or reads the cache. query
 * sends the code with tag 100017. onSucceed checks the status, parses and caches the list, then
 * hands it to updateView. Every network callback closes the progress dialog that query opened.
 */
package com.milavel.north.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.north.xstt.R;
import com.milavel.north.adapter.ChoosenAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.ChooseVo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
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
 * Lists picks for one sex, sent to the server as "type". Online it fetches; offline it shows the
 * last list saved for that sex under the cache key "choose" plus the sex code.
 */
public class BoyChosenFragment extends BaseFragment implements NetWorkListener {
    private RecyclerView rv_admission;
    /**
     * This code is sent with each request and appended to the cache key; a page made with the
     * empty constructor and no arguments keeps 0.
     */
    public int type;
    private NoDataView mNoDataView;
    /**
     * Replaced wholesale by the cache read or the parsed response, so it can become null;
     * updateView checks for that.
     */
    private List<ChooseVo> chooseVo = new ArrayList<>();
    private ChoosenAdapter choosenAdapter;
    private CacheDiskUtils aCache;
    private View rootView;


    public BoyChosenFragment() {

    }

    /**
     * Takes the sex code. It is kept in the arguments too, so a page that the system recreates with
     * the empty constructor gets it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BoyChosenFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a second onCreateView call on the same instance returns it
        // without loading data again.
        if (rootView == null) {
            if (getArguments() != null) {
                type = getArguments().getInt("type");
            }
            rootView = inflater.inflate(R.layout.fragment_chosen_boy, container, false);
            aCache = CacheDiskUtils.getInstance();
            initView();
            loadData();

        }
        return rootView;
    }

    private void loadData() {
        if (NetWorkUtils.isNetWorkAvailable()) {
            query();
        } else {
            // The cache key carries the sex code, so each page shows its own saved list.
            chooseVo = (List<ChooseVo>) aCache.getSerializable("choose" + type);
            // Null means nothing has been cached for this code yet, so the no-data view with its
            // refresh button is shown instead.
            if (chooseVo != null) {
                mNoDataView.setVisibility(View.GONE);
                updateView();
            } else {

                mNoDataView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initView() {
        mNoDataView = (NoDataView) getView(rootView, R.id.mNoDataView);
        rv_admission = (RecyclerView) getView(rootView, R.id.rv_admission);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_admission.setLayoutManager(manager);
        rv_admission.setNestedScrollingEnabled(false);
        // The refresh button always goes to the network, even when loadData found no connection.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query();
            }
        });
    }

    private void updateView() {

        // Only a non-empty list replaces the adapter; an empty or null list leaves whatever was
        // shown before.
        if (chooseVo != null && chooseVo.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            choosenAdapter = new ChoosenAdapter(this, chooseVo);
            rv_admission.setAdapter(choosenAdapter);
            choosenAdapter.notifyDataSetChanged();
        }
        // Runs on the offline path too, where no dialog was opened.
        stopProgressDialog();

    }

    private void query() {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        // The int code is sent as its decimal text, so 2 becomes "2".
        params.put("sex", type + "");
        okHttpModel.get(Api.GET_SELECT_GETLIST, params, 100017, this);
    }

    @Override
    public void onSucceed(JSONObject json, int tag, CommonalityModel commonality) {
        if (json != null && commonality != null) {
            // A missing status code skips all handling silently; a status code that is present but
            // not the success code shows the server's error text instead.
            if (!Utility.isEmpty(commonality.getStatusCode())) {
                if (!Constants.SUCESSCODE.equals(commonality.getStatusCode())) {
                    ToastUtil.showToast(commonality.getErrorDesc());
                } else {
                    if (tag == 100017) {
                        chooseVo = JsonParse.getBookChosenJson(json);
                        // Written under the same key loadData reads, e.g. "choose1" for code 1, so
                        // the next offline start shows this list.
                        aCache.put("choose" + type, (Serializable) chooseVo);
                        if (chooseVo != null) {
                            updateView();
                        }
                    }

                }


            }
        }
        // Reached for every response, so the dialog closes even on an error status; on success,
        // updateView has already called it once.
        stopProgressDialog();
    }

    @Override
    public void onFail() {
        // Failures only close the dialog; the list keeps its previous contents and no message is
        // shown.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();
    }
}
