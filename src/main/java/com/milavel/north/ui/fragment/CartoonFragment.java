/*
 * Shows a two-pane catalogue: groups on the left and the books of the selected group on the right,
 * paged by load-more. query fetches the groups with tag 100015. onSucceed caches them and calls
 * updateView, which picks the group named by the activity's "name" extra, stores its id and type,
 * and calls queryDeil for the books with tag 100016. Book pages go to setAdapter, which replaces
 * or appends to recommends depending on isRefresh. The click handler, the load-more callback and
 * queryDeil share pageNum, isRefresh, group_id and type, so these must be set before queryDeil
 * runs. Offline, the cached groups and book page are shown.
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

public class CartoonFragment extends BaseFragment implements NetWorkListener, LoadMoreListener {
    private RecyclerView rv_ranking;
    private RecyclerView rv_left;
    private CacheDiskUtils cacheDiskUtils;
    private NoDataView mNoDataView;
    private boolean isSelect;//是否找到选中
    private String group_id;
    /**
     * Empty until updateView copies the chosen group's type into it; queryDeil sends it as "type".
     */
    private String type = "";
    private int index;
    /**
     * Adapter for the left group list; it is built on the first updateView that has data and
     * reused afterwards.
     */
    private RankAdapter boyAdapter;
    private List<BookFinishBean.Data> beanList = new ArrayList<>();
    private List<GroupVo1> recommends = new ArrayList<>();

    private BookFinishBean bookFinishBeans;
    private AdmissionTsAdapter admissionNewAdapter;
    /**
     * True while further pages are loading, so setAdapter appends; false after a group is chosen,
     * so the list is replaced.
     */
    private boolean isRefresh;
    private String sex = "1";
    private String name = "";
    /**
     * Page number that queryDeil sends: it starts at 1, is reset to 1 on a group click and goes up
     * by one on each load-more.
     */
    private int pageNum = 1;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cartoon, container, false);
            cacheDiskUtils = CacheDiskUtils.getInstance();
            initView();
            loadData();
        }
        return rootView;
    }

    private void initView() {
        mNoDataView = (NoDataView) getView(rootView, R.id.mNoDataView);
        rv_left = (RecyclerView) getView(rootView, R.id.rv_left);
        rv_ranking = (RecyclerView) getView(rootView, R.id.swipe_target);
        // Registers this fragment as the LoadMoreListener of the book list; its onSucceeLoadMore
        // asks for the next page.
        ScrollListener.scrollListerer(rv_ranking, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_left.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        rv_ranking.setLayoutManager(manager1);
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query();
            }
        });

    }

    public void loadData() {

        // Read from the host activity's intent; a missing or empty extra leaves "1".
        sex = getActivity().getIntent().getStringExtra("sex");
        if (Utility.isEmpty(sex)) {
            sex = "1";
        }
        if (NetWorkUtils.isNetWorkAvailable()) {
            query();
        } else {
            recommends = (List<GroupVo1>) cacheDiskUtils.getSerializable("groupVos");
            bookFinishBeans = (BookFinishBean) cacheDiskUtils.getSerializable("bookFinishBeans");
            if (bookFinishBeans != null) {
                // Even offline, this goes on to call queryDeil, so a book request is still sent
                // for the chosen group.
                updateView();
                // A null cache is swapped for an empty list because setAdapter later calls clear
                // and addAll on recommends.
                if (recommends == null)
                    recommends = new ArrayList<>();
                if (recommends != null && recommends.size() > 0) {
                    setAdapter1();
                }
                mNoDataView.setVisibility(View.GONE);

            } else {
                if (recommends == null)
                    recommends = new ArrayList<>();
                mNoDataView.setVisibility(View.VISIBLE);
            }

        }

    }

    private void query() {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("sex", "1");
        params.put("type", "1");
        okHttpModel.get(Api.GET_FICATION_NEW, params, 100015, this);
    }

    //查询当前分组的书籍列表
    private void queryDeil() {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("sex", "1");
        params.put("type", type);
        params.put("page", pageNum + "");
        params.put("group_id", group_id);
        okHttpModel.get(Api.GET_FICATION_GETLIST, params, 100016, this);
    }

    private void updateView() {
        // Optional id of the group to open first, compared as text with each group's id.
        name = getActivity().getIntent().getStringExtra("name");

        beanList = bookFinishBeans.getData();
        if (beanList != null && beanList.size() > 0) {
            if (!Utility.isEmpty(name)) {
                isSelect = false;
                // The loop does not break, so if two groups share the id, the later one wins. E.g.
                // ids "3", "7", "9" with name "7" give index 1 and group_id "7".
                for (int i = 0; i < beanList.size(); i++) {
                    if (name.equals(beanList.get(i).getId() + "")) {
                        index = i;
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    group_id = beanList.get(index).getId();
                    type = beanList.get(index).getType();
                } else {
                    // No match falls back to the first group, as when no name is given.
                    group_id = beanList.get(0).getId();
                    type = beanList.get(0).getType();
                }

            } else {
                group_id = beanList.get(0).getId();
                type = beanList.get(0).getType();
            }

            if (boyAdapter == null) {

                boyAdapter = new RankAdapter(getActivity(), beanList);
                if (isSelect) {
                    boyAdapter.setSelectedItem(index);
                } else {
                    boyAdapter.setSelectedItem(0);
                }

                rv_left.setAdapter(boyAdapter);
            } else {
                // On later calls, the existing adapter gets the new list and selects index, which
                // still holds the last match found (0 if nothing ever matched).
                boyAdapter.setData(beanList);
                boyAdapter.setSelectedItem(index);
            }

        }
        //没有分组数据时不再继续
        if (boyAdapter == null) {
            // With an empty group list and no earlier adapter, no listener is set and no book
            // query is sent.
            return;
        }
        // A group click resets paging to page 1 in replace mode before asking for that group's
        // books.
        boyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boyAdapter.setSelectedItem(i);
                boyAdapter.notifyDataSetChanged();
                group_id = beanList.get(i).getId();
                type = beanList.get(i).getType();
                isRefresh = false;
                pageNum = 1;
                queryDeil();

            }
        });
        // Loads the books for the group chosen above, using the current pageNum.
        queryDeil();

    }

    private void setAdapter(List<GroupVo1> list) {
        mNoDataView.setVisibility(View.GONE);
        // Replace mode clears recommends and builds a new adapter; append mode adds to the list,
        // so 10 items plus a second page of 10 leave 20. Append mode relies on an adapter made by
        // an earlier call.
        if (!isRefresh) {
            recommends.clear();
            recommends.addAll(list);
            admissionNewAdapter = new AdmissionTsAdapter(getActivity(), recommends);
            rv_ranking.setAdapter(admissionNewAdapter);

        } else {
            recommends.addAll(list);
            admissionNewAdapter.setData(recommends);
        }
        // The listener reads recommends at click time, so positions match the combined list; it
        // passes author and title to BookDetailsActivity.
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
     * Offline display: a fresh adapter over recommends as read from the cache, with no paging
     * state.
     */
    private void setAdapter1() {
        mNoDataView.setVisibility(View.GONE);
        admissionNewAdapter = new AdmissionTsAdapter(getActivity(), recommends);
        rv_ranking.setAdapter(admissionNewAdapter);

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

    @Override
    public void onSucceed(JSONObject json, int tag, CommonalityModel commonality) {
        if (json != null && commonality != null) {
            if (!Utility.isEmpty(commonality.getStatusCode())) {
                if (!Constants.SUCESSCODE.equals(commonality.getStatusCode())) {
                    ToastUtil.showToast("" + commonality.getErrorDesc());
                } else {
                    switch (tag) {
                        case 100015:
                            bookFinishBeans = JsonParse.getbookFinishBeanJSON(json);
                            if (bookFinishBeans != null) {
                                // The group list is cached before updateView runs, so an offline
                                // start can rebuild the left list.
                                cacheDiskUtils.put("bookFinishBeans", bookFinishBeans);

                                updateView();
                            }
                            break;
                        case 100016:

                            List<GroupVo1> groupVos = JsonParse.getBookGroupVoJson1(json);
                            if (groupVos != null && groupVos.size() > 0) {
                                // Only the page just received is cached, not the combined list, so
                                // offline shows the latest non-empty page.
                                cacheDiskUtils.put("groupVos", (Serializable) groupVos);
                                setAdapter(groupVos);
                            }
                            // The "no more data" toast appears only when a load-more page (2 or
                            // later) comes back empty; pageNum stays at that empty page's number.
                            if ((groupVos == null || groupVos.size() == 0) && isRefresh && pageNum > 1) {
                                ToastUtil.showToast("无更多数据");
                            }

                            break;
                    }


                }

            }

        }
        // Closes the dialog for every response, including errors and empty pages.
        stopProgressDialog();
    }


    @Override
    public void onFail() {
        stopProgressDialog();

    }

    @Override
    public void onError(Exception error) {
        stopProgressDialog();

    }

    //加载更多
    @Override
    public void onSucceeLoadMore() {
        // E.g. on page 1 this sets pageNum to 2 and asks again for the same group and type in
        // append mode.
        isRefresh = true;
        pageNum = pageNum + 1;
        queryDeil();
    }
}
