/*
 * Builds the featured home screen: it inflates one cached view, wires its buttons, and sends
 * several HTTP requests whose responses all arrive in onSucceed. onSucceed dispatches on the
 * request code to fill a banner, a timed free-book grid, a hot-book header and grid, a new-book
 * list and a recommendation grid. Some responses chain the next request: the hot-book result
 * triggers the new-book query, and the favourites result triggers a detail query for its first
 * book. Each list lives in a field that both its adapter and its item click listener read, so
 * clicks resolve positions against the trimmed lists. Buttons open other screens through intents,
 * and the share button opens a dialog whose callback sends a web page card through the WeChat API
 * registered at start-up.
 */
package com.milavel.north.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.Interface.WeChatListener;
import com.milavel.north.adapter.HotAdapter;
import com.milavel.north.adapter.HotTimeAdapter;
import com.milavel.north.adapter.LoveAdapter;
import com.milavel.north.adapter.NewAdmissionAdapter;
import com.milavel.north.bannerView.BannerAdapter;
import com.milavel.north.bannerView.BannerView;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.bean.BannerVo;
import com.milavel.north.bean.BookBean;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.Recommend;
import com.milavel.north.bean.ShareInfo;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.BookRankActivity;
import com.milavel.north.ui.BooksEndActivity;
import com.milavel.north.ui.LikePayActivity;
import com.milavel.north.ui.LoveActivity;
import com.milavel.north.ui.NewActivity;
import com.milavel.north.ui.SchoolboyActivity;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DataUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.DialogUtils;
import com.milavel.north.weight.TimerTextView;
import com.milavel.north.wxapi.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 描述    精选界面
 */


public class ChosenFragment extends BaseFragment implements NetWorkListener, View.OnClickListener, WeChatListener {


    /**
     * Inflated once and reused, so a recreated view keeps its widgets and adapters, and the
     * start-up requests are not sent again.
     */
    private View rootView;

    private BannerView mBannerView;

    /**
     * Replaced by each successful banner response; the banner adapter reads this field directly
     * for its count, images and clicks.
     */
    private List<BannerVo> bannerVos = new ArrayList<>();

    private TextView text_title, text_content, text_love;

    private ImageView iv_logo;

    private TextView text_search, text_share;

    private TextView text_name;

    private TextView text_newbook;

    private TextView text_man;

    private TextView text_sort;

    private TextView text_chosen;

    private TextView text_hight, text_dime;

    private TextView text_right_chose;

    private TextView text_men;

    private RecyclerView mRecyclerView;

    private RecyclerView rv_admission, rv_search;
    private RecyclerView rv_new;
    private RelativeLayout rl_love;

    /**
     * Filled by both the recommendation response and the detail response, so whichever arrives
     * last decides what the grid and its click listener see.
     */
    private List<Recommend> recommends = new ArrayList<>();

    private List<Recommend> recommendList = new ArrayList<>();

    /**
     * After setHotAdapter runs, holds the hot books minus the first one, capped at six.
     */
    private List<Recommend> hotList = new ArrayList<>();

    private List<Recommend> newList = new ArrayList<>();

    private HotTimeAdapter admissionAdapter;

    private HotAdapter hotAdapter;

    private LoveAdapter loveAdapter;

    private NewAdmissionAdapter newAdapter;

    private TimerTextView text_time;


    private LinearLayout ll_choosen;

    /**
     * Hot book shown in the header card; the header click opens its details, and it stays null
     * until the first hot response arrives.
     */
    Recommend recommend;

    private IWXAPI api;

    /**
     * Share dialog handed back by the WeChat callback, kept so onResume can dismiss it after
     * returning from WeChat.
     */
    private Dialog dialog;


    private ShareInfo shareInfo;
    /**
     * Loaded in initData; the share callback picks a random index from 0 to 6, so it needs at
     * least seven entries.
     */
    private List<ShareInfo> shareInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only on the first call. initView must run before initData and query,
        // because their responses write into the widgets it looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chosen, container, false);
            initView();
            initData();
            query();
        }
        return rootView;
    }

    private void initData() {
        // The API object is created and registered before any share request can be sent from
        // onSucceeWeChatListener.
        api = WXAPIFactory.createWXAPI(getContext(), Constants.APP_ID);

        api.registerApp(Constants.APP_ID);

        shareInfos = DataUtils.getShareInfos();

        // The favourites response decides whether the personalised section is shown, and it leads
        // to the detail query.
        queryAdvertCommact();

        bookQuery();

        // The new-book query is sent only after this hot query succeeds, from the 100005 branch of
        // onSucceed.
        HotQuery();

    }


    public void initView() {
        text_right_chose = (TextView) getView(rootView, R.id.text_right_chose);
        text_dime = (TextView) getView(rootView, R.id.text_dime);
        text_hight = (TextView) getView(rootView, R.id.text_hight);
        rl_love = (RelativeLayout) getView(rootView, R.id.rl_love);
        text_share = (TextView) getView(rootView, R.id.text_share);
        ll_choosen = (LinearLayout) getView(rootView, R.id.ll_choosen);
        text_chosen = (TextView) getView(rootView, R.id.text_chosen);
        text_man = (TextView) getView(rootView, R.id.text_man);
        text_men = (TextView) getView(rootView, R.id.text_men);
        text_sort = (TextView) getView(rootView, R.id.text_sort);
        text_name = (TextView) getView(rootView, R.id.text_name);
        text_title = (TextView) getView(rootView, R.id.text_title);
        text_content = (TextView) getView(rootView, R.id.text_content);
        iv_logo = (ImageView) getView(rootView, R.id.iv_logo);
        text_newbook = (TextView) getView(rootView, R.id.text_newbook);
        text_love = (TextView) getView(rootView, R.id.text_love);
        text_search = (TextView) getView(rootView, R.id.text_search);
        rv_new = (RecyclerView) getView(rootView, R.id.rv_new);
        rv_search = (RecyclerView) getView(rootView, R.id.rv_search);
        text_time = (TimerTextView) getView(rootView, R.id.text_time);
        mBannerView = (BannerView) getView(rootView, R.id.bannerView);
        rv_admission = (RecyclerView) getView(rootView, R.id.rv_admission);
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        // Three of the lists use three-column grids, each with its own layout manager, because a
        // manager can be attached to only one RecyclerView.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_admission.setLayoutManager(gridLayoutManager);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 3);
        rv_search.setLayoutManager(gridLayoutManager2);
        // The new-book list is a single vertical column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_new.setLayoutManager(linearLayoutManager);

        // Every listener goes to onClick, which switches on the view id.
        text_search.setOnClickListener(this);
        text_love.setOnClickListener(this);
        text_newbook.setOnClickListener(this);
        text_sort.setOnClickListener(this);
        text_chosen.setOnClickListener(this);
        text_man.setOnClickListener(this);
        text_men.setOnClickListener(this);
        ll_choosen.setOnClickListener(this);
        text_share.setOnClickListener(this);
        text_right_chose.setOnClickListener(this);

    }

    /**
     * Request code 100001 loads the banner; its success also triggers another free-book query.
     */
    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.POST_COMPANY_INFO, params, 100001, this);
    }

    private void queryAdvertCommact() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FAVORITES_HP, params, 100020, this);
    }

    /**
     * Request code 100003; its response replaces recommends and rebuilds the recommendation grid.
     */
    private void queryAdvertisement() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND, params, 100003, this);
    }

    private void bookQuery() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FREEBOOK, params, 100004, this);
    }

    //查询热书
    private void HotQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // Requests the first page of ten; setHotAdapter uses one for the header and at most six
        // for the grid.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        okHttpModel.get(HttpApi.GET_HOT, params, 100005, this);
    }

    //查询新书
    private void newQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // Requests the first page of ten; setNewAdapter may drop two of them.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        okHttpModel.get(HttpApi.GET_NEW, params, 100006, this);
    }

    /**
     * Shows a blocking progress dialog that onSucceed, onFail or onError closes; the id is
     * appended to the path, not sent as a parameter.
     */
    private void queryDeil(String id) {
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND_DEIL + id, params, 100011, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObjects, int what, CommonalityModel responseVo) {
        // Replies with a null body or a missing status code are ignored silently. Any other status
        // than the success code shows the server's error text as a toast.
        if (jsonObjects != null && responseVo != null && !Utility.isEmpty(responseVo.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(responseVo.getStatusCode())) {
                switch (what) {
                    case 100001:
                        //滾动图
                        bookQuery();
                        bannerVos = JsonParse.getAddListJson(jsonObjects);
                        // An empty or missing banner list leaves the banner with its previous
                        // content.
                        if (bannerVos != null && bannerVos.size() > 0) {
                            updateBanner();
                        }
                        break;
                    case 100003:
                        recommends = JsonParse.getRecommendJson(jsonObjects);
                        if (recommends != null && recommends.size() > 0) {
                            setAdapter();
                        }
                        break;
                    case 100004:
                        recommendList = JsonParse.getRecommendJson1(jsonObjects);
                        if (recommendList != null && recommendList.size() > 0) {
                            setAdapter1();
                        }
                        break;
                    case 100005:
                        // The new-book request is chained here, so it runs only when the hot query
                        // succeeded.
                        newQuery();
                        hotList = JsonParse.getRecommendJson1(jsonObjects);
                        if (hotList != null && hotList.size() > 0) {
                            setHotAdapter();
                        }
                        break;
                    case 100006:
                        newList = JsonParse.getRecommendJson1(jsonObjects);
                        if (newList != null && newList.size() > 0) {
                            setNewAdapter();
                        }
                        break;
                    case 100011:
                        recommends = JsonParse.getRecommendJson(jsonObjects);
                        if (recommends != null && recommends.size() > 0) {
                            setAdapter();
                        } else if (loveAdapter != null) {
                            loveAdapter.setData(null);
                        }
                        break;
                    case 100020:
                        List<BookBean> bookBeans = JsonParse.getReadJSON(jsonObjects);
                        if (bookBeans != null && bookBeans.size() > 0) {
                            // Only the first favourite is used: its resource id drives the detail
                            // query, and the section headers become visible.
                            queryDeil(bookBeans.get(0).getResource().getId());
                            rl_love.setVisibility(View.VISIBLE);
                            text_hight.setVisibility(View.VISIBLE);
                            text_dime.setVisibility(View.VISIBLE);
                        } else {
                            text_dime.setVisibility(View.GONE);
                            rl_love.setVisibility(View.GONE);
                            text_hight.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtil.showToast(responseVo.getErrorDesc());
            }
        }
        // Runs for every reply, including ignored and failed ones, so a dialog opened by queryDeil
        // is always closed.
        stopProgressDialog();
    }

    private void setNewAdapter() {

        // more than six entries: drop the last two
        if (newList.size() > 6) {
            // Worked example: with 10 entries the loop reaches i = 9, removes index 9 and then
            // index 8, leaving 8. The next i is 10, which is no longer below the size, so only two
            // entries are ever removed.
            for (int i = 0; i < newList.size(); i++) {
                if (newList.size() - 1 == i) {
                    newList.remove(i);
                    newList.remove(i - 1);
                }
            }
        }
        newAdapter = new NewAdmissionAdapter(getContext(), newList);
        rv_new.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                // Only the title and author are passed; the details screen receives no id.
                intent.putExtra("title", newList.get(position).getName()).putExtra("author", newList.get(position).getAuthorName());
                startActivity(intent);
            }
        });

    }

    private void setHotAdapter() {
        // The caller has checked that hotList is not empty, so index 0 exists. The first book
        // fills the header card and is then removed, so the grid starts with the second book.
        recommend = hotList.get(0);
        //资源图片
        GlideUtils.CreateImageRound(recommend.getCoverImg(), iv_logo, 5);
        text_name.setText(recommend.getName());
        text_title.setText(recommend.getAuthorName());
        text_content.setText(recommend.getCcomment());
        hotList.remove(0);

        // Keeps the first six remaining entries. Worked example: with 9 left, i = 6 removes index
        // 6 and i-- makes the loop test index 6 again, until the size is 6 and the loop ends.
        if (hotList.size() > 6) {
            for (int i = 0; i < hotList.size(); i++) {
                if (i + 1 > 6) {
                    hotList.remove(i);
                    i--;
                }
            }
        }

        hotAdapter = new HotAdapter(getContext(), hotList);
        rv_search.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("title", hotList.get(position).getName()).putExtra("author", hotList.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }

    private void setAdapter1() {
        // Removes only the entry at index 3, once, and only if there are at least four. Worked
        // example: 5 books become 4, and the fourth book is gone.
        for (int i = 0; i < recommendList.size(); i++) {
            if (i == 3) {
                recommendList.remove(i);
            }
        }
        admissionAdapter = new HotTimeAdapter(getContext(), recommendList);
        rv_admission.setAdapter(admissionAdapter);
        // Index 0 is present because the caller required a non-empty list and the removal never
        // touches it. The countdown uses the first book's time limit and is stopped in onDestroy.
        text_time.setTimes(recommendList.get(0).getLimittime());
        text_time.beginRun();
        admissionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("title", recommendList.get(position).getName()).putExtra("author", recommendList.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        // A new adapter is made for each response and bound to the current recommends list, which
        // the click listener also reads.
        loveAdapter = new LoveAdapter(getContext(), recommends);
        mRecyclerView.setAdapter(loveAdapter);
        loveAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("title", recommends.get(position).getName()).putExtra("author", recommends.get(position).getAuthorName());
                startActivity(intent);
            }
        });
    }


    private void updateBanner() {
        mBannerView.setGravity(Gravity.CENTER);
        //设置Adapter
        mBannerView.setAdapter(new BannerAdapter() {
            @Override
            public int getCount() {
                // Reads the field at call time, so it always matches the list last given by the
                // banner response.
                return bannerVos.size();
            }

            @Override
            public View getView(final int position, View convertView) {
                ImageView imageView;
                // Recycled views are reused, but a new click listener is set each time, so the
                // captured position follows the page now shown.
                if (convertView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imageView = (ImageView) convertView;
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                        intent.putExtra("title", bannerVos.get(position).getTitle()).putExtra("author", bannerVos.get(position).getAuthor());
                        startActivity(intent);
                    }
                });
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The image URL is trimmed before loading, so surrounding whitespace from the
                // server does not break the request.
                GlideUtils.setImageUrl(bannerVos.get(position).getImgUrl().trim(), imageView);
                return imageView;
            }
        });
        // Looping starts before the scroll duration is set; each page change then animates over
        // 1500 ms.
        mBannerView.startLoop();
        mBannerView.setScrollerDuration(1500);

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
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in setAdapter1; the null check covers a destroy that happens
        // before initView ran.
        if (text_time != null) {
            text_time.stopRun();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the share button, and for the header card before a hot book has loaded,
        // so no activity starts in those cases.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.text_search:
                intent = new Intent(getContext(), SearchActivity.class);
                break;
            case R.id.text_love:
                intent = new Intent(getContext(), LoveActivity.class);
                // LoveActivity and NewActivity get a display title and a string type code;
                // BooksEndActivity also gets an integer sort of 0.
                intent.putExtra("title", "猜你喜欢");
                intent.putExtra("type", "1");
                break;
            case R.id.text_newbook:
                intent = new Intent(getContext(), NewActivity.class);
                intent.putExtra("title", "新书推荐");
                intent.putExtra("type", "2");
                break;
            case R.id.text_sort:
                intent = new Intent(getContext(), BooksEndActivity.class);
                intent.putExtra("sort", 0);
                intent.putExtra("type", "0");
                break;
            case R.id.text_chosen:
                intent = new Intent(getContext(), BookRankActivity.class);
                intent.putExtra("type", "1");
                break;
            // Both entries open SchoolboyActivity and differ only in the type extra, "0" or "1".
            case R.id.text_man:
                intent = new Intent(getContext(), SchoolboyActivity.class);
                intent.putExtra("type", "0");
                break;
            case R.id.text_men:
                intent = new Intent(getContext(), SchoolboyActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.ll_choosen:
                if (recommend != null) {
                    intent = new Intent(getContext(), BookDetailsActivity.class);
                    intent.putExtra("title", recommend.getName()).putExtra("author", recommend.getAuthorName());
                }

                break;
            case R.id.text_share:
                // Does not start an activity; the dialog reports the chosen target back through
                // onSucceeWeChatListener.
                DialogUtils.showWeChatDialog(getActivity(), this);
                break;
            case R.id.text_right_chose:
                intent = new Intent(getContext(), LikePayActivity.class);
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a share dialog left open after switching to WeChat and back.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Refreshes the free books and favourites each time the fragment resumes. On the first
        // resume this repeats the requests already sent from initData.
        bookQuery();
        queryAdvertCommact();
    }

    @Override
    public void onSucceeWeChatListener(int typle, Dialog dialog) {
        this.dialog = dialog;
        Random random = new Random();
        // nextInt(7) yields 0 to 6, so shareInfos must hold at least seven items or get throws.
        int index = random.nextInt(7);
        shareInfo = shareInfos.get(index);
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = "https://share.example/statics/demo/share.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getContent();
        // The thumbnail is decoded from the share item's drawable and scaled to 150 by 150. The
        // full-size bitmap is recycled only after the scaled copy exists.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), shareInfo.getDrawable());
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current milliseconds, which sets
        // requests apart.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Type 1 sends the card to a chat session; any other value posts it to the timeline.
        if (typle == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count as a string; otherwise the type is used as
        // a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
