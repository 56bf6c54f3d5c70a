/*
 * Shows a book's details, looked up on the server by the author and title passed in the intent.
 * From there the user can read the book, add it to the shelf, open its catalog, switch to another
 * source, or open a recommended book. A successful detail response (flag 100001) fills infoBean,
 * and updateView draws it. The chapter list comes from local storage when more than three chapters
 * are cached; otherwise the book page is resolved, and mHandler takes the resulting list as a
 * message with what 1. The source list (flag 100006) feeds chapterAdapter, where picking a source
 * replaces infoBean, sets isUpdate and redraws through updateViewSou.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.adapter.ChapterDeilAdapter;
import com.milavel.north.adapter.NewAdapter1;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.BookRun;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookDetailsActivity extends BaseActivity implements NetWorkListener {
    private NoDataView mNoDataView;

    private RecyclerView mRecyclerView;
    /**
     * Recommended books shown in the three-column grid; setAdapter replaces it with the detail
     * response's top list.
     */
    private List<BookRun.ToplistBean> beanList = new ArrayList<>();
    private NewAdapter1 newAdapter;
    /**
     * Id of the book currently shown, set by updateView and updateViewSou; it keys the "txt_" and
     * "chapter_" cache entries cleared on a source switch, and the local chapter lookup.
     */
    public String bookId;
    private TextView text_type, text_num, text_addbook, text_book;
    private TextView text_line, text_update;
    private TextView title_left_btn, title_text_tv;
    private RelativeLayout rl_chapter, rl_tab;
    private RecyclerView iv_chapter;
    private ChapterDeilAdapter chapterDeilAdapter;


    private TextView text_source, text_content, text_name, text_title;
    private ImageView iv_logo;
    /**
     * The book currently shown; null until a detail request succeeds, which is why the read, add
     * and catalog clicks check it first.
     */
    public InfoBean infoBean;
    public BookRun bookRun;
    /**
     * Page address built by updateView from the domain plus the URL pattern, with [bid] and [kid]
     * filled in.
     */
    public String domainPc = "";
    public List<Book> books = new ArrayList<>();

    private CacheDiskUtils aCache;

    /**
     * Shelf contents, loaded once in initData; updateView compares against it to mark the book as
     * already added.
     */
    private List<InfoBean> infoList = new ArrayList<>();
    private EndBean endBean;

    public String name;

    /**
     * True only between picking a source and receiving its chapter list, so updateViewSou shows a
     * "connecting" dialog and mHandler shows a "connected" toast once, then clears it.
     */
    boolean isUpdate;

    /**
     * Sources returned for flag 100006; onResume also matches a source name stored in preferences
     * against it.
     */
    private List<EndBean> list = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // The "main" cache entry is cleared here and again on every resume.
        setContentView(R.layout.activity_bookdetail);
        ActivityTaskManager.putActivity("BookDetailsActivity", this);
        aCache = CacheDiskUtils.getInstance();
        aCache.remove("main");
    }

    @Override
    protected void initView() {
        mNoDataView = (NoDataView) getView(R.id.mNoDataView);
        text_type = (TextView) getView(R.id.text_type);
        text_num = (TextView) getView(R.id.text_num);
        text_line = (TextView) getView(R.id.text_line);
        rl_chapter = (RelativeLayout) getView(R.id.rl_chapter);
        text_update = (TextView) getView(R.id.text_update);
        rl_tab = (RelativeLayout) getView(R.id.rl_tab);
        text_addbook = (TextView) getView(R.id.text_addbook);
        text_book = (TextView) getView(R.id.text_book);
        mRecyclerView = (RecyclerView) getView(R.id.mRecyclerView);
        iv_chapter = (RecyclerView) getView(R.id.iv_chapter);
        text_source = (TextView) getView(R.id.text_source);
        text_content = (TextView) getView(R.id.text_content);
        text_name = (TextView) getView(R.id.text_name);
        text_title = (TextView) getView(R.id.text_title);
        iv_logo = (ImageView) getView(R.id.iv_logo);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        rl_tab.setOnClickListener(this);
        text_book.setOnClickListener(this);
        text_addbook.setOnClickListener(this);
        text_line.setOnClickListener(this);
        rl_chapter.setOnClickListener(this);
        title_text_tv.setText("详情");
        // The refresh button calls query directly, with no network check, so a retry goes out even
        // when initData found no network.
        mNoDataView.text_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
    }


    @Override
    protected void initData() {
        LinearLayoutManager chapterLayoutManager = new LinearLayoutManager(this);
        iv_chapter.setLayoutManager(chapterLayoutManager);

        // Recommended books are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        infoList = BookUtils.getBookShelf();
        // Without a network the empty view stays up and no request is sent until the refresh
        // button is pressed.
        if (NetWorkUtils.isNetWorkAvailable()) {
            mNoDataView.setVisibility(View.GONE);
            query();
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
            case R.id.text_more:
                finish();
                break;
            case R.id.rl_tab://目录
                if (infoBean != null) {
                    Intent intent = new Intent(BookDetailsActivity.this, CatalogListActivity.class);
                    intent.putExtra("infoBean", infoBean);
                    startActivity(intent);
                }
                break;
            case R.id.text_book://阅读
                // The "book_<id>" cache entry is set to "0" before the reader opens. The "sort"
                // preference picks the reader: "1", also the default, opens ContentActivity, and
                // anything else opens ReadBookActivity.
                if (infoBean != null) {
                    aCache.put("book_" + infoBean.getBookID(), "0");
                    Intent intent = null;
                    if ("1".equals(PreferenceUtils.getPrefString(BookDetailsActivity.this, "sort", "1"))) {
                        intent = new Intent(BookDetailsActivity.this, ContentActivity.class);
                    } else {
                        intent = new Intent(BookDetailsActivity.this, ReadBookActivity.class);
                    }
                    intent.putExtra("infoBean", infoBean);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("服务器异常，请稍后再试");
                }
                break;
            case R.id.text_addbook:
                if (infoBean != null) {
                    // The page number is reset to 0 and the shelf entry saved locally before the
                    // server is told, so the book is on the local shelf even if the request fails.
                    PreferenceUtils.setPrefString(BookDetailsActivity.this, "update", "1");
                    infoBean.setPageNumber(0);
                    BookUtils.saveAddCache(infoBean, text_addbook);
                    addQuery();
                } else {
                    ToastUtil.showToast("服务器异常，请稍后再试");
                }
                break;
            case R.id.text_line:
                // The panel starts one of its own heights lower and slides up to its place in 300
                // ms; it is made visible before the source list is requested, so it may show old
                // entries until the response arrives.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(300);
                rl_chapter.setVisibility(View.VISIBLE);
                rl_chapter.setAnimation(animation);
                queryChange();
                break;
            case R.id.rl_chapter:
                // Tapping the panel's own area hides it.
                rl_chapter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 详情
     */
    private void query() {
        showProgressDialog(this, false);
        // The author and title extras are joined to an empty string, so a missing extra is sent as
        // the literal text "null".
        Map<String, String> map = okHttpModel.getParams();
        map.put("author", "" + getIntent().getStringExtra("author"));
        map.put("title", "" + getIntent().getStringExtra("title"));
        okHttpModel.get(Api.BookINFO, map, 100001, this);
    }

    /**
     * 加入书架 刷新书架
     */
    private void addQuery() {
        Map<String, String> map = okHttpModel.getParams();
        // The "刷新书架" event is posted right after the request is queued, not after a reply;
        // onSucceed has no case for 100009, so its reply only closes the dialog.
        map.put("aids", "" + infoBean.getAid());
        map.put("type", "add");
        map.put("phone_code", "" + OsUtil.getDeviceId());//设备号
        okHttpModel.get(Api.GET_UPDATE, map, 100009, this);
        EventBus.getDefault().post("刷新书架");
    }


    /**
     * 书籍源列表
     */
    private void queryChange() {
        // Only the first page of sources is asked for, by the current book's title and author.
        if (infoBean != null) {
            Map<String, String> map = okHttpModel.getParams();
            map.put("title", "" + infoBean.getBookName());
            map.put("author", "" + infoBean.getAuthorName());
            map.put("page", "1");
            okHttpModel.get(Api.GET_SELCHER_TXT, map, 100006, this);
        }
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int flag, CommonalityModel bean) {
        // This unbraced if covers the whole success/error block. stopProgressDialog still runs for
        // every flag, including null or status-less replies.
        if (jsonObject != null && bean != null && !Utility.isEmpty(bean.getStatusCode()))
            if (Constants.SUCESSCODE.equals(bean.getStatusCode())) {
                switch (flag) {
                    case 100001://书籍详情
                        bookRun = JsonParse.getBooVoListjson(jsonObject);
                        if (bookRun != null) {
                            mNoDataView.setVisibility(View.GONE);
                            updateView();
                        }
                        break;
                    case 100006:
                        list = JsonParse.getTxtJsonto(jsonObject);
                        if (list != null && list.size() > 0) {
                            chapterAdapter();
                        }
                        break;
                }
            } else {
                // Server errors show a toast only for the detail and source requests; other flags
                // fail silently.
                if(flag == 100001||flag == 100006) {
                    ToastUtil.showToast("" + bean.getErrorDesc());
                }
            }
        stopProgressDialog();
    }

    /**
     * 切源列表
     */
    public void chapterAdapter() {
        // A new adapter is built on every source response rather than the old one being updated.
        text_num.setText("共" + list.size() + "个来源");
        chapterDeilAdapter = new ChapterDeilAdapter(this, list);
        iv_chapter.setAdapter(chapterDeilAdapter);


        chapterDeilAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null && list.size() > 0) {
                    // The cached text, chapters and stored chapter list of the old bookId are
                    // dropped before infoBean is replaced, because bookId changes inside
                    // updateViewSou.
                    aCache.remove("txt_" + bookId);
                    aCache.remove("chapter_" + bookId);
                    BookUtils.rmove(bookId);
                    rl_chapter.setVisibility(View.GONE);
                    // If the current book is on the shelf, the chosen source is marked as
                    // collected too, so the shelf state carries over to the new source.
                    if ("1".equals(infoBean.getIsCollection())) {
                        list.get(position).setIsCollection("1");
                    }
                    endBean = list.get(position);
                    infoBean = SystemTools.getEndBen(endBean);
                    isUpdate = true;
                    updateViewSou();
                }
            }
        });
    }

    private void updateView() {
        infoBean = bookRun.getInfo();
        bookId = infoBean.getBookID();
        // A book counts as added when any shelf entry has the same name; the id check further down
        // runs only when chapters are cached.
        if (infoList != null && infoList.size() > 0) {
            for (InfoBean infoBean1 : infoList) {
                if (infoBean.getBookName().equals("" + infoBean1.getBookName())) {
                    text_addbook.setText("已加入");
                    text_addbook.setTextColor(Color.parseColor("#666666"));
                }
            }
        }


        if (Utility.isEmpty(infoBean.getLable())) {
            text_type.setText("");
        } else {
            text_type.setText("" + infoBean.getLable());
        }
        text_source.setText("来源:" + infoBean.getSourceName());
        GlideUtils.CreateImageRound(infoBean.getPictureUrl(), iv_logo, 5);
        text_name.setText("" + infoBean.getBookName());
        // Non-breaking-space entities and all spaces are stripped from the author name, so a name
        // written with spaces, such as "A B", shows as "AB".
        String autor = infoBean.getAuthorName().replaceAll("&#160;", "").replaceAll(" ", "").trim();
        text_title.setText("作者:" + autor.trim());
        if (!Utility.isEmpty(infoBean.getPresentation())) {
            text_content.setText("" + infoBean.getPresentation().replaceAll("&#160;", "").replaceAll("简介: ", ""));
        } else {
            text_content.setText("暂无简介");
        }


        books = BookUtils.getBookList(bookId);
        // With more than three cached chapters, the last one's text is shown, or the third from
        // last if the last is blank; with ten chapters and a blank last entry, index 7 is shown.
        if (books != null && books.size() > 3) {
            if (Utility.isEmpty(books.get(books.size() - 1).getContent())) {
                text_update.setText("" + books.get(books.size() - 3).getContent());
            } else {
                text_update.setText("" + books.get(books.size() - 1).getContent());
            }
            for (InfoBean entity : infoList) {
                if (bookId.equals("" + entity.getBookID())) {
                    text_addbook.setText("已加入");
                    text_addbook.setTextColor(Color.parseColor("#666666"));
                }
            }
        } else {

            // The domain is joined with the pattern: a pattern "/[kid]/[bid]/" with kind 3 and
            // book 12 gives domain + "/3/12/". The address is built before the domain is checked,
            // so an empty domain only skips the fetch.
            domainPc = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            if (!Utility.isEmpty(infoBean.getDomainPc())) {
                JsoupUtlis.resolvingPc(domainPc, this);
            } else {
                ToastUtil.showToast("域名规则不能为null");
            }
        }

        // The recommended grid is set in both branches, whether chapters came from the cache or a
        // fetch was started.
        setAdapter();
    }

    /**
     * 点击切源 不加入书架 更新本地
     */
    private void updateViewSou() {
        // Does the same redraw as updateView but skips the shelf checks and the recommended grid.
        // It strips "简介:" without the trailing space that updateView strips.
        bookId = infoBean.getBookID();
        text_source.setText("来源:" + infoBean.getSourceName());
        GlideUtils.CreateImageRound(infoBean.getPictureUrl(), iv_logo, 5);
        text_name.setText("" + infoBean.getBookName());
        String autor = infoBean.getAuthorName().replaceAll("&#160;", "").replaceAll(" ", "").trim();
        text_title.setText("作者:" + autor.trim());
        if (!Utility.isEmpty(infoBean.getPresentation())) {
            text_content.setText("" + infoBean.getPresentation().replaceAll("&#160;", "").replaceAll("简介:", ""));
        } else {
            text_content.setText("暂无简介");
        }

        if (Utility.isEmpty(infoBean.getLable())) {
            text_type.setText("");
        } else {
            text_type.setText("" + infoBean.getLable());
        }

        books = BookUtils.getBookList(bookId);
        if (books != null && books.size() > 3) {
            if (Utility.isEmpty(books.get(books.size() - 1).getContent())) {
                text_update.setText("" + books.get(books.size() - 3).getContent());
            } else {
                text_update.setText("" + books.get(books.size() - 1).getContent());
            }
        } else {
            // This local variable hides the domainPc field, so a source switch leaves the field
            // holding the first source's address.
            String domainPc = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            if (!Utility.isEmpty(infoBean.getDomainPc())) {
                // After a manual source switch, the dialog names the source and the address being
                // fetched; otherwise a plain dialog is shown.
                if (isUpdate) {
                    showProgressDialog(this, false, "正在连接到" + infoBean.getSourceName() + "请稍后..." + "\n" + domainPc);
                } else {
                    showProgressDialog(this, false);
                }
                JsoupUtlis.resolvingPc(domainPc, this);
            } else {
                ToastUtil.showToast("域名规则不能为null");
            }
        }
    }

    /**
     * Takes a chapter list as a message with what 1. It saves the list with the latest chapter
     * title on infoBean, then shows that title, or the first chapter's title when the last one is
     * blank.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null) {
                    books = (List<Book>) msg.obj;
                    if (books != null && books.size() > 0) {
                        // The last chapter's text becomes the book's "chapter" field before
                        // saving, so the stored shelf entry reflects the newest chapter.
                        infoBean.setChapter(books.get(books.size() - 1).getContent());
                        BookUtils.saveBookList(books, infoBean);
                        if (isUpdate) {
                            if (infoBean != null) {
                                isUpdate = false;
                                ToastUtil.showToast("已连接到" + infoBean.getSourceName());
                                stopProgressDialog();
                            }
                        }
                        if (Utility.isEmpty(books.get(books.size() - 1).getContent())) {
                            text_update.setText("" + books.get(0).getContent());
                        } else {
                            text_update.setText("" + books.get(books.size() - 1).getContent());
                        }
                    }
                }
                // The dialog closes for any what-1 message, including an empty or null list.
                stopProgressDialog();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A source name left in preferences is handled on resume. It is cleared only once a source
        // list is loaded, so with no list yet it stays for a later resume.
        String source = PreferenceUtils.getPrefString(BookDetailsActivity.this, "source", "");
        if(aCache!=null){
            aCache.remove("main");
        }
        if (!Utility.isEmpty(source)) {
            if (list != null && list.size() > 0) {
                PreferenceUtils.setPrefString(BookDetailsActivity.this, "source", "");
                for (int i = 0; i < list.size(); i++) {
                    if (source.equals("" + list.get(i).getSourceName())) {
                        // infoBean is replaced by the named source's data, keeping the shelf
                        // state, as a pick from the list does. With duplicate names, each match
                        // runs it again.
                        if ("1".equals(infoBean.getIsCollection())) {
                            list.get(i).setIsCollection("1");
                        }
                        endBean = list.get(i);
                        infoBean = SystemTools.getEndBen(endBean);
                        updateViewSou();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void setAdapter() {
        // The top list from the detail response becomes the grid's data.
        beanList = bookRun.getToplist();
        newAdapter = new NewAdapter1(this, beanList);
        mRecyclerView.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (beanList != null && beanList.size() > 0) {
                    // A tap opens another instance of this activity for the picked book, keyed by
                    // its author and title, on top of the current one.
                    Intent intent = new Intent(BookDetailsActivity.this, BookDetailsActivity.class);
                    intent.putExtra("author", beanList.get(i).getAuthor());
                    intent.putExtra("title", beanList.get(i).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // The exception message is shown as is, and null becomes the text "null".
        ToastUtil.showToast("" + e.getMessage());
        stopProgressDialog();
    }
}
