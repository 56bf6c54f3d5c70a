/*
 * Shows a two-pane book browser, with a left list of groups and a right list of the books in the
 * selected group, and pages through books by scrolling. query fetches the group list as request
 * 100015. updateView picks a group, either the one whose id matches the activity's "name" extra or
 * the first, binds the left adapter and calls queryDeil for that group's page as request 100016.
 * onSucceed caches both responses on disk under "bookFinishBeans1" and "groupVos1", and loadData
 * reads them back when there is no network. pageNum, isRefresh, group_id and type are shared by
 * the group click handler, onSucceeLoadMore and setAdapter, which decide whether a page replaces
 * the book list or extends it.
 */
package com.milavel.north.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.north.xstt.R;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.AdmissionTsAdapter;
import com.milavel.north.adapter.RankAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.BookFinishBean;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.GroupVo1;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.ScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements NetWorkListener, LoadMoreListener {
    private RecyclerView rv_left, rv_ranking;
    private AdmissionTsAdapter admissionNewAdapter;
    private RankAdapter boyAdapter;
    private NoDataView mNoDataView;
    /**
     * True only when the "name" extra matched a group id in the last updateView, and decides which
     * group row is highlighted.
     */
    private boolean isSelect;
    private String name = "";
    private List<GroupVo1> recommends = new ArrayList<>();
    /**
     * Position of the matched group; it keeps its previous value when no group matches.
     */
    private int index;
    private String sex = "1";
    private String group_id, type;
    private View rootView;
    /**
     * Page number sent as "page". A group click resets it to 1, and each load-more raises it by
     * one.
     */
    private int pageNum = 1;
    /**
     * False means the next page replaces the book list; true means the page is appended to it.
     */
    private boolean isRefresh;
    private BookFinishBean bookFinishBeans;
    private List<BookFinishBean.Data> beanList = new ArrayList<>();
    private CacheDiskUtils cacheDiskUtils;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            cacheDiskUtils = CacheDiskUtils.getInstance();
            initView();
            loadData();
        }
        return rootView;
    }
    /**
     * 数据加载
     */
    private void loadData() {
        // Falls back to "1" when the activity was started without a "sex" extra.
        sex = getActivity().getIntent().getStringExtra("sex");
        if (Utility.isEmpty(sex)) {
            sex = "1";
        }
        // With a network the cache is not read, and the fresh group list reaches updateView
        // through onSucceed.
        if (NetWorkUtils.isNetWorkAvailable()) {
            query();
        } else {
            recommends = (List<GroupVo1>) cacheDiskUtils.getSerializable("groupVos1");
            bookFinishBeans = (BookFinishBean) cacheDiskUtils.getSerializable("bookFinishBeans1");
            // Offline, a cached group list is required to show anything, and the cached book page
            // is bound only when it is non-empty. updateView still calls queryDeil here, which
            // sends a request for the selected group.
            if (bookFinishBeans != null) {
                if (recommends == null) {
                    // No page is cached; setAdapter calls clear and addAll on recommends when a
                    // page request later succeeds.
                    recommends = new ArrayList<>();
                }
                updateView();
                if (recommends != null && recommends.size() > 0) {
                    setAdapter1();
                }
                mNoDataView.setVisibility(View.GONE);
            } else {
                if (recommends == null) {
                    recommends = new ArrayList<>();
                }
                mNoDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView(){
        mNoDataView = (NoDataView) getView(rootView, R.id.mNoDataView);
        rv_left = (RecyclerView) getView(rootView, R.id.rv_left);
        rv_ranking = (RecyclerView) getView(rootView, R.id.swipe_target);
        // Registers this fragment as the LoadMoreListener for rv_ranking; its callback is
        // onSucceeLoadMore.
        ScrollListener.scrollListerer(rv_ranking,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_left.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManagers = new LinearLayoutManager(getContext());
        rv_ranking.setLayoutManager(layoutManagers);

        // The retry text on the empty-state view refetches the group list without checking the
        // network.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
    }
    private  void query(){
        // The dialog is closed in onSucceed, onFail or onError.
        showProgressDialog(getActivity(), false);
        Map<String,String> map= okHttpModel.getParams();
        map.put("sex","2");
        map.put("type","1");
        okHttpModel.get(Api.GET_FICATION_NEW, map, 100015, this);
    }
    /**
     * Needs group_id and type to have been set by updateView or by a group click, and takes the
     * page from pageNum.
     */
    private  void queryDeil(){
        showProgressDialog(getActivity(), false);
        Map<String,String> map= okHttpModel.getParams();
        map.put("sex", "2");
        map.put("type", type);
        map.put("page", "" + pageNum);
        map.put("group_id", group_id);
        okHttpModel.get(Api.GET_FICATION_GETLIST, map, 100016, this);
    }

    /**
     * Compares the "name" extra with each group id as text. For example, ids 5, 8 and 12 with name
     * "8" select index 1. The loop does not stop at a match, so the last matching position wins.
     */
    private void updateView() {
        name = getActivity().getIntent().getStringExtra("name");
        beanList = bookFinishBeans.getData();
        if (beanList != null && beanList.size() > 0) {
            if (!Utility.isEmpty(name)) {
                isSelect = false;
                for (int i = 0; i < beanList.size(); i++) {
                    if (name.equals("" + beanList.get(i).getId())) {
                        index = i;
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    group_id = beanList.get(index).getId();
                    type = beanList.get(index).getType();
                } else {
                    group_id = beanList.get(0).getId();
                    type = beanList.get(0).getType();
                }
            } else {
                group_id = beanList.get(0).getId();
                type = beanList.get(0).getType();
            }
            // The first call creates the adapter with the chosen row; later calls reuse it with
            // the new list and index.
            if (boyAdapter == null) {
                boyAdapter = new RankAdapter(getContext(), beanList);
                if (isSelect){
                    boyAdapter.setSelectedItem(index);
                }else{
                    boyAdapter.setSelectedItem(0);
                }
                rv_left.setAdapter(boyAdapter);
            } else {
                boyAdapter.setData(beanList);
                boyAdapter.setSelectedItem(index);
            }
        } else {
            // An empty or missing group list leaves no group to select or load.
            return;
        }
        // A group click returns to page 1 in replace mode before it loads the group.
        boyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boyAdapter.setSelectedItem(position);
                boyAdapter.notifyDataSetChanged();
                group_id = beanList.get(position).getId();
                type = beanList.get(position).getType();
                isRefresh = false;
                pageNum = 1;
                queryDeil();
            }
        });
        // Loads page pageNum of the chosen group on every call that reaches this point.
        queryDeil();
    }

    /**
     * In replace mode a new adapter is built over recommends; in append mode the existing adapter
     * receives the longer list. recommends is never null here, because the field starts as an
     * empty list and loadData replaces a null cache read with a new list.
     */
    private void setAdapter(List<GroupVo1> recommend) {
        mNoDataView.setVisibility(View.GONE);
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(recommend);
            admissionNewAdapter = new AdmissionTsAdapter(getContext(), recommends);
            rv_ranking.setAdapter(admissionNewAdapter);
        } else {
            recommends.addAll(recommend);
            admissionNewAdapter.setData(recommends);
            rv_ranking.setScrollY(300);
        }
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("author", recommends.get(position).getAuthor());
                intent.putExtra("title", recommends.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the cached recommends as they are and leaves the paging state alone.
     */
    private void setAdapter1() {
        mNoDataView.setVisibility(View.GONE);
        admissionNewAdapter = new AdmissionTsAdapter(getContext(), recommends);
        rv_ranking.setAdapter(admissionNewAdapter);
        admissionNewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("author", recommends.get(position).getAuthor());
                intent.putExtra("title",  recommends.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
        if (jsonObject == null || commonalityModel == null ||
                Utility.isEmpty(commonalityModel.getStatusCode())) {
            stopProgressDialog();
            return;
        }
        // A non-success status shows the server's error text, and the dialog is still closed
        // below.
        if (!Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            ToastUtil.showToast("" + commonalityModel.getErrorDesc());
        } else {
            switch (requestCode) {
                case 100015:
                    bookFinishBeans = JsonParse.getbookFinishBeanJSON(jsonObject);
                    if (bookFinishBeans != null) {
                        cacheDiskUtils.put("bookFinishBeans1",bookFinishBeans);
                        updateView();
                    }
                    break;
                case 100016:
                    List<GroupVo1> recommend = JsonParse.getBookGroupVoJson1(jsonObject);
                    cacheDiskUtils.put("groupVos1",(Serializable)recommend);

                    setAdapter(recommend);
                    // The "no more data" toast appears only for an empty page reached through
                    // load-more, for example pageNum 3 after two scrolls; an empty first page of a
                    // group shows no toast.
                    if ((recommend == null || recommend.size() == 0) && isRefresh) {
                        if (pageNum > 1) {
                            ToastUtil.showToast("无更多数据");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        stopProgressDialog();
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onSucceeLoadMore() {
        // Flags append mode and asks for the next page; pageNum stays raised even if that request
        // fails.
        isRefresh = true;
        pageNum++;
        queryDeil();
    }
}
