/*
 * Shows a two-column grid of category entries requested with type 3 and sex 3, preferring the disk
 * cache under the key "tabbi" over the network. loadData reads the cache first, and only when it
 * is empty and the network is up does query send request 100003. onSucceed parses the successful
 * response, caches it and binds it through setAdpater. The layout is inflated once and kept in
 * rootView, so initView and the first loadData run only on the first onCreateView, while onResume
 * calls loadData again on every resume. A tap on an entry opens BooksActivity with the entry's
 * position as the "type" extra and a fixed "position" extra of "2".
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
import com.milavel.north.adapter.NewBook2Adapter;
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
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.NoDataView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TanbiFragment extends BaseFragment implements NetWorkListener {
    private CacheDiskUtils aCache;
    /**
     * Replaced wholesale by the cache read or by the parsed response; the code treats a null value
     * as no data.
     */
    private List<TypeInfo> beanList=new ArrayList<>();
    /**
     * Set by the first onCreateView; the null check there stops a second inflate and a second
     * initView when the view is requested again.
     */
    private View rootView;
    private RecyclerView mRecyclerView;
    private NoDataView mNoDataView;
    private NewBook2Adapter newBooksAdapter;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_book_boy,container,false);
            aCache= CacheDiskUtils.getInstance();
            initView();
            loadData();
        }
        return rootView;
    }
    /**
     * 数据加载
     */
    private void loadData(){
        //先拿本地的  没有的话才去请求接口 有网络 再去请求接口 并存入本地
        beanList = (List<TypeInfo>) aCache.getSerializable("tabbi");
        // A null or empty cache falls through to the network branch, and with no network only the
        // empty-state view is shown and no request is sent.
        if (beanList != null && beanList.size()>0){
            setAdpater();
        }else {
            if(NetWorkUtils.isNetWorkAvailable()){
                query();
            }else{
                mNoDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView(){
        mNoDataView=(NoDataView)getView(rootView,R.id.mNoDataView);
        mRecyclerView=(RecyclerView)getView(rootView,R.id.mRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The retry text on the empty-state view reissues the request without checking the network
        // first.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
    }
    private  void query(){
        Map<String,String> map= okHttpModel.getParams();
        map.put("type","3");
        map.put("sex","3");
        // 100003 is the request code that onSucceed switches on, and this fragment is the
        // listener.
        okHttpModel.get(Api.GET_TXT_GETLIST, map, 100003, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        // Null input, a missing status or a non-success status leaves the screen unchanged;
        // nothing shows the empty-state view on these paths. onError and onFail show it.
        if (jsonObject == null || commonalityModel == null ||
                Utility.isEmpty(commonalityModel.getStatusCode())){
            return;
        }
        if (!Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){
            return;
        }
        switch (requestCode){
            case 100003:
                //记录类型
                beanList= JsonParse.getSortTypeJSON(jsonObject);
                // An empty parse writes nothing to the cache and leaves the current adapter in
                // place.
                if (beanList != null && beanList.size()>0) {
                    aCache.put("tabbi",(Serializable) beanList);
                    setAdpater();
                }
                break;
        }
    }


    /**
     * Builds a new adapter over the current beanList on each call and hides the empty-state view.
     * The click position is sent as text, so position 4 becomes type "4".
     */
    public void setAdpater(){
        mNoDataView.setVisibility(View.GONE);
        newBooksAdapter = new NewBook2Adapter(getContext(), beanList);
        mRecyclerView.setAdapter(newBooksAdapter);
        newBooksAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BooksActivity.class);
                intent.putExtra("type","" + position);
                intent.putExtra("position","2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onError(Exception e) {
        mNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFail() {
        mNoDataView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("TanbiFragment");
        // Runs on every resume, so after the first successful fetch the grid is rebuilt from disk
        // and no request is sent.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("TanbiFragment");
    }
}
