/*
 * Displays a book one chapter at a time, splitting each chapter's text into horizontally snapping
 * pages that turn by taps in the adapter or by swipes. The chapter list and chapter texts come
 * from CacheDiskUtils when present; otherwise they are requested through JsoupUtlis. mHandler
 * accepts loaded results by message code: 1 for a chapter list, 2 for the current chapter's text
 * and 3 for a prefetched chapter. currentIndex selects the chapter and currentPage the page within
 * it; the tap, swipe and handler paths all share both. After the current chapter arrives, the next
 * few chapters are fetched one after another and the collected texts are written back to the
 * cache.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.Interface.LoadPageListener;
import com.milavel.north.adapter.ReadContentAdapter;
import com.milavel.north.base.BaseActivity1;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.tts.TtsUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.ContentInfoUtils;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;
import com.milavel.north.weight.SnapPageScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReaderActivity extends BaseActivity1 implements NetWorkListener, LoadPageListener {
    public ReadContentAdapter adapter;
    public InfoBean infoBean;
    private RelativeLayout rl_top;
    public List<String> stringList;
    public String domainPc, domainWap;
    private RecyclerView recyclerView;
    private TextView title_title, text_page;
    private ImageView shadowView;
    private String bookId;
    public CacheDiskUtils aCache;
    private ContentInfo contentInfo;
    /**
     * Each Book's getCurrentPage is used as its chapter number, and getName is the source of the
     * chapter id substituted into URLs.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Insertion-ordered map of loaded chapter texts, keyed by chapter index; saveBookList flattens
     * it into infoList before each cache write.
     */
    private Map<Integer, ContentInfo> infoMap = new LinkedHashMap<>();
    /**
     * Index into books of the chapter being read, persisted under "book_" + bookId.
     */
    public int currentIndex = 0;
    /**
     * Index of the next chapter to prefetch; it runs ahead of currentIndex.
     */
    private int pageNum = 0;
    private List<ContentInfo> infoList = new ArrayList<>();
    /**
     * Set by pageLeft so that showPage opens a newly shown chapter on its last page instead of its
     * first.
     */
    public boolean isLeft;
    /**
     * Zero-based page within the current chapter; it starts at -1 so that the first pageRigtht
     * moves to page 0.
     */
    public int currentPage = -1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reader);
        aCache = CacheDiskUtils.getInstance();
    }

    @Override
    protected void initView() {
        shadowView = (ImageView) getView(R.id.shadowView);
        text_page = (TextView) getView(R.id.text_page);
        title_title = (TextView) getView(R.id.title_title);
        text_page = (TextView) getView(R.id.text_page);
        title_title = (TextView) getView(R.id.title_title);
        rl_top = (RelativeLayout) getView(R.id.rl_top);
        recyclerView = (RecyclerView) getView(R.id.rv_list);
        // A horizontal layout combined with PagerSnapHelper makes every item settle as one
        // full-width page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new SnapPageScrollListener(this, this) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                shadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The shadow follows the swipe: with a width of 1080 and an offset of 300 px,
                // translationX is 1080 - 300 = 780.
                shadowView.setTranslationX(recyclerView.getWidth() - positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentPage in step when the user swipes instead of tapping, so the next
                // tap continues from the visible page.
                currentPage = position;
                text_page.setText((position + 1) + "/" + stringList.size());
            }
        });

    }

    @Override
    protected void initData() {
        // With a chapter list in the cache, the saved chapter opens from cached text or is
        // fetched; without one, the book page is resolved first.
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean != null) {
            bookId = infoBean.getBookID();
            // The saved chapter index is stored as a string; if it is empty, reading starts at
            // chapter 0.
            String book_index = aCache.getString("book_" + bookId);
            if (!Utility.isEmpty(book_index)) {
                currentIndex = Integer.parseInt(book_index);
            }
            books = (List<Book>) aCache.getSerializable("chapter_" + bookId);
            List<ContentInfo> list = (List<ContentInfo>) aCache.getSerializable("txt_" + bookId);
            if (books != null && books.size() > 0) {
                // Clamps the saved index to the last chapter's number: if the last chapter is 120
                // and the saved index is 130, reading resumes at 120.
                int value = books.get(books.size() - 1).getCurrentPage();
                if (currentIndex > value) {
                    currentIndex = value;
                }
                if (list != null && list.size() > 0) {
                    // Cached texts are keyed by their own chapter index, the same key that
                    // showPage lookups use.
                    for (ContentInfo info : list) {
                        infoMap.put(info.getChapterIndex(), info);
                    }
                }
                if (infoMap.get(currentIndex) != null) {
                    contentInfo = infoMap.get(currentIndex);
                    showPage();
                } else {
                    // An index still at or past the list size is reset to the last chapter's
                    // number before fetching.
                    if (currentIndex >= books.size()) {
                        currentIndex = books.get(books.size() - 1).getCurrentPage();
                    }
                    nextPageContent(currentIndex);
                }
            } else {
                // The book URL template is filled by text replacement: a pattern
                // "/book/[kid]/[bid]/" with kind "3" and book "42" becomes "/book/3/42/" after the
                // PC domain.
                String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID())
                        .replace("[kid]", infoBean.getKindID());
                showProgressDialog(this, false, infoBean.getSourceName() + "正在检测更新");
                JsoupUtlis.resolvingPc(url, this);
            }
        }
    }


    /**
     * Expects contentInfo to be set, because getContent is called on it directly. It shows nothing
     * when currentIndex is out of range or the content is empty. Each call builds a new adapter,
     * which resets the pager to the first page unless isLeft moves it to the last one.
     */
    private void showPage() {
        String content = contentInfo.getContent();
        if (books.size() > currentIndex) {
            title_title.setText("" + books.get(currentIndex).getContent());
            if (!Utility.isEmpty(content)) {
                // 412 is passed as the split limit to TtsUtils.splitStr; every piece it returns
                // becomes one page.
                stringList = TtsUtils.splitStr(content, 412);
                if (stringList != null && stringList.size() > 0) {
                    text_page.setText("1" + "/" + stringList.size());
                    adapter = new ReadContentAdapter(this, stringList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(0);
                    if (isLeft) {
                        text_page.setText((stringList.size() - 1) + "/" + stringList.size());
                        recyclerView.scrollToPosition(stringList.size() - 1);
                    }
                }
            }
        }

    }

    /**
     * Writes every loaded text, ordered by the ContentInfoUtils comparator, together with the
     * chapter list and its cache flags. If infoMap is empty, infoList keeps its earlier contents
     * and is saved again unchanged.
     */
    private void saveBookList() {
        if (infoMap != null && infoMap.size() > 0) {
            infoList.clear();
            for (Map.Entry<Integer, ContentInfo> entrys : infoMap.entrySet()) {
                infoList.add(entrys.getValue());
            }
        }
        Collections.sort(infoList, new ContentInfoUtils());
        aCache.put("txt_" + bookId, (Serializable) infoList);
        aCache.put("chapter_" + infoBean.getBookID(), (Serializable) books);
    }

    /**
     * Public retry entry: it fetches the current chapter when the chapter list is known, or
     * resolves the book page first.
     */
    public void nextUpdate() {
        if (books != null && books.size() > 0) {
            nextPageContent(currentIndex);
        } else {
            String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            showProgressDialog(this, false, infoBean.getSourceName() + "正在检测更新");
            JsoupUtlis.resolvingPc(url, this);
        }
    }

    /**
     * Builds both chapter URLs by replacing [bid], [kid] and then [cid], the id taken from the
     * chapter's name. resolvingNote receives only the activity, so the targets travel in the
     * public fields domainPc and domainWap. An index out of range or an empty name does nothing
     * and shows no dialog.
     */
    private void nextPageContent(int index) {
        if (books != null && books.size() > 0 && books.size() > index) {
            domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", "" + infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            if (!Utility.isEmpty(books.get(index).getName())) {
                String cid = JsoupUtlis.getCid(books.get(index).getName());
                domainPc = domainPc.replace("[cid]", cid);
                domainWap = domainWap.replace("[cid]", cid);
                showProgressDialog(this, false, "内容解析中，请稍后...");
                JsoupUtlis.resolvingNote(this);
            }
        }
    }

    /**
     * Background variant used for prefetching: it shows no progress dialog, passes the index along
     * so a code-3 result can be filed under it, and closes any open dialog when the chapter has no
     * name.
     */
    private void nextPageNum(int index) {
        if (books != null && books.size() > 0 && books.size() > index) {
            domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", "" + infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            if (!Utility.isEmpty(books.get(index).getName())) {
                String cid = JsoupUtlis.getCid(books.get(index).getName());
                domainPc = domainPc.replace("[cid]", cid);
                domainWap = domainWap.replace("[cid]", cid);
                JsoupUtlis.resolvingNoteCanch(this, index);
            } else {
                stopProgressDialog();
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so every branch may touch views directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // A new chapter list replaces the old one, then the current chapter is
                        // requested.
                        books = (List<Book>) msg.obj;
                        if (books != null && books.size() > 0) {
                            nextPageContent(currentIndex);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null && books != null && books.size() > 0 && books.size() > currentIndex) {
                        // The text is keyed in infoMap by currentIndex, while its chapterIndex is
                        // taken from the Book's getCurrentPage.
                        contentInfo = (ContentInfo) msg.obj;
                        contentInfo.setName(books.get(currentIndex).getContent());
                        contentInfo.setChapterIndex(books.get(currentIndex).getCurrentPage());
                        infoMap.put(currentIndex, contentInfo);
                        books.get(currentIndex).setCache(true);
                        showPage();
                        // Only an arg2 of 0 saves the texts and starts prefetching at currentIndex
                        // + 1.
                        if (msg.arg2 == 0) {
                            saveBookList();
                            pageNum = currentIndex + 1;
                            nextPageNum(pageNum);
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        // The text is stored under the index the request was made for (arg1), which
                        // pageNum may have moved past while it was in flight.
                        if (books != null && books.size() > 0 && books.size() > msg.arg1) {
                            ContentInfo info = (ContentInfo) msg.obj;
                            info.setChapterIndex(msg.arg1);
                            info.setName(books.get(msg.arg1).getContent());
                            books.get(msg.arg1).setCache(true);
                            infoMap.put(msg.arg1, info);
                            saveBookList();
                        }
                    }
                    // Prefetch up to a few chapters ahead of the current one
                    if (msg.arg2 == 0 && pageNum - currentIndex < 4) {
                        // With currentIndex 5, code 2 starts at chapter 6 and this branch moves on
                        // to 7, 8 and 9; it stops once pageNum - currentIndex reaches 4, so
                        // chapters 6 to 9 are fetched.
                        pageNum++;
                        if (books.size() > pageNum) {
                            nextPageNum(pageNum);
                        } else {
                            // Past the last chapter there is nothing left to prefetch, so the
                            // texts collected so far are saved.
                            saveBookList();
                        }
                    }
                    break;
            }
            // Closes the dialog after every message, whatever its code.
            stopProgressDialog();
        }
    };


    /**
     * Clears isLeft so that the next chapter opens on its first page. Turns one page forward,
     * moves to the next chapter at the end of the current one, or opens the end screen when
     * currentIndex is no longer below the chapter count.
     */
    public void pageRigtht() {
        isLeft = false;
        LogUtils.e("***********************");
        int position = currentPage + 1;
        if (position < stringList.size()) {
            currentPage = position;
            text_page.setText(currentPage + "/" + stringList.size());
            recyclerView.scrollToPosition(currentPage);
        } else if (currentIndex >= books.size()) {
            Intent intent = new Intent(this, EndPageActivity.class);
            intent.putExtra("infoBean", infoBean);
            startActivity(intent);
        } else {
            currentPage = 0;
            nextView();
        }
    }


    /**
     * Turns one page back; stepping past page 0 resets currentPage and loads the previous chapter,
     * which opens on its last page because isLeft is set.
     */
    public void pageLeft() {
        isLeft = true;
        currentPage -= 1;
        if (currentPage >= 0) {
            text_page.setText(currentPage + "/" + stringList.size());
            recyclerView.scrollToPosition(currentPage);
        } else {
            currentPage = 0;
            lastView();
        }
        // The page position is saved under bookId alone, a different key from the "book_" + bookId
        // chapter index.
        aCache.put(bookId, currentPage + "");
    }


    @Override
    public void PageLeftRefresh() {
    }

    /**
     * Callback from LoadPageListener that moves straight to the next chapter.
     */
    @Override
    public void PageRightRefresh() {
        nextView();
    }

    /**
     * Resets the page to 0, advances the chapter and persists the index in both preferences and
     * the cache. If the last chapter's number is 120, moving from 119 to 120 still shows a
     * chapter, but moving from 120 to 121 opens the end screen. Cached text is shown at once and
     * prefetching resumes; otherwise the text is fetched.
     */
    private void nextView() {
        this.currentPage = 0;
        if (books != null && books.size() > 0) {
            currentIndex += 1;
            aCache.put(bookId, "0");
            // The end screen opens when the next index passes the last chapter's page number.
            if (books != null && books.size() > 0 && books.get(books.size() - 1).getCurrentPage() >= currentIndex) {
                if (infoMap != null && infoMap.get(currentIndex) != null) {
                    contentInfo = infoMap.get(currentIndex);
                    showPage();
                    nextPage();
                } else {
                    nextPageContent(currentIndex);
                }
                aCache.put(bookId, 0 + "");
                PreferenceUtils.setPrefInt(this, bookId, currentIndex);
                aCache.put("book_" + bookId, currentIndex + "");
            } else {
                Intent intent = new Intent(this, EndPageActivity.class);
                intent.putExtra("infoBean", infoBean);
                startActivity(intent);
            }
        }
    }

    /**
     * Steps back one chapter; below 0 it stays at 0 and shows nothing new, but the index is still
     * saved.
     */
    private void lastView() {
        if (books != null && books.size() > 0) {
            currentIndex -= 1;
            if (currentIndex >= 0) {
                contentInfo = infoMap.get(currentIndex);
                if (contentInfo != null) {
                    showPage();
                } else {
                    nextPageContent(currentIndex);
                }
            } else {
                currentIndex = 0;
            }
            PreferenceUtils.setPrefInt(this, bookId, currentIndex);
            aCache.put("book_" + bookId, currentIndex + "");
        }
    }

    /**
     * Resumes prefetching after the last saved text: if the last infoList entry has chapter index
     * 8, pageNum becomes 9, and nothing is requested when that reaches the chapter count.
     */
    public void nextPage() {
        if (infoList != null && infoList.size() > 0) {
            pageNum = infoList.get(infoList.size() - 1).getChapterIndex() + 1;
        } else {
            pageNum = currentIndex + 1;
        }
        if (books.size() > pageNum) {
            nextPageNum(pageNum);
        }
    }

    @Override
    public void onSucceed(JSONObject response, int tag, CommonalityModel mCommonalityModel) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Reports a chapter-loading failure by sending the chapter URL, book title, author, chapter
     * title, app version, device model and device id as a GET to Api.GET_LOG with tag 100010. The
     * "" + prefixes turn a null value into the text "null" instead of leaving it out.
     */
    public void queryExcept(String msg) {
        Map params = okHttpModel.getParams();
        params.put("url", "" + domainPc);
        if (infoBean != null) {
            params.put("title", "" + infoBean.getBookName());
            params.put("author", "" + infoBean.getAuthorName());
        }
        if (books != null && books.size() > 0 && books.size() > currentIndex) {
            params.put("content", "" + books.get(currentIndex).getContent());
        }
        params.put("version", SystemTools.getAppVersionName(this));
        params.put("type", "Android");
        params.put("log_type", "章节异常");
        params.put("opert_type", "获取章节内容");
        params.put("desc", "" + msg);
        params.put("phone_type", "" + Build.MODEL);
        params.put("phone_code", "" + OsUtil.getDeviceId());
        okHttpModel.get(Api.GET_LOG, params, 100010, this);
    }
}
