/*
 * Runs the novel reading screen: it resolves a book's chapter list, fetches chapter text from the
 * book's source site, shows the chapters in a RecyclerView, and adds reading aloud, a stop timer,
 * screen-sleep control, themes and ads. The chapter list is requested from the server by
 * queryList, with getJsoupList scraping the source's book page as the fallback, and mHandler
 * handles load results as message codes 1 to 5. Parsed chapters are kept in infoMap keyed by
 * chapter index, and updateBookList copies them, sorted, into contentInfos, which the adapter
 * displays. currentIndex is the shared reading cursor; page drives a four-chapter prefetch after
 * each load, while endPage, nextPage and downPage drive a bulk download. Speech is split into
 * chunks held in listMap and moved on by the synthesizer callbacks.
 */
package com.milavel.north.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.north.xstt.R;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.MainActivity;
import com.milavel.north.adapter.ChapterAdapter;
import com.milavel.north.adapter.ReadNextAdapter;
import com.milavel.north.base.BaseActivity1;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.BookInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.ConnectionUtlis;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.reader.TTAdManagerHolder;
import com.milavel.north.reader.TTAdNativeUtils;
import com.milavel.north.tts.OfflineResource;
import com.milavel.north.tts.TtsUtils;
import com.milavel.north.utils.AppUtils;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.ContentInfoUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.PositionId;
import com.milavel.north.utils.ReadUtils;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;
import com.milavel.north.weight.ScrollListener;
import com.milavel.north.weight.TimerTextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the listener for list paging, pull-to-refresh, native and interstitial ad events,
 * network replies and speech synthesis, so callbacks from all of these read and change the same
 * activity fields. Synthesizer callbacks that touch views are posted to the main thread with
 * runOnUiThread.
 */
public class ReadBookActivity extends BaseActivity1 implements LoadMoreListener, ScrollListener.RefreshListener, NativeExpressAD.NativeExpressADListener, NetWorkListener, SpeechSynthesizerListener, UnifiedInterstitialADListener {

    /**
     * Id of the open book. It is the preference key for the last read chapter index and part of
     * cache keys such as "book_", "chapter_" and "txt_" plus the id. changeBook replaces it with
     * the new source's id.
     */
    public String bookId;
    public LinearLayout ll_bg;
    public LinearLayout rl_tts;
    private RelativeLayout rl_spacing_add;
    private RelativeLayout rl_spacing_reduce;
    private LinearLayoutManager linearLayoutManager;
    private TextView text_eye;
    private TextView text_source;
    public TextView text_yuan1;
    public TextView text_yuan2;
    public TextView text_yuan3;
    public TextView text_yuan4;
    public TextView text_yuan5;
    public TextView text_yuan6;
    public TextView text_source_refresh;
    public TextView text_block;
    public TextView text_quter;
    public TextView text_voice;
    private TimerTextView text_task;
    public TextView text_time_0;
    public TextView text_time_15;
    public TextView text_time_30;
    public TextView text_time_60;
    public TextView text_time_90;
    public TextView text_out;
    public TextView text_mote01;
    public TextView text_mote02;
    public TextView text_timing;
    public SeekBar sbTab;
    private ImageView ll_light0;
    private ImageView ll_sun;
    public TextView text_download;
    public TextView page_down;
    public TextView page_cover;
    private TextView text_size_dis;
    private TextView text_dis;
    public TextView text_size_max;
    public TextView text_size_small;
    public TextView text_size_num;
    public TextView text_system;
    private TextView text_word;
    private TextView text_spacing_reduce;
    private TextView text_spacing_add;
    private TextView text_theme;
    /**
     * Main-thread dispatcher for load results. Code 0 refreshes the ad switch, 1 takes a ready
     * chapter list, 2 the text of the chapter at currentIndex, 3 a prefetched chapter at page, 4 a
     * bulk-download chapter at downPage, and 5 the server's chapter-list reply as a string. For
     * codes 2 to 4, arg2 equal to 0 marks a usable result.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // isOpenAd copies SystemTools.isOpenAd(); showAdview loads native ads only
                    // while it is false, so a true value turns the in-text ads off.
                    boolean isOpen = SystemTools.isOpenAd();
                    if (!isOpen) {
                        isOpenAd = false;
                    } else {
                        isOpenAd = true;
                    }
                    break;
                case 1:
                    // A null list leaves everything as it is and shows no error; an empty list
                    // shows the error view.
                    if (msg.obj != null) {
                        books = (List<Book>) msg.obj;
                        if (books != null && books.size() > 0) {
                            BookUtils.saveBookList(books, infoBean);
                            // If the remembered chapter lies past the end of a shorter list,
                            // reading resumes at the last entry's getCurrentPage and that index is
                            // cached under "book_" plus the book id. Example: 120 entries and
                            // currentIndex 150 give books.get(119).getCurrentPage().
                            if (currentIndex > books.size() - 1) {
                                currentIndex = books.get(books.size() - 1).getCurrentPage();
                                aCache.put("book_" + infoBean.getBookID(), currentIndex + "");
                            }
                            aCache.put("chapter_" + infoBean.getBookID(), (Serializable) books);
                            // The chapter seek bar runs from 0 to size - 1, so its progress is a
                            // chapter index; nextPageContent then fetches the text of the current
                            // chapter.
                            seekBar1.setMax(books.size() - 1);
                            nextPageContent(currentIndex);
                            ll_error.setVisibility(View.GONE);
                        } else {
                            errorView();
                        }
                    }
                    break;
                case 2:
                    // The result belongs to currentIndex; the chapter name comes from the book
                    // entry, and the entry is flagged as cached before updateBookList hands the
                    // list to BookUtils.saveBookList.
                    if (msg.obj != null && books != null && books.size() > currentIndex) {
                        ContentInfo contentInfo = (ContentInfo) msg.obj;
                        contentInfo.setChapterIndex(currentIndex);
                        contentInfo.setName(books.get(currentIndex).getContent());
                        infoMap.put(currentIndex, contentInfo);
                        books.get(currentIndex).setCache(true);
                    }
                    // On success the list is shown at once and prefetching starts at the next
                    // chapter, with page set to currentIndex + 1. On failure whatever is already
                    // cached is shown and the error view covers it.
                    if (msg.arg2 == 0 && books.size() > currentIndex) {
                        updateBookList();
                        page = currentIndex + 1;
                        nextContent(page);
                        ll_error.setVisibility(View.GONE);
                        swipe_target.setVisibility(View.VISIBLE);
                    } else {
                        updateBookList();
                        errorView();
                    }
                    break;
                case 3:
                    // Prefetched text is stored only when arg2 is 0; a failed chapter also ends
                    // the chain through the else branch below.
                    if (msg.obj != null && books != null && books.size() > page) {
                        ContentInfo contentInfo = (ContentInfo) msg.obj;
                        if (contentInfo != null && msg.arg2 == 0) {
                            contentInfo.setChapterIndex(page);
                            contentInfo.setName(books.get(page).getContent());
                            infoMap.put(page, contentInfo);
                            books.get(page).setCache(true);
                        }
                    }

                    // Prefetch runs to four chapters past currentIndex. Example: currentIndex 10
                    // starts page at 11; after 11, 12 and 13 the differences 1, 2 and 3 are below
                    // 4 and the next chapter is requested, and after 14 the difference is 4, so
                    // the chain stops and updateBookList adds chapters 11 to 14.
                    if (msg.arg2 == 0 && page - currentIndex < 4) {
                        page++;
                        // At the end of the list no request is made and the loaded chapters are
                        // shown.
                        if (books.size() > page) {
                            nextContent(page);
                        } else {
                            updateBookList();
                        }
                    } else {
                        updateBookList();
                    }
                    break;
                case 4:
                    // Bulk-download result for downPage. Each stored chapter goes into infoMap and
                    // contentInfos and the list is redrawn at once, so downloaded chapters appear
                    // while the batch runs. The received object is kept in the contentInfo field.
                    if (msg.obj != null && books != null && books.size() > downPage) {
                        contentInfo = (ContentInfo) msg.obj;
                        if (contentInfo != null && msg.arg2 == 0) {
                            contentInfo.setChapterIndex(downPage);
                            contentInfo.setName(books.get(downPage).getContent());
                            contentInfos.add(contentInfo);
                            books.get(downPage).setCache(true);
                            infoMap.put(downPage, contentInfo);
                            updateBookList();
                        }
                    }

                    // downPage - endPage equals nextPage, so the loop keeps asking until nextPage
                    // passes 50: it issues 51 requests, endPage + 1 to endPage + 51, and a failed
                    // chapter does not stop it. If downPage() makes no request, at the end of the
                    // list or for a chapter without a name, no further message arrives and the
                    // batch ends without the completion snackbar.
                    if (downPage - endPage <= 50) {
                        downPage();
                    } else {
                        Snackbar.make(text_download, "章节缓存已完成", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // Every path of this reply that does not yield a usable list ends in
                    // getJsoupList; a parse error also closes the progress dialog first.
                    try {
                        String code = (String) msg.obj;
                        if (!Utility.isEmpty(code)) {
                            BookInfo bookInfo = JsonParse.getJsonGzip(code);
                            if (bookInfo != null) {
                                // The status is compared as text, so a numeric or a string status
                                // of 1 both count as success.
                                if ("1".equals("" + bookInfo.getStatus())) {
                                    books = bookInfo.getData();
                                    // The server's update_time is kept so the next queryList can
                                    // send it as update_time. A successful reply with an empty
                                    // list still stores the time and falls back to getJsoupList().
                                    CacheDiskUtils.getInstance().put("updated_" + infoBean.getBookID(), bookInfo.getUpdate_time());
                                    if (books != null && books.size() > 0) {
                                        BookUtils.saveBookList(books, infoBean);
                                        if (currentIndex > books.size() - 1) {
                                            currentIndex = books.get(books.size() - 1).getCurrentPage();
                                            aCache.put("book_" + infoBean.getBookID(), currentIndex + "");
                                        }
                                        // The list is cached under "chapter_" plus the book id
                                        // with the same clamping as code 1; unlike code 1, this
                                        // path leaves the error panel as it is.
                                        aCache.put("chapter_" + infoBean.getBookID(), (Serializable) books);
                                        seekBar1.setMax(books.size() - 1);
                                        nextPageContent(currentIndex);
                                    } else {
                                        getJsoupList();
                                    }
                                } else {
                                    getJsoupList();
                                }
                            } else {
                                getJsoupList();
                            }
                        } else {
                            getJsoupList();
                        }
                    } catch (Exception e) {
                        stopProgressDialog();
                        getJsoupList();
                    }
                    break;
            }
        }
    };

    public RecyclerView iv_chapter;
    public RelativeLayout rl_chapter;
    public TextView text_complete_chapter;

    public TextView text_download_book;
    public TextView text_refresh;
    /**
     * Speech engine for reading aloud. initTts creates it and releases any earlier one; the
     * page_cover and exit paths and onDestroy release it too.
     */
    protected SpeechSynthesizer synthesizer;
    /**
     * Sentences of the chunk being spoken. onSpeechFinish treats the bag whose id equals
     * texts.size() - 1 as the end of the chunk, so ids must be positions counted from 0, as
     * readSpeek renumbers them.
     */
    public List<SpeechSynthesizeBag> texts;
    /**
     * Id of the sentence that started last, as passed to onSpeechStart; readSpeek uses it to drop
     * sentences already read. It starts at "0".
     */
    private String utteranceId = "0";
    /**
     * Offline voice letter passed to TtsUtils.createOfflineResource; initTts picks "M" for speaker
     * param "0" and "F" otherwise.
     */
    protected String offlineVoice = "M";
    /**
     * Speech chunks of the current chapter from TtsUtils.getSpeechSynthesizeList, keyed from 0.
     * speak removes and plays key 0; speakTs plays key 1 and clears the map.
     */
    private Map<Integer, List<SpeechSynthesizeBag>> listMap = new LinkedHashMap<>();

    public RelativeLayout rl_read;
    /**
     * Screen wake lock; setDormancy acquires it, and the delayed task from runTime or onPause
     * releases it.
     */
    private PowerManager.WakeLock mWakeLock;
    public SeekBar mSeekBar;
    /**
     * Chapter seek bar; its max is set to books.size() - 1 whenever a list arrives, so progress
     * maps one to one to chapter indexes.
     */
    public SeekBar seekBar1;
    /**
     * Adapter of the reading list. Besides the data it exposes the textView, text_chapter and end
     * fields that the spacing, size, night and speech code change directly.
     */
    public ReadNextAdapter readTxtAdapter;

    public LinearLayout ll_header;
    public LinearLayout ll_set;
    public RecyclerView swipe_target;//翻页
    private TextView text_page_type;
    private TextView title_left_btn, title_right_btn, title_text_tv, title_evolution_tv, title_tts_btn;
    public LinearLayout ll_error;
    private TextView text_about;
    public TextView text_error_word;
    public TextView text_error;
    /**
     * Book and source description from the intent. Its domains and URL templates build every
     * chapter URL, and its page number and collection flag are written back by onPause and
     * checkBook.
     */
    public InfoBean infoBean;
    /**
     * WAP and PC URLs of the chapter last passed to doMainPc or setWap; the WAP one is also shown
     * in title_right_btn and opened in the web view.
     */
    public String domainWap;
    public String domainPc;
    /**
     * Chapter entries of the current source in list order; a position in this list is the chapter
     * index used as the key of infoMap and by currentIndex, page and downPage.
     */
    public List<Book> books = new ArrayList<>();
    public String type = "0";
    private TextView text_last;
    private TextView text_next;
    private TextView text_table;
    private TextView text_addbook;
    private TextView text_set;
    private WebView mWebView;
    private TextView text_dormancy;
    private TextView text_dormancy_01;
    private TextView text_dormancy_05;
    private TextView text_dormancy_10;
    private TextView text_dormancy_15;
    /**
     * Holds the last bulk-download result from message code 4.
     */
    public ContentInfo contentInfo;
    /**
     * Index into books of the chapter being read. Navigation, speech and the seek bar all move it,
     * and it is saved under the bookId preference key on each move and on pause.
     */
    public int currentIndex = 0;
    /**
     * Index of the chapter the prefetch chain is fetching; set to currentIndex + 1 after each
     * successful current-chapter load.
     */
    private int page;
    /**
     * Chapter index of the current bulk-download request, endPage + nextPage.
     */
    private int downPage;
    /**
     * Base index of a bulk download, fixed on the first call of a batch.
     */
    private int endPage;
    boolean isOpenAd;
    public boolean isWeb;
    public String isCollection = "";
    /**
     * Panel toggles: isShow for the menu ll_set, isSet for the settings panel ll_bg and isChapter
     * for the source panel rl_chapter.
     */
    boolean isShow, isSet, isChapter;
    /**
     * Set by changeBook. The first update after a source switch, in updateBookList, saves the
     * source name, announces it and clears the flag; nextPageContent also uses it to warn when the
     * new source yields a chapter without a name.
     */
    boolean isNext;
    /**
     * False makes setAdapter build a new adapter; true reuses the existing one through setData.
     * Jumps, pull-to-refresh and source switches set it false, and only onSucceeLoadMore sets it
     * true.
     */
    private boolean isRefresh;
    public String param;
    /**
     * Disk cache for per-book entries such as the chapter list, resume index and update time, and
     * for the speaker choice and ad marks.
     */
    public CacheDiskUtils aCache;
    /**
     * isTTS tracks the speech panel, isPlay whether reading aloud is on, isDownLoad whether an
     * interstitial is pending before a bulk download; isStop is set when readSpeek re-applies
     * speech settings and cleared by text_out.
     */
    public boolean isTTS, isPlay, isDownLoad, isStop;
    public ViewGroup container;
    private NativeExpressAD nativeExpressAD;
    /**
     * Native ads of the last load; onDestroy destroys each of them.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Interstitial shown before a bulk download while ads are on; getIAD builds it.
     */
    public UnifiedInterstitialAD iad;
    public String posId;
    /**
     * Loaded chapter text keyed by chapter index. A present key means the chapter can be shown
     * without a request. Insertion order is kept rather than index order, so updateBookList sorts
     * when copying.
     */
    private Map<Integer, ContentInfo> infoMap = new LinkedHashMap<>();
    /**
     * The list the adapter shows, rebuilt from infoMap and sorted; lastView may narrow it to
     * chapters up to currentIndex. onPause saves it through BookUtils.saveBookContent.
     */
    public List<ContentInfo> contentInfos = new ArrayList<>();
    private ChapterAdapter chapterAdapter;
    /**
     * Other sources for this book from the 100006 search, shown in iv_chapter.
     */
    private List<EndBean> list = new ArrayList<>();
    /**
     * Maps each ad view to its position in the last ad list; rebuilt on each load.
     */
    public HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    public TTAdNative mTTAdNative;
    public RelativeLayout rl_adview;
    /**
     * Steps taken in the current bulk download; 0 means the next downPage() call starts a new
     * batch and fixes endPage.
     */
    private int nextPage = 0;
    /**
     * Set when the download interstitial is clicked, so onResume shows the caching snackbar once
     * when the screen returns.
     */
    boolean isADClick = false;

    /**
     * Makes the window full screen, inflates the layout, registers the activity by name and gets
     * the disk cache that the other methods read.
     */
    @Override
    protected void initCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_read);
        // Registered under its name, the same way this screen looks up a running "MainActivity"
        // through the task manager.
        ActivityTaskManager.putActivity("ReadBookActivity", this);
        aCache = CacheDiskUtils.getInstance();
        SystemTools.getNetTime();

    }

    /**
     * Binds views and wires listeners, then restores the saved reading settings: brightness,
     * speech speed, speaker choice, line spacing, and last the theme through systemTab. The wake
     * lock is created here but only acquired by setDormancy.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initView() {
        text_dis = (TextView) getView(R.id.text_dis);
        text_size_dis = (TextView) getView(R.id.text_size_dis);
        text_spacing_reduce = (TextView) getView(R.id.text_spacing_reduce);
        text_spacing_add = (TextView) getView(R.id.text_spacing_add);
        text_theme = (TextView) getView(R.id.text_theme);
        rl_adview = (RelativeLayout) getView(R.id.rl_adview);
        text_about = (TextView) getView(R.id.text_about);
        text_source_refresh = (TextView) getView(R.id.text_source_refresh);
        text_error_word = (TextView) getView(R.id.text_error_word);
        ll_error = (LinearLayout) getView(R.id.ll_error);
        rl_spacing_add = (RelativeLayout) getView(R.id.rl_spacing_add);
        rl_spacing_reduce = (RelativeLayout) getView(R.id.rl_spacing_reduce);
        text_dormancy = (TextView) getView(R.id.text_dormancy);
        text_dormancy_01 = (TextView) getView(R.id.text_dormancy_01);
        text_dormancy_05 = (TextView) getView(R.id.text_dormancy_05);
        text_dormancy_10 = (TextView) getView(R.id.text_dormancy_10);
        text_dormancy_15 = (TextView) getView(R.id.text_dormancy_15);
        text_download_book = (TextView) getView(R.id.text_download_book);
        text_task = (TimerTextView) getView(R.id.text_task);
        //语音控制
        text_block = (TextView) getView(R.id.text_block);
        text_quter = (TextView) getView(R.id.text_quter);
        text_voice = (TextView) getView(R.id.text_voice);
        text_time_0 = (TextView) getView(R.id.text_time_0);
        text_time_15 = (TextView) getView(R.id.text_time_15);
        text_time_30 = (TextView) getView(R.id.text_time_30);
        text_time_60 = (TextView) getView(R.id.text_time_60);
        text_time_90 = (TextView) getView(R.id.text_time_90);
        text_out = (TextView) getView(R.id.text_out);
        text_mote01 = (TextView) getView(R.id.text_mote01);
        text_mote02 = (TextView) getView(R.id.text_mote02);
        rl_tts = (LinearLayout) getView(R.id.rl_tts);
        text_timing = (TextView) getView(R.id.text_timing);
        sbTab = (SeekBar) getView(R.id.sb_tab);
        text_refresh = (TextView) getView(R.id.text_refresh);
        title_tts_btn = (TextView) getView(R.id.title_tts_btn);
        text_system = (TextView) getView(R.id.text_system);
        text_size_num = (TextView) getView(R.id.text_size_num);
        ll_light0 = (ImageView) getView(R.id.ll_light0);
        ll_sun = (ImageView) getView(R.id.ll_sun);
        text_page_type = (TextView) getView(R.id.text_page_type);
        text_word = (TextView) getView(R.id.text_word);
        text_error = (TextView) getView(R.id.text_error);
        container = (ViewGroup) getView(R.id.express_ad_container);
        iv_chapter = (RecyclerView) getView(R.id.iv_chapter);
        text_complete_chapter = (TextView) getView(R.id.text_complete_chapter);
        rl_chapter = (RelativeLayout) getView(R.id.rl_chapter);
        text_download = (TextView) getView(R.id.text_download);
        page_down = (TextView) getView(R.id.page_down);
        page_cover = (TextView) getView(R.id.page_cover);
        rl_read = (RelativeLayout) getView(R.id.rl_read);
        text_yuan1 = (TextView) getView(R.id.text_yuan1);
        text_yuan2 = (TextView) getView(R.id.text_yuan2);
        text_yuan3 = (TextView) getView(R.id.text_yuan3);
        text_yuan4 = (TextView) getView(R.id.text_yuan4);
        text_yuan5 = (TextView) getView(R.id.text_yuan5);
        text_yuan6 = (TextView) getView(R.id.text_yuan6);
        text_size_max = (TextView) getView(R.id.text_size_max);
        text_size_small = (TextView) getView(R.id.text_size_small);
        ll_bg = (LinearLayout) getView(R.id.ll_bg);
        text_last = (TextView) getView(R.id.text_last);
        text_next = (TextView) getView(R.id.text_next);
        text_table = (TextView) getView(R.id.text_table);
        text_addbook = (TextView) getView(R.id.text_addbook);
        text_eye = (TextView) getView(R.id.text_eye);
        text_source = (TextView) getView(R.id.text_source);
        text_set = (TextView) getView(R.id.text_set);
        mSeekBar = (SeekBar) getView(R.id.mSeekBar);
        seekBar1 = (SeekBar) getView(R.id.seekBar1);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_evolution_tv = (TextView) getView(R.id.title_evolution_tv);
        title_right_btn = (TextView) getView(R.id.title_right_btn);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        mWebView = (WebView) getView(R.id.mWebView);
        ll_set = (LinearLayout) getView(R.id.ll_set);
        ll_header = (LinearLayout) getView(R.id.ll_header);
        swipe_target = (RecyclerView) getView(R.id.swipe_target);

        linearLayoutManager = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(linearLayoutManager);
        // A local manager for the source list; it shadows the field, which stays bound to
        // swipe_target for the scroll calls in setAdapter and onSpeechFinish.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        iv_chapter.setLayoutManager(linearLayoutManager);
        // Hooks the reading list to this activity's load-more and refresh callbacks,
        // onSucceeLoadMore and refreshListener.
        ScrollListener.scrollListerer(swipe_target, this, this, this);

        title_left_btn.setOnClickListener(this);
        title_text_tv.setOnClickListener(this);
        title_evolution_tv.setOnClickListener(this);
        text_last.setOnClickListener(this);
        text_next.setOnClickListener(this);
        text_table.setOnClickListener(this);
        text_addbook.setOnClickListener(this);
        text_eye.setOnClickListener(this);
        text_set.setOnClickListener(this);
        text_source.setOnClickListener(this);
        ll_bg.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        page_down.setOnClickListener(this);
        page_cover.setOnClickListener(this);
        text_timing.setOnClickListener(this);
        text_size_max.setOnClickListener(this);
        text_size_small.setOnClickListener(this);
        text_yuan4.setOnClickListener(this);
        text_yuan1.setOnClickListener(this);
        text_yuan2.setOnClickListener(this);
        text_yuan3.setOnClickListener(this);
        text_yuan5.setOnClickListener(this);
        text_yuan6.setOnClickListener(this);
        text_download.setOnClickListener(this);
        rl_chapter.setOnClickListener(this);
        text_system.setOnClickListener(this);
        title_tts_btn.setOnClickListener(this);
        rl_tts.setOnClickListener(this);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The value read here is replaced when the drag ends.
                currentIndex = seekBar.getProgress();
            }

            // A seek-bar jump always builds a fresh adapter and fetches the chosen chapter, even a
            // cached one; the index is saved first.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentIndex = seekBar1.getProgress();
                if (currentIndex >= 0 && books != null && books.size() > 0) {
                    isRefresh = false;
                    showProgressDialog(ReadBookActivity.this, false);
                    PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
                    nextPageContent(currentIndex);
                }

            }
        });

        text_refresh.setOnClickListener(this);
        ReadUtils.initWebView(mWebView, this);
        int economy = PreferenceUtils.getPrefInt(this, "economy", 90);
        mSeekBar.setProgress(economy);
        page_down.setBackgroundResource(R.mipmap.btn_word_select_05);
        //朗读音色
        text_mote01.setOnClickListener(this);
        text_mote02.setOnClickListener(this);
        //退出
        text_out.setOnClickListener(this);
        text_time_15.setOnClickListener(this);
        text_time_30.setOnClickListener(this);
        text_time_60.setOnClickListener(this);
        text_time_90.setOnClickListener(this);

        text_dormancy_01.setOnClickListener(this);
        text_dormancy_05.setOnClickListener(this);
        text_dormancy_10.setOnClickListener(this);
        text_dormancy_15.setOnClickListener(this);
        //语音速度
        sbTab.setMax(15);
        int voice = PreferenceUtils.getPrefInt(this, "voice", 5);
        sbTab.setProgress(voice);
        sbTab.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sbTab.setProgress(progress);
                PreferenceUtils.setPrefInt(ReadBookActivity.this, "voice", progress);
                readSpeek();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        param = aCache.getString("param");
        // A stored speaker "3" selects text_mote01; anything else, including nothing stored,
        // selects text_mote02, which matches the "0" default initTts uses.
        if (!Utility.isEmpty(param) && "3".equals(param)) {
            text_mote01.setBackgroundResource(R.mipmap.btn_word_select_05);
            text_mote02.setBackgroundResource(R.mipmap.btn_word_01);
        } else {
            text_mote02.setBackgroundResource(R.mipmap.btn_word_select_05);
            text_mote01.setBackgroundResource(R.mipmap.btn_word_01);
        }

        text_time_0.setOnClickListener(this);
        text_task.setOnClickListener(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created but not held yet; acquireWakeLock makes it non reference counted, so one release
        // frees it however often it was acquired.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        rl_spacing_reduce.setOnClickListener(this);
        rl_spacing_add.setOnClickListener(this);
        text_source_refresh.setOnClickListener(this);
        text_about.setOnClickListener(this);
        rl_adview.setOnClickListener(this);
        // Line spacing is shown as a step value, default 0.5, moved by 0.1 in setTextSpaceAdd and
        // setTextSpaceSmal.
        float sapcSize = PreferenceUtils.getPrefFloat(this, Constants.SPACSIZE, .5f);
        text_size_dis.setText(sapcSize + "");
        // Brightness range 0 to 254, passed straight to AppUtils.setWindowBrightness. Moving the
        // bar switches the "brigh" mode to manual, "0", resets the system button through setPg and
        // stores the value under "economy".
        mSeekBar.setMax(254);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PreferenceUtils.setPrefString(ReadBookActivity.this, "brigh", "0");
                setPg();

                PreferenceUtils.setPrefInt(ReadBookActivity.this, "economy", seekBar
                        .getProgress());
                AppUtils.setWindowBrightness(seekBar
                        .getProgress(), ReadBookActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Applies the stored theme after every view is bound, and through setBgColol also the
        // brightness and sleep settings.
        systemTab();
    }

    /**
     * Opens the book from the intent extras. The cached chapter list and text come from BookUtils,
     * and the resume index is the bean's page number, or the bookId preference when that number is
     * 0. The screen then shows the cached current chapter at once or fetches it.
     */
    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        isCollection = getIntent().getStringExtra("isCollection");
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean != null) {
            bookId = infoBean.getBookID();
            List<ContentInfo> bookContent = BookUtils.getBookContent(bookId);
            books = BookUtils.getBookList(bookId);
            // The collection flag is cleared so that checkBook, which matches the shelf by book
            // name, alone decides it.
            infoBean.setIsCollection("0");
            currentIndex = infoBean.getPageNumber();
            if (currentIndex == 0) {
                currentIndex = PreferenceUtils.getPrefInt(this, bookId, 0);
            }

            checkBook();
            // Same clamp as the list handlers: an index past the list resumes at the last entry's
            // getCurrentPage.
            if (books != null && books.size() > 0 && currentIndex >= books.size()) {
                currentIndex = books.get(books.size() - 1).getCurrentPage();
            }
            if (bookContent != null && bookContent.size() > 0) {
                for (ContentInfo contentInfo : bookContent
                ) {
                    // 跳过空内容和源站连接失败的提示
                    if (!Utility.isEmpty(contentInfo.getContent()) && !"源站服务器开小差了，暂时连接不上，尝试更换源站吧".equals(contentInfo.getContent())) {
                        contentInfos.add(contentInfo);
                        infoMap.put(contentInfo.getChapterIndex(), contentInfo);
                    }
                }
            }

            // A cached current chapter is shown without a request; otherwise nextUpdate fetches
            // the chapter, or the list when none is cached.
            if (infoMap != null && infoMap.get(currentIndex) != null) {
                setAdapter();
            } else {
                nextUpdate();
            }
            // Fills the title URL from the cached list; with no cached list doMainPc fills it
            // later.
            setWap();
        }
    }

    /**
     * Chooses between fetching the current chapter of a known list and requesting the list itself;
     * onSpeechFinish also calls it when the next chapter to read is not cached.
     */
    public void nextUpdate() {
        if (books != null && books.size() > 0) {
            seekBar1.setMax(books.size() - 1);
            nextPageContent(currentIndex);
        } else {
            queryList();
        }
    }

    /**
     * 请求列表
     */
    public void queryList() {
        // Asks the server for the chapter list by source id, title and author, sending the time of
        // the last stored list.
        try {
            // The update_time sent is "0" when this book has no stored time yet.
            String updated = aCache.getString("updated_" + infoBean.getBookID());

            if (Utility.isEmpty(updated)) {
                updated = "0";
            }

            // This URL only appears in the progress text; the request itself goes to
            // Api.GET_FINISH.
            String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            showProgressDialog(this, false, "正在连接到" + infoBean.getSourceName() + "请稍后...\n" + url);
            // The reply comes back through onSucceed or onFail via NetWorkListener, not inline.
            // Title and author are URL-encoded into the query.
            new ConnectionUtlis.NetConnection(Api.GET_FINISH + "?web_id=" + infoBean.getWeb_id() + "&title=" + URLEncoder.encode(infoBean.getBookName(), "UTF-8") + "&author=" + URLEncoder.encode(infoBean.getAuthorName(), "UTF-8") + "&update_time=" + updated, "post", this).execute("String to be posted to the serve");
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Fallback list source: the source's PC book page, built from the same [bid] and [kid]
     * template, is handed to JsoupUtlis.resolvingPc together with this activity.
     */
    public void getJsoupList() {
        String urls = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
        showProgressDialog(this, false, infoBean.getSourceName() + "正在检测更新中");
        JsoupUtlis.resolvingPc(urls, ReadBookActivity.this);
    }

    /**
     * Loads the text of one chapter for display. An index outside the list does nothing and leaves
     * any open dialog. A chapter entry with an empty name cannot form a URL, so the dialog closes,
     * and after a source switch the user is told to try another site.
     */
    private void nextPageContent(int chapter) {
        if (books != null && books.size() > 0 && books.size() > chapter) {
            if (!Utility.isEmpty(books.get(chapter).getName())) {
                stopProgressDialog();
                showProgressDialog(this, false, "内容解析中，请稍后...");
                // doMainPc runs before the resolver so domainPc and domainWap already hold this
                // chapter's URLs; the resolver is given only the activity.
                doMainPc(chapter);
                JsoupUtlis.resolvingNote(ReadBookActivity.this);
            } else {
                stopProgressDialog();
                if (isNext) {
                    ToastUtil.showToast(infoBean.getSourceName() + "解析异常，请尝试其他站点");
                }
            }
        }
    }

    /**
     * Builds the PC and WAP URLs of a chapter by filling the source templates: [bid] with the book
     * id, [kid] with the kind id and [cid] with the chapter part. Example: a template
     * "/book/[bid]/[cid].html" with book id 12 and chapter id 345 gives "/book/12/345.html" after
     * the domain. The WAP URL is shown in the title bar.
     */
    public void doMainPc(int chapterIndex) {
        domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID())
                .replace("[kid]", infoBean.getKindID());
        domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", "" + infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
        // A system value of 1 means the chapter name is itself the chapter id.
        if (books.get(chapterIndex).getSystem() == 1) {
            domainPc = domainPc.replace("[cid]", books.get(chapterIndex).getName());
            domainWap = domainWap.replace("[cid]", books.get(chapterIndex).getName());
        } else {
            String content = books.get(chapterIndex).getName();
            if (!Utility.isEmpty(content)) {
                // For web_id "72" the chapter name is a path appended to the domains in place of
                // the templates; other sources extract the id with JsoupUtlis.getCid.
                if ("72".equals(infoBean.getWeb_id())) {
                    domainWap = infoBean.getDomainWap() + content;
                    domainPc = infoBean.getDomainPc() + content;
                } else {
                    String cid = JsoupUtlis.getCid(content);
                    domainPc = domainPc.replace("[cid]", cid);
                    domainWap = domainWap.replace("[cid]", cid);
                }
            }
        }
        title_right_btn.setText("" + domainWap);
    }

    /**
     * One prefetch step. Every caller passes page, so the index the resolver receives matches
     * chapter. An index past the list or a chapter without a name ends the chain and closes the
     * dialog.
     */
    private void nextContent(int chapter) {
        if (books != null && books.size() > 0 && books.size() > chapter) {
            if (!Utility.isEmpty(books.get(chapter).getName())) {
                doMainPc(chapter);
                JsoupUtlis.resolvingNoteCanch(ReadBookActivity.this, page);
            } else {
                stopProgressDialog();
            }
        } else {
            stopProgressDialog();
        }
    }

    /**
     * Requests one chapter of a bulk download; message code 4 calls it again for the next. Both
     * source domains must be known, otherwise the dialog closes and nothing is fetched.
     */
    private void downPage() {
        if (books != null && books.size() > 0 && !Utility.isEmpty(infoBean.getDomainWap()) && !Utility.isEmpty(infoBean.getDomainPc())) {
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", "" + infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            // endPage is fixed on the first call of a bulk download, while nextPage is still 0
            // (goVisibility() and changeBook() reset both). With cached chapters it starts one
            // before the highest cached index in contentInfos; otherwise it starts at currentIndex.
            if (nextPage == 0) {
                if (contentInfos != null && contentInfos.size() > 0) {
                    endPage = contentInfos.get(contentInfos.size() - 1).getChapterIndex() - 1;
                } else {
                    endPage = currentIndex;
                }
            }
            // nextPage grows by one per call, from 1. Example: endPage 9 gives downPage 10, 11, 12
            // on successive calls.
            nextPage++;
            downPage = endPage + nextPage;
            // Past the end of the list, or for an unnamed chapter, nothing is requested, which
            // ends the batch.
            if (books != null && books.size() > downPage) {
                if (!Utility.isEmpty(books.get(downPage).getName())) {
                    doMainPc(downPage);
                    JsoupUtlis.resolvingNoteCanch1(ReadBookActivity.this, downPage);
                }
            }
        } else {
            stopProgressDialog();
        }
    }

    /**
     * Publishes what is cached: copies infoMap into contentInfos, sorts it with ContentInfoUtils,
     * saves the chapter list with its cache flags and rebinds the adapter. With an empty infoMap
     * the current contentInfos is kept and only re-sorted.
     */
    private void updateBookList() {
        if (infoMap != null && infoMap.size() > 0) {
            contentInfos.clear();
            for (Map.Entry<Integer, ContentInfo> entry : infoMap.entrySet()) {
                contentInfos.add(entry.getValue());
            }
        }
        Collections.sort(contentInfos, new ContentInfoUtils());

        BookUtils.saveBookList(books, infoBean);
        //设置 adapter
        setAdapter();
        // Only the first update after changeBook reports the new source and stores its name under
        // "source".
        if (isNext) {
            isNext = false;
            PreferenceUtils.setPrefString(ReadBookActivity.this, "source", infoBean.getSourceName());
            ToastUtil.showToast("已连接到" + infoBean.getSourceName());
        }
        stopProgressDialog();
    }

    /**
     * Shows contentInfos and scrolls the row whose chapter index equals currentIndex to the top.
     * Example: rows for chapters 8, 9 and 10 with currentIndex 9 scroll to position 1; a chapter
     * not in the list scrolls to 0. It then restarts speech if reading aloud is on and loads ads.
     */
    public void setAdapter() {
        int index = 0;
        for (int i = 0; i < contentInfos.size(); i++) {
            ContentInfo info = contentInfos.get(i);
            if (currentIndex == info.getChapterIndex()) {
                index = i;
            }
        }
        // isRefresh true means the adapter already exists and only takes the new list.
        if (!isRefresh) {
            readTxtAdapter = new ReadNextAdapter(this, contentInfos);
            swipe_target.setAdapter(readTxtAdapter);
        } else {
            readTxtAdapter.setData(contentInfos);
        }
        linearLayoutManager.scrollToPositionWithOffset(index, 0);
        if (isPlay) speak();
        showAdview();
        stopProgressDialog();
    }

    /**
     * Runs only with ads on, isOpenAd false. When no "adView_show" entry is cached it stores
     * "adView" with a lifetime argument of 60 * 60 * 24 = 86400 and reports a show through
     * queryLog; the native ads are requested on every call.
     */
    public void showAdview() {
        if (!isOpenAd) {
            String adView = aCache.getString("adView_show");
            if (Utility.isEmpty(adView)) {
                aCache.put("adView", "1", 60 * 60 * 24);
                queryLog();
            }
            refreshAd();
        }
    }

    /**
     * Single click handler for every control registered in initView; the base class handler runs
     * first.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_error:
                goVisibility();
                break;
            // Hands the position to ContentActivity: speech is released, the index saved to
            // preferences and to the bean, "sort" set to "1", and this screen finishes.
            case R.id.page_cover:
                if (synthesizer!=null){
                    synthesizer.release();
                }

                PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
                infoBean.setPageNumber(currentIndex);
                PreferenceUtils.setPrefString(ReadBookActivity.this, "sort", "1");
                Intent intent = new Intent(ReadBookActivity.this, ContentActivity.class);
                intent.putExtra("infoBean", infoBean);
                startActivity(intent);
                finish();
                break;
            // Both the ad strip and text_about hide the strip and load a new ad through
            // TTAdNative.
            case R.id.rl_adview:
            case R.id.text_about:
                rl_adview.setVisibility(View.GONE);
                TTAdNative();
                break;
            case R.id.rl_spacing_add:
                setTextSpaceAdd();
                break;
            case R.id.rl_spacing_reduce:
                setTextSpaceSmal();
                break;
            // Reports the add to the server and saves the book to the shelf cache;
            // BookUtils.saveAddCache also receives the button.
            case R.id.text_addbook:
                addQuery();
                BookUtils.saveAddCache(infoBean, text_addbook);
                break;
            // Sleep options store "0" to "3" under "dormany"; setDormancy turns them into a 1, 3
            // or 5 minute wake period, or a hold until the screen pauses.
            case R.id.text_dormancy_01:
                PreferenceUtils.setPrefString(this, "dormany", "0");
                setDormancy();
                break;
            case R.id.text_dormancy_05:
                PreferenceUtils.setPrefString(this, "dormany", "1");
                setDormancy();
                break;
            case R.id.text_dormancy_10:
                PreferenceUtils.setPrefString(this, "dormany", "2");
                setDormancy();
                break;
            case R.id.text_dormancy_15:
                PreferenceUtils.setPrefString(this, "dormany", "3");
                setDormancy();
                break;
            case R.id.text_download:
                //缓存
                if (NetWorkUtils.isNetWorkAvailable()) {
                    // goVisibility resets endPage, nextPage and downPage, so each tap starts a new
                    // batch from the current reading point.
                    goVisibility();
                    boolean isOpen = SystemTools.isOpenAd();
                    // With ads on, the first tap only loads an interstitial and marks isDownLoad;
                    // the batch starts in onADClicked when the ad is clicked. A tap while
                    // isDownLoad is set closes the ad and clears the flags.
                    if (!isOpen) {
                        if (!isDownLoad) {
                            isDownLoad = true;
                            text_download_book.setVisibility(View.VISIBLE);
                            refreshAd1();
                        } else {
                            Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
                            if (iad != null)
                                iad.close();
                            isADClick = false;
                            isDownLoad = false;
                            text_download_book.setVisibility(View.GONE);
                        }

                    } else {
                        // With ads off the batch starts at once.
                        Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
                        downPage();
                    }
                } else {
                    ToastUtil.showToast("网络请求失败，请检查您的网络设置");
                    if (iad != null)
                        iad.close();
                    isDownLoad = false;
                    isADClick = false;
                    text_download_book.setVisibility(View.GONE);
                }

                break;
            case R.id.text_eye:
                setEyeView();
                break;
            case R.id.text_last:
                lastView();
                break;
            case R.id.text_mote01:
                param = "3";
                aCache.put("param", param);
                text_mote01.setBackgroundResource(R.mipmap.btn_word_select_05);
                text_mote02.setBackgroundResource(R.mipmap.btn_word_01);
                readSpeek();
                break;
            case R.id.text_mote02:
                param = "0";
                aCache.put("param", param);
                text_mote02.setBackgroundResource(R.mipmap.btn_word_select_05);
                text_mote01.setBackgroundResource(R.mipmap.btn_word_01);
                readSpeek();
                break;
            case R.id.text_next:
                isRefresh = false;
                nextView();
                break;
            // Stops reading aloud, hides the timer and the speech panel, and removes the sentence
            // highlight by setting the plain text back on the adapter's text view with end reset
            // to 0.
            case R.id.text_out:
                text_out.setText("退出朗读");
                isStop = false;
                clealViewTime();
                if (synthesizer != null) {
                    synthesizer.stop();
                }
                text_task.beginRun();
                text_task.setVisibility(View.GONE);
                isPlay = false;
                isTTS = false;
                rl_tts.setVisibility(View.GONE);
                if (readTxtAdapter != null) {
                    String text = readTxtAdapter.textView.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    builder.clearSpans();
                    readTxtAdapter.textView.setText(text);
                    readTxtAdapter.end = 0;
                }
                break;
            case R.id.text_refresh:
                // Retries the current chapter from the error panel.
                nextPageContent(currentIndex);
                break;
            case R.id.text_set:
                showSet();
                break;
            case R.id.text_size_max:
                setTextSizeMax();
                break;
            case R.id.text_size_small:
                setTextSizeSmall();
                break;
            case R.id.text_source:
                setChapter();
                break;
            case R.id.text_source_refresh:
                setChapter();
                break;
            // Toggles brightness mode: "1" follows the system brightness, "0" applies the value
            // stored from mSeekBar.
            case R.id.text_system:
                String brigh = PreferenceUtils.getPrefString(this, "brigh", "1");
                if ("1".equals(brigh)) {
                    PreferenceUtils.setPrefString(this, "brigh", "0");
                    selectBg();
                } else {
                    PreferenceUtils.setPrefString(this, "brigh", "1");
                    text_system.setBackgroundResource(R.mipmap.btn_word_select_05);
                    AppUtils.setWindowBrightness(AppUtils.getSystemBrightness(), this);
                }

                break;
            case R.id.text_table:
                Intent catalogIntent = new Intent(this, CatalogActivity.class);
                catalogIntent.putExtra("infoBean", infoBean);
                // The catalog gets the index as a string and answers with request code 100 in
                // onActivityResult.
                catalogIntent.putExtra("currentIndex", currentIndex + "");
                startActivityForResult(catalogIntent, 100);
                overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);
                break;
            // Cancels the stop timer; speech itself keeps running.
            case R.id.text_time_0:
                clealViewTime();
                readTxtAdapter.end = 0;
                text_out.setText("退出朗读");
                text_time_0.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                // The running MyThread is interrupted, and time = 0 makes it return without
                // posting. removeCallbacksAndMessages drops a stop signal that is already queued.
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 0;
                text_task.setVisibility(View.GONE);
                text_task.beginRun();
                break;
            // Each timer option clears the pending stop and the old thread, then sleeps a new
            // MyThread for the chosen minutes in milliseconds: 15 * 60 * 1000 = 900000. The
            // countdown label starts one second short, at 14:59.
            case R.id.text_time_15:
                clealViewTime();
                text_time_15.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 15 * 60 * 1000;
                myThread = new MyThread();
                myThread.start();
                text_task.setVisibility(View.VISIBLE);
                text_task.stopRun();
                text_task.setTimes(14, 59);
                text_task.beginRun();
                text_out.setText("距离退出朗读还有");
                break;
            // Same steps as the 15 minute option with 1800000 ms and a 29:59 countdown.
            case R.id.text_time_30:
                clealViewTime();
                text_time_30.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 30 * 60 * 1000;
                myThread = new MyThread();
                myThread.start();
                text_task.setVisibility(View.VISIBLE);
                text_task.stopRun();
                text_out.setText("距离退出朗读还有");
                text_task.setTimes(29, 59);
                text_task.beginRun();
                break;
            // Same steps with 3600000 ms and a 59:59 countdown.
            case R.id.text_time_60:
                clealViewTime();
                text_time_60.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 60 * 60 * 1000;
                myThread = new MyThread();
                myThread.start();
                text_task.setVisibility(View.VISIBLE);
                text_out.setText("距离退出朗读还有");
                text_task.stopRun();
                text_task.setTimes(59, 59);
                text_task.beginRun();

                break;
            // Same steps with 5400000 ms and an 89:59 countdown.
            case R.id.text_time_90:
                clealViewTime();
                text_time_90.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                text_out.setText("距离退出朗读还有");
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 90 * 60 * 1000;
                myThread = new MyThread();
                myThread.start();
                text_task.setVisibility(View.VISIBLE);
                text_task.setTimes(89, 59);
                text_task.beginRun();
                break;
            // Theme buttons store the theme number under "System", turn eye mode off, apply the
            // theme and rebind the rows.
            case R.id.text_yuan1:
                PreferenceUtils.setPrefString(this, "System", "1");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan1();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_yuan2:
                PreferenceUtils.setPrefString(this, "System", "2");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan2();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_yuan3:
                PreferenceUtils.setPrefString(this, "System", "3");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan3();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_yuan4:
                PreferenceUtils.setPrefString(this, "System", "4");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan4();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_yuan5:
                PreferenceUtils.setPrefString(this, "System", "5");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan5();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.text_yuan6:
                PreferenceUtils.setPrefString(this, "System", "6");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan6();
                if (readTxtAdapter != null) {
                    readTxtAdapter.notifyDataSetChanged();
                }
                break;
            // Leaves the web view and returns to the reading list.
            case R.id.title_evolution_tv:
                title_text_tv.setVisibility(View.VISIBLE);
                title_evolution_tv.setVisibility(View.GONE);
                clealWebView();
                break;
            case R.id.title_left_btn:
                // Back in the title bar: closes the web view if it is showing, otherwise leaves
                // the book. A book not on the shelf first asks whether to add it; one on the shelf
                // releases speech, removes "main" from the cache and starts MainActivity only when
                // none is registered.
                if (mWebView.getVisibility() == View.VISIBLE) {
                    title_text_tv.setVisibility(View.VISIBLE);
                    title_evolution_tv.setVisibility(View.GONE);
                    clealWebView();
                } else {
                    if (!"1".equals("" + infoBean.getIsCollection())) {
                        showDialog("是否要加入到书架？", null);
                    } else {
                        if (this.synthesizer!=null){
                            this.synthesizer.release();
                        }

                        aCache.remove("main");
                        if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                            Intent intentMain = new Intent(ReadBookActivity.this, MainActivity.class);
                            startActivity(intentMain);
                        }
                        finish();
                    }
                }

                break;
            case R.id.title_text_tv:
                // Opens the chapter's WAP URL, read from the title text that doMainPc or setWap
                // set, in the web view. If isWeb is already set only the buttons switch.
                if (!isWeb) {
                    isWeb = true;
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(title_right_btn.getText().toString());
                    title_evolution_tv.setVisibility(View.VISIBLE);
                    title_text_tv.setVisibility(View.GONE);
                } else {
                    title_text_tv.setVisibility(View.VISIBLE);
                    title_evolution_tv.setVisibility(View.GONE);
                }
                break;
            case R.id.title_tts_btn:
                //语音
                ToastUtil.showToast("朗读启动中...");
                // Starts reading aloud: isPlay makes setAdapter continue speech after later loads,
                // and initTts builds the engine and speaks the current chapter.
                isPlay = true;
                goVisibility();
                initTts();
                break;
        }
    }

    /**
     * Resets the four sleep buttons to the unselected shape of the stored theme, default "3",
     * before setDormancy marks the chosen one; an unknown theme leaves them unchanged.
     */
    private void clealViewDormancy() {
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        switch (theme) {
            case "1":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add);
                break;
            case "2":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add_black);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add_black);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add_black);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add_black);
                break;
            case "3":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add3);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add3);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add3);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add3);
                break;
            case "4":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add4);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add4);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add4);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add4);
                break;
            case "5":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add5);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add5);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add5);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add5);

                break;
            case "6":
                text_dormancy_01.setBackgroundResource(R.drawable.shape_add6);
                text_dormancy_05.setBackgroundResource(R.drawable.shape_add6);
                text_dormancy_10.setBackgroundResource(R.drawable.shape_add6);
                text_dormancy_15.setBackgroundResource(R.drawable.shape_add6);
                break;
        }
    }

    /**
     * Re-applies brightness mode and the sleep setting. Every theme method ends here, so a theme
     * change also re-acquires the wake lock and restarts its release delay.
     */
    public void setBgColol() {
        String brigh = PreferenceUtils.getPrefString(this, "brigh", "1");
        if ("1".equals(brigh)) {
            text_system.setBackgroundResource(R.mipmap.btn_word_select_05);
            AppUtils.setWindowBrightness(AppUtils.getSystemBrightness(), this);
        } else {
            selectBg();
        }
        setDormancy();
    }

    /**
     * Unselected background of the system-brightness button for the stored theme, shown while
     * manual brightness is in effect.
     */
    public void setPg() {
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        switch (theme) {
            case "1":
                text_system.setBackgroundResource(R.mipmap.btn_word_01);
                break;
            case "2":
                text_system.setBackgroundResource(R.mipmap.btn_word2_01);
                break;
            case "3":
                text_system.setBackgroundResource(R.mipmap.btn_word3_01);
                break;
            case "4":
                text_system.setBackgroundResource(R.mipmap.btn_word4_01);
                break;
            case "5":
                text_system.setBackgroundResource(R.mipmap.btn_word5_01);

                break;
            case "6":
                text_system.setBackgroundResource(R.mipmap.btn_word6_01);
                break;
        }

    }


    /**
     * Manual brightness: restores the "economy" value, default 90, on the bar and on the window.
     */
    public void selectBg() {
        setPg();
        int economy = PreferenceUtils.getPrefInt(this, "economy", 90);
        mSeekBar.setProgress(economy);
        AppUtils.setWindowBrightness(economy, this);

    }

    /**
     * Returns every timer button to unselected before one is marked.
     */
    private void clealViewTime() {
        text_time_15.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_30.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_60.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_90.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_0.setBackgroundResource(R.mipmap.btn_word_01);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes 0 under "system" each time the screen comes to the front.
        PreferenceUtils.setSettingLong(BaseApplication.getContext(), "system", 0L);
        MobclickAgent.onResume(this);
        // When the screen returns after the download interstitial was clicked, the caching message
        // is shown once.
        if (isADClick) {
            isADClick = false;
            Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a shelf refresh event on EventBus and asks Api.GET_UPDATE to add the book by aid with
     * the device id. The reply code 100009 has no case in onSucceed, which only closes the
     * progress dialog.
     */
    private void addQuery() {
        EventBus.getDefault().post("刷新书架");
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        params.put("aids", "" + infoBean.getAid());
        params.put("type", "add");
        params.put("phone_code", "" + OsUtil.getDeviceId());
        okHttpModel.get(Api.GET_UPDATE, params, 100009, ReadBookActivity.this);
    }

    /**
     * Called at the end of the reading list and ignored while reading aloud, which moves chapters
     * itself. With a later chapter it loads the next one and keeps the adapter, isRefresh true;
     * otherwise it opens EndPageActivity with the name of the chapter at the resulting index.
     */
    @Override
    public void onSucceeLoadMore() {
        if (!isPlay) {
            // This holds only when a next chapter exists. Example: 50 chapters with currentIndex
            // 48 load 49; at 49 the end page opens.
            if (books != null && books.size() > 0 && books.size() - 1 > currentIndex) {
                isRefresh = true;
                if (NetWorkUtils.isNetWorkAvailable()) {
                    nextView();
                } else {
                    ToastUtil.showToast("无网络链接");
                }
            } else {
                if (books != null && books.size() > 0) {
                    currentIndex = books.get(books.size() - 1).getCurrentPage();
                    infoBean.setChapter("" + books.get(currentIndex).getContent());
                }
                Intent intent = new Intent(ReadBookActivity.this, EndPageActivity.class);
                intent.putExtra("infoBean", infoBean);
                startActivity(intent);
            }
        }
    }

    /**
     * Toggles eye mode, stored under "eye" as "1" for on. The night theme is applied without
     * changing "System", so turning it off returns to the stored theme through systemTab.
     */
    private void setEyeView() {
        String eye = PreferenceUtils.getPrefString(this, "eye", "0");
        // Turning eye mode on applies the night theme, turning it off the stored theme; the rows are
        // then rebound, so every shown chapter takes the colours, not only the row bound last.
        if ("0".equals(eye)) {
            PreferenceUtils.setPrefString(this, "eye", "1");
            text_eye.setText("白天");
            setThemeYuan6();
            if (readTxtAdapter != null) {
                // The bound text view gets the night text colour at once, before the rows are
                // rebound.
                readTxtAdapter.textView.setTextColor(Color.parseColor("#878c81"));
                readTxtAdapter.text_chapter.setTextColor(Color.parseColor("#878c81"));
            }
        } else {
            text_eye.setText("夜间");
            PreferenceUtils.setPrefString(this, "eye", "0");
            systemTab();
        }
        if (readTxtAdapter != null) {
            readTxtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Catalog result with request code 100 and the chosen index as a string. A cached chapter is
     * shown directly; otherwise a fresh adapter is built and the chapter fetched. Without a
     * position the panels only close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            String position = data.getStringExtra("position");
            goVisibility();
            if (!Utility.isEmpty(position)) {
                currentIndex = Integer.parseInt(position);
                seekBar1.setProgress(currentIndex);
                PreferenceUtils.setPrefInt(this, bookId, currentIndex);
                if (infoMap != null && infoMap.size() > 0 && infoMap.get(currentIndex) != null) {
                    setAdapter();
                } else {
                    isRefresh = false;
                    nextPageContent(currentIndex);
                }
            }

        }
    }

    /**
     * Background sleeper for the stop timer; it reads the time field and reaches the main thread
     * only through handler.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            // The thread sleeps for time, then posts message 1 once, which stops speech, and
            // ends. A timer option interrupts the running thread and starts a new one; setting
            // time to 0 or closing the screen interrupts it too.
            try {
                Thread.sleep(time);
                // 定时已取消
                if (time <= 0) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                // Views may only change on the main thread, so the stop is posted to handler
                // rather than done here.
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * How long the reading-stop timer thread waits; only the timer options set it.
     */
    private long time;
    /**
     * Only the newest timer thread is kept; each timer option and onDestroy interrupt it before it
     * is replaced or dropped.
     */
    private MyThread myThread;

    /**
     * Main-thread side of the stop timer: message 1 stops the synthesizer, ends reading aloud and
     * hides the speech panel. The timer options and onDestroy clear its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                synthesizer.stop();
                isPlay = false;
                isTTS = false;
                rl_tts.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Moves to the next chapter, keeping the seek bar and saved index in step, and fetches its
     * text even when it is cached. The progress dialog opens first and the load that follows
     * closes it.
     */
    private void nextView() {
        showProgressDialog(this, false);
        if (infoBean != null) {
            if (books != null && books.size() > 0) {
                // currentIndex is incremented before the bounds check. At the last chapter it is
                // moved back and the dialog closes without a request.
                currentIndex++;

                if (books.size() > currentIndex) {
                    seekBar1.setProgress(currentIndex);
                    nextPageContent(currentIndex);
                    PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
                } else {
                    currentIndex = books.size() - 1;
                    stopProgressDialog();
                }
            }
        }
    }

    /**
     * Moves back one chapter. If that chapter is cached and above 0, contentInfos is narrowed at
     * once to cached chapters up to it, in infoMap's insertion order, and shown; the chapter is
     * fetched in every case. Example: infoMap holding 3 to 6 with currentIndex 5 shows 3 and 4,
     * then reloads 4.
     */
    private void lastView() {
        showProgressDialog(this, false);
        if (infoBean != null) {
            if (books != null && books.size() > 0) {
                currentIndex--;
                if (currentIndex > 0 && infoMap.get(currentIndex) != null) {
                    contentInfos.clear();
                    for (Map.Entry<Integer, ContentInfo> entry : infoMap.entrySet()) {
                        ContentInfo contentInfo = entry.getValue();
                        if (contentInfo.getChapterIndex() <= currentIndex) {
                            contentInfos.add(contentInfo);
                        }
                    }
                    setAdapter();
                }
                // Chapter 0 is always fetched, since the cached path above needs an index above 0;
                // going below 0 returns to 0 and closes the dialog.
                if (currentIndex >= 0) {
                    nextPageContent(currentIndex);
                    seekBar1.setProgress(currentIndex);
                } else {
                    currentIndex = 0;
                    stopProgressDialog();
                }
                // The index is saved even when it was clamped to 0.
                PreferenceUtils.setPrefInt(this, bookId, currentIndex);
            }
        }
    }

    /**
     * Searches other sources by title and author, first page, as request 100006; onSucceed fills
     * the source list.
     */
    private void query() {
        showProgressDialog(this, false);
        Map params = okHttpModel.getParams();
        params.put("title", "" + infoBean.getBookName());
        params.put("author", "" + infoBean.getAuthorName());
        params.put("page", "1");
        okHttpModel.get(Api.GET_SELCHER_TXT, params, 100006, this);
    }

    /**
     * Reports an ad click, ad_type "2", with the device id and channel as request 100011, which
     * onSucceed does not handle.
     */
    private void queryCode() {
        Map params = okHttpModel.getParams();
        params.put("ad_type", "2");
        params.put("phone_code", "" + OsUtil.getDeviceId());
        params.put("advertiser", "1");
        params.put("channel", "" + SystemTools.getAppMetaData());
        okHttpModel.get(Api.GET_ADV, params, 100011, this);
    }

    /**
     * Only the source search, 100006, is handled, and only when the status code equals
     * Constants.SUCESSCODE; the progress dialog closes for every reply.
     */
    @Override
    public void onSucceed(JSONObject object, int requestCode, CommonalityModel commonalityModel) {
        if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (requestCode) {
                //其他来源
                case 100006:
                    list = JsonParse.getTxtJsonto(object);
                    if (list != null && list.size() > 0) {
                        chapterAdapter();
                    } else {
                        // No other source: the panel closes and its flag is cleared so the next
                        // tap opens it again.
                        isChapter = false;
                        rl_chapter.setVisibility(View.GONE);
                        ToastUtil.showToast("暂无其他来源");
                    }
                    break;
            }
        }
        stopProgressDialog();
    }

    /**
     * Fills the source panel with the count and the list. A tap asks for confirmation because
     * switching deletes the cached chapters; confirming calls changeBook with that source.
     */
    public void chapterAdapter() {
        text_complete_chapter.setText("共" + list.size() + "个来源");
        chapterAdapter = new ChapterAdapter(this, list);
        iv_chapter.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (list != null && list.size() > 0 && list.size() > i) {
                    showDialog("更换全书来源,将会删除已缓存章节", list.get(i));
                }
            }
        });
    }

    /**
     * Switches the book to another source. Download counters and flags are reset, the collection
     * flag, comment, creation time and recommendation carry over to the new bean, cached text and
     * lists of the old id are removed, and the new list is requested. isNext makes the first
     * update announce the source.
     */
    public void changeBook(EndBean endBean) {
        CacheDiskUtils diskCache = CacheDiskUtils.getInstance();
        isADClick = false;
        isDownLoad = false;
        downPage = 0;
        endPage = 0;
        nextPage = 0;
        if (infoBean != null) {
            if ("1".equals("" + infoBean.getIsCollection())) {
                endBean.setIsCollection("1");
            }
            endBean.setComment(infoBean.getComment());
            endBean.setCreateTime(infoBean.getCreateTime());
            endBean.setRecommendBooks(infoBean.getRecommendBooks());
        }
        diskCache.remove(bookId);
        contentInfos.clear();
        books.clear();
        infoMap.clear();
        diskCache.remove("book_" + bookId);
        diskCache.remove("txt_" + bookId);
        diskCache.remove("chapter_" + bookId);
        infoBean = SystemTools.getEndBen(endBean);
        bookId = infoBean.getBookID();
        isChapter = false;
        isNext = true;
        isRefresh = false;
        // The new id's cache entry starts at "0".
        aCache.put(bookId, "0");
        rl_chapter.setVisibility(View.GONE);
        queryList();

    }

    /**
     * Reports an ad show, ad_type "7", as request 100011, the same code queryCode uses.
     */
    public void queryLog() {
        Map params = okHttpModel.getParams();
        params.put("ad_type", "7");
        params.put("phone_code", "" + OsUtil.getDeviceId());
        params.put("advertiser", "1");
        params.put("channel", "" + SystemTools.getAppMetaData());
        okHttpModel.get(Api.GET_LOG_SHOW, params, 100011, this);
    }

    /**
     * Pulling at the top goes to the previous chapter with a fresh adapter; ignored while reading
     * aloud.
     */
    @Override
    public void refreshListener() {
        if (!isPlay) {
            isRefresh = false;
            lastView();
        }
    }

    /**
     * Requests 7 native express ads with this activity as listener; onADLoaded places them in
     * chapters.
     */
    public void refreshAd() {
        nativeExpressAD = new NativeExpressAD(this, PositionId.getMyADSize(), Constants.APPID, "YOUR_NATIVE_AD_POS_ID",
                this); // 传入Activity
        nativeExpressAD.loadAD(7);
    }

    /**
     * Loads the download interstitial; onADReceive shows it as soon as it arrives.
     */
    public void refreshAd1() {
        getIAD().loadAD();
    }

    /**
     * Loads an ad through the second ad SDK; TTAdNativeUtils.loadAd gets the native object and
     * this activity.
     */
    public void TTAdNative() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //必须调用此方法
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(this.getApplicationContext());
        TTAdNativeUtils.loadAd(mTTAdNative, this);
    }

    /**
     * Returns the kept interstitial while posId is unchanged; otherwise closes and destroys the
     * old one and creates one for posId. posId is always set to the same value, so after the first
     * call the same object is returned.
     */
    private UnifiedInterstitialAD getIAD() {
        if (this.iad != null) {
            if (posId.equals("YOUR_INTERSTITIAL_POS_ID")) {
                return iad;
            }
        }
        posId = "YOUR_INTERSTITIAL_POS_ID";
        if (this.iad != null) {
            iad.close();
            this.iad.destroy();
            this.iad = null;
        }
        if (this.iad == null) {
            this.iad = new UnifiedInterstitialAD(this, Constants.APPID, posId, this);
        }
        return this.iad;
    }

    /**
     * Needs readTxtAdapter; ads are requested from setAdapter through showAdview after the adapter
     * is set.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        this.mAdViewList = list;
        mAdViewPositionMap.clear();
        // Each ad view remembers its position in the ad list, and goes to the first chapter
        // without one.
        for (int i = 0; i < mAdViewList.size(); i++) {
            NativeExpressADView nativeExpressADView = mAdViewList.get(i);
            mAdViewPositionMap.put(nativeExpressADView, i);
            // Example: 7 ads and 3 chapters without an ad give ads 0 to 2 to those chapters; ads 3
            // to 6 stay only in mAdViewPositionMap.
            for (ContentInfo contentInfo : contentInfos
            ) {
                if (contentInfo.getNativeExpressADView() == null) {
                    contentInfo.setNativeExpressADView(nativeExpressADView);
                    break;
                }
            }
        }
        readTxtAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render failures are only logged.
        LogUtils.e("渲染失败=" + nativeExpressADView.getBoundData().getDesc());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogUtils.e("广告曝光=" + nativeExpressADView.getBoundData().getDesc());
    }

    /**
     * Native ad clicks are counted in analytics and reported to the server.
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        UmApp();
        queryCode();
    }

    /**
     * Detaches every ad from the chapters and hands the list back to the adapter.
     */
    public void clearAdView() {
        for (int i = 0; i < contentInfos.size(); i++) {
            contentInfos.get(i).setNativeExpressADView(null);
        }
        readTxtAdapter.setData(contentInfos);
    }

    /**
     * Counts an ad click twice, as events "10012" and "10013" in MobclickAgent and as custom
     * events with the same ids in StatService.
     */
    public void UmApp() {
        //小说广告点击
        MobclickAgent.onEvent(ReadBookActivity.this, "10012");
        //点击量
        MobclickAgent.onEvent(ReadBookActivity.this, "10013");
        Properties properties = new Properties();
        properties.setProperty("10013", "广告点击总量");
        Properties properties1 = new Properties();
        properties1.setProperty("10012", "小说内容广告点击 ");
        StatService.trackCustomKVEvent(this, "10012", properties1);
        StatService.trackCustomKVEvent(this, "10013", properties);
    }

    /**
     * Closing a native ad also clears the pending download-interstitial state.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        isDownLoad = false;
        text_download_book.setVisibility(View.GONE);
        isADClick = false;
        if (readTxtAdapter != null) {
            // The chapter that holds the closed ad view lets it go; an ad view of an earlier load
            // may sit in no chapter any more.
            for (ContentInfo contentInfo : contentInfos) {
                if (contentInfo.getNativeExpressADView() == nativeExpressADView) {
                    contentInfo.setNativeExpressADView(null);
                }
            }
            readTxtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * The interstitial is shown as soon as it is received.
     */
    @Override
    public void onADReceive() {
        if (iad != null)
            iad.show();
    }

    @Override
    public void onADExposure() {

    }

    /**
     * No ad: the error is logged and the dialog closed; isDownLoad stays set, so the next download
     * tap takes the branch that clears it.
     */
    @Override
    public void onNoAD(AdError adError) {
        LogUtils.e(String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        stopProgressDialog();
    }

    @Override
    public void onADOpened() {

    }

    /**
     * Clicking the download interstitial starts the batch: the ad closes, the click is counted and
     * reported, and downPage starts from the counters goVisibility reset. isADClick lets onResume
     * repeat the message on return.
     */
    @Override
    public void onADClicked() {
        isDownLoad = false;
        text_download_book.setVisibility(View.GONE);
        if (iad != null) {
            iad.close();
        }
        UmApp();
        queryCode();
        Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
        isADClick = true;
        downPage();
    }

    @Override
    public void onADLeftApplication() {

    }

    /**
     * Closing the interstitial without a click only clears the pending state; no download starts.
     */
    @Override
    public void onADClosed() {
        isDownLoad = false;
        text_download_book.setVisibility(View.GONE);
    }

    /**
     * A failed request only closes the dialog; the screen keeps what it shows.
     */
    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * Replaces the reading list with the error panel. With a network the source is blamed and both
     * retry and switch-source are offered; without one only retry is shown.
     */
    public void errorView() {
        stopProgressDialog();
        swipe_target.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
        boolean networkState = NetWorkUtils.isNetWorkAvailable();
        if (networkState) {
            text_error.setText("源站服务器异常");
            text_error_word.setText("尝试刷新重试或者更换源站吧");
            text_refresh.setText("刷新重试");
            text_refresh.setBackgroundResource(R.drawable.shape_new_tv);
            text_source_refresh.setText("更换源站");
            text_source_refresh.setVisibility(View.VISIBLE);
            text_refresh.setTextColor(Color.parseColor("#FB2D2D"));
        } else {
            text_refresh.setTextColor(Color.parseColor("#FFFFFF"));
            text_error.setText("网络有点不给力啊");
            text_error_word.setText("刷新试试吧");
            text_refresh.setBackgroundResource(R.drawable.shape_new_td);
            text_source_refresh.setVisibility(View.GONE);
        }
    }

    //设置间距
    public void setTextSpaceAdd() {
        // Widens line spacing by one step, starting from the adapter's bound text view: extra +
        // 1.0, multiplier + 0.1 and the display value + 0.1. Example: extra 4, multiplier 1.2 and
        // display 0.5 become 5, 1.3 and 0.6. The step is refused once the new display value would
        // exceed 1.1; the new pair is saved under Constants.TXT_SIZE_MAX and TXT_SIZE_MIN.
        if (readTxtAdapter != null) {
            // getLineSpacingExtra and getLineSpacingMultiplier exist only from API 16, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                float lineSpacingExtra=readTxtAdapter.textView.getLineSpacingExtra();
                float lineSpacingMultiplier=readTxtAdapter.textView.getLineSpacingMultiplier();
                float sapcSize = PreferenceUtils.getPrefFloat(this, Constants.SPACSIZE, .5f);
                float max=lineSpacingExtra+1.0f;
                float min=(float)(lineSpacingMultiplier+0.1);
                float sapcSize1 = (float)(sapcSize+0.1);

                if (sapcSize1<=1.1){
                    text_size_dis.setText(""+sapcSize1);
                    PreferenceUtils.setPrefFloat(this,Constants.SPACSIZE,sapcSize1);
                    PreferenceUtils.setPrefFloat(this,Constants.TXT_SIZE_MAX,max);
                    PreferenceUtils.setPrefFloat(this,Constants.TXT_SIZE_MIN,min);
                    readTxtAdapter.textView.setLineSpacing(max,min);
                    readTxtAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Mirror of setTextSpaceAdd: extra - 1.0, multiplier - 0.1 and display - 0.1, refused when the
     * new display value would fall below 0.2. Nothing changes while no adapter exists.
     */
    public void setTextSpaceSmal() {
        if (readTxtAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                float lineSpacingExtra=readTxtAdapter.textView.getLineSpacingExtra();
                float lineSpacingMultiplier=readTxtAdapter.textView.getLineSpacingMultiplier();
                float sapcSize = PreferenceUtils.getPrefFloat(this, Constants.SPACSIZE, .5f);
                float max=lineSpacingExtra-1.0f;
                float min=(float)(lineSpacingMultiplier-0.1);
                float sapcSize1 = (float)(sapcSize-0.1);
                if (sapcSize1>=0.2){
                    text_size_dis.setText(""+sapcSize1);
                    PreferenceUtils.setPrefFloat(this,Constants.SPACSIZE,sapcSize1);
                    PreferenceUtils.setPrefFloat(this,Constants.TXT_SIZE_MAX,max);
                    PreferenceUtils.setPrefFloat(this,Constants.TXT_SIZE_MIN,min);
                    readTxtAdapter.textView.setLineSpacing(max,min);
                    readTxtAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //字体变大
    public void setTextSizeMax() {
        // Text size in sp is kept as a string under "size", default 18, and grows by 1 up to 25:
        // 24 gives 25 and 25 stays 25. It is saved as a float string such as "19.0" and shown as a
        // whole number; nothing is saved while no adapter exists.
        String size = PreferenceUtils.getPrefString(this, "size", "18");
        float i = Float.parseFloat(size);
        i += 1;
        if (i > 25) {
            i = 25;
        }

        if (readTxtAdapter != null) {
            readTxtAdapter.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            text_size_num.setText((int) i + "");
            PreferenceUtils.setPrefString(this, "size", i + "");
            readTxtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shrinks by 1 with a floor of 16: 17 gives 16 and 16 stays 16.
     */
    public void setTextSizeSmall() {
        String size = PreferenceUtils.getPrefString(this, "size", "18");
        float i = Float.parseFloat(size);
        i -= 1;
        if (i < 16) {
            i = 16;
        }

        if (readTxtAdapter != null) {
            readTxtAdapter.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            text_size_num.setText((int) i + "");
            PreferenceUtils.setPrefString(this, "size", i + "");
            readTxtAdapter.notifyDataSetChanged();
        }
    }

    //WebView
    public void clealWebView() {
        // Clearing isWeb lets title_text_tv open the page again; the cache is cleared and a blank
        // page loaded before the view hides.
        isWeb = false;
        mWebView.clearCache(true);
        mWebView.loadUrl("about:blank");
        mWebView.setVisibility(View.GONE);
    }

    //主题切换 设置背景
    public void clealView() {
        // Unselected swatches for all six themes; each theme method then marks its own.
        text_yuan1.setBackgroundResource(R.mipmap.icon_motif_01);
        text_yuan2.setBackgroundResource(R.mipmap.icon_motif_02);
        text_yuan3.setBackgroundResource(R.mipmap.icon_motif_03);
        text_yuan4.setBackgroundResource(R.mipmap.icon_motif_04);
        text_yuan5.setBackgroundResource(R.mipmap.icon_motif_05);
        text_yuan6.setBackgroundResource(R.mipmap.icon_motif_06);
    }

    //设置
    public void showSet() {
        // Opens or closes the settings panel ll_bg. An open menu panel is closed first together
        // with the other panels. The panel slides up from one own height below over 300 ms.
        if (ll_set.getVisibility() == View.VISIBLE) {
            ll_set.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            isChapter = false;
            rl_chapter.setVisibility(View.GONE);
            AppUtils.hideHread(ReadBookActivity.this);
            isShow = false;
            isTTS = false;
            rl_tts.setVisibility(View.GONE);
        }
        if (!isSet) {
            //显示
            isSet = true;
            ll_header.setVisibility(View.VISIBLE);
            AppUtils.showHread(this);
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(300);
            ll_bg.setVisibility(View.VISIBLE);
            ll_bg.setAnimation(anim);
        } else {
            isSet = false;
            AppUtils.hideHread(ReadBookActivity.this);
            ll_header.setVisibility(View.GONE);
            ll_bg.setVisibility(View.GONE);
        }
    }

    //朗读面板
    public void showTts() {
        // Toggles the speech panel; speech pauses while the panel is shown and resumes when it is
        // hidden, so synthesizer must already exist from initTts.
        goVisibility();
        if (!isTTS) {
            isTTS = true;
            synthesizer.pause();
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(300);
            rl_tts.setVisibility(View.VISIBLE);
            rl_tts.setAnimation(anim);
        } else {
            synthesizer.resume();
            isTTS = false;
            rl_tts.setVisibility(View.GONE);
        }
    }

    //菜单
    public void showBook() {
        // Three-way tap handler: an open settings panel closes everything; otherwise an open
        // source panel closes alone; otherwise the menu ll_set is toggled.
        if (ll_bg.getVisibility() == View.VISIBLE) {
            ll_bg.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            isChapter = false;
            AppUtils.hideHread(ReadBookActivity.this);
            rl_chapter.setVisibility(View.GONE);
            isSet = false;
            isTTS = false;
            rl_tts.setVisibility(View.GONE);
            return;
        }
        if (rl_chapter.getVisibility() == View.VISIBLE) {
            isChapter = false;
            rl_chapter.setVisibility(View.GONE);
            AppUtils.hideHread(ReadBookActivity.this);
            return;
        }
        if (!isShow) {
            isShow = true;
            ll_header.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(300);
            AppUtils.showHread(this);
            ll_set.setVisibility(View.VISIBLE);
            ll_set.setAnimation(anim);
        } else {
            isShow = false;
            isChapter = false;
            AppUtils.hideHread(ReadBookActivity.this);
            rl_chapter.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            ll_set.setVisibility(View.GONE);
        }
    }

    /**
     * Records the starting sentence and highlights it. The synthesizer may call from another
     * thread, so the adapter is touched through runOnUiThread; the id must parse as the sentence's
     * index.
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        this.utteranceId = utteranceId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readTxtAdapter.setTextSelect(Integer.parseInt(utteranceId));
                readTxtAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int progress, int engineType) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    //语音
    @Override
    public void onSpeechFinish(String s) {
        // Moves speech on when the last sentence of the current chunk ends: to chunk 1 if it
        // exists, otherwise to the next chapter. Example: a chunk of 40 sentences ends at id "39".
        if (!Utility.isEmpty(s)) {
            int finishedId = Integer.parseInt(s);
            if (texts != null && texts.size() > 0) {
                if (finishedId == texts.size() - 1) {
                    // No second chunk: currentIndex advances and is saved. A cached next chapter
                    // is scrolled into place and spoken; otherwise it is fetched, and setAdapter
                    // speaks it once loaded because isPlay is still set.
                    if (listMap == null || listMap.get(1) == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The highlight end is reset for the new chapter.
                                readTxtAdapter.end = 0;
                                currentIndex++;
                                PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
                                aCache.put("book_" + bookId, currentIndex + "");
                                if (infoMap != null && infoMap.get(currentIndex) != null) {
                                    View view = swipe_target.getChildAt(0);
                                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                                    // The next row is the adapter position of the first visible
                                    // child plus one.
                                    int index = params.getViewAdapterPosition() + 1;
                                    linearLayoutManager.scrollToPositionWithOffset(index, 0);
                                    speak();
                                } else {
                                    isRefresh = false;
                                    nextUpdate();
                                }
                            }
                        });

                    } else {
                        // Chunk 1 follows chunk 0; speakTs clears the map, so after chunk 1 the
                        // next finish moves to the next chapter.
                        speakTs();
                    }
                }
            }
        }
    }

    @Override
    public void onSpeechProgressChanged(String s, final int i) {

    }

    @Override
    public void onError(String s, SpeechError speechError) {
        LogUtils.e("错误发生：" + speechError.description + "，错误编码：" + speechError.code + "，序列号:" + s);
    }

    /**
     * Builds a fresh synthesizer from the stored speaker, default "0", and speed, default 5, with
     * fixed volume 9 and pitch 5, credentials from Constants and the offline model files for the
     * voice. It runs in TtsMode.MIX; a non-zero init code is only logged and nothing is spoken.
     */
    private void initTts() {
        param = aCache.getString("param");
        int voice = PreferenceUtils.getPrefInt(this, "voice", 5);
        if (Utility.isEmpty(param)) {
            param = "0";
        }
        if (synthesizer!=null){
            synthesizer.release();
        }

        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(this);
        synthesizer.setAppId(Constants.appId);
        synthesizer.setApiKey(Constants.appKey, Constants.secretKey);

        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, param);
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, voice + "");
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        if ("0".equals(param)) {
            offlineVoice = "M";
        } else {
            offlineVoice = "F";
        }
        // 设置离线声音资源
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TtsUtils.createOfflineResource(offlineVoice).getTextFilename());
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, TtsUtils.createOfflineResource(offlineVoice).getModelFilename());

        synthesizer.setSpeechSynthesizerListener(this);
        int result = synthesizer.initTts(TtsMode.MIX);
        if (result != 0) {
            LogUtils.e("【error】initTts 初始化失败 + errorCode" + result);
        } else {
            speak();
        }
    }

    /**
     * Applies a changed speaker or speed while reading. Without a network the offline model is
     * loaded first. The engine is initialised again, sentences before the one now speaking are
     * dropped and the rest renumbered from 0 and spoken again. Example: ids 0 to 9 with
     * utteranceId "4" keep sentences 4 to 9 as 0 to 5.
     */
    public void readSpeek() {
        if ("0".equals(param)) {
            offlineVoice = "F";
        } else {
            offlineVoice = "M";
        }
        if (!NetWorkUtils.isNetWorkAvailable()) {
            loadModel(offlineVoice);
        }
        isStop = true;
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, sbTab.getProgress() + "");
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, param);
        if ("0".equals(param)) {
            offlineVoice = "M";
        } else {
            offlineVoice = "F";
        }
        // 设置离线声音资源
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TtsUtils.createOfflineResource(offlineVoice).getTextFilename());
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, TtsUtils.createOfflineResource(offlineVoice).getModelFilename());
        synthesizer.pause();
        synthesizer.initTts(TtsMode.MIX);
        if (texts != null && texts.size() > 0) {
            List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();
            Iterator<SpeechSynthesizeBag> iter = texts.iterator();
            while (iter.hasNext()) {
                int currentId = Integer.parseInt(utteranceId);
                int next = Integer.parseInt(iter.next().getUtteranceId());
                if (currentId > next) {
                    iter.remove();
                }
            }

            for (int i = 0; i < texts.size(); i++) {
                SpeechSynthesizeBag speechSynthesizeBag = texts.get(i);
                speechSynthesizeBag.setUtteranceId(i + "");
                speechSynthesizeBags.add(speechSynthesizeBag);
            }
            texts.clear();
            texts.addAll(speechSynthesizeBags);
            synthesizer.batchSpeak(texts);
        }
    }

    /**
     * Speaks chunk 0 of the current chapter's cached text and leaves later chunks in listMap for
     * onSpeechFinish. Nothing happens when the chapter is not in infoMap or its text is empty.
     */
    public void speak() {
        if (readTxtAdapter != null) {
            readTxtAdapter.end = 0;
        }
        if (infoMap != null && infoMap.get(currentIndex) != null) {
            String contents = infoMap.get(currentIndex).getContent();
            if (!Utility.isEmpty(contents)) {
                listMap = TtsUtils.getSpeechSynthesizeList(contents);
                if (listMap != null && listMap.get(0) != null) {
                    texts = listMap.get(0);
                    listMap.remove(0);
                    if (texts != null && texts.size() > 0) {
                        int speakResult = synthesizer.batchSpeak(texts);
                        checkResult(speakResult);
                    }

                }

            }
        }
    }

    /**
     * Speaks chunk 1; the map is cleared only when that chunk has sentences.
     */
    public void speakTs() {
        texts = listMap.get(1);
        if (texts != null && texts.size() > 0) {
            listMap.clear();
            int speakResult = synthesizer.batchSpeak(texts);
            checkResult(speakResult);
        }

    }

    /**
     * Loads the model files for the given voice letter into the running engine.
     */
    private void loadModel(String offlineVoice) {
        this.offlineVoice = offlineVoice;
        OfflineResource offlineResource = TtsUtils.createOfflineResource(this.offlineVoice);
        synthesizer.loadModel(offlineResource.getModelFilename(), offlineResource.getTextFilename());
    }

    /**
     * A non-zero result from batchSpeak ends reading aloud and hides the panel.
     */
    private void checkResult(int result) {
        if (result != 0) {
            synthesizer.stop();
            isPlay = false;
            isTTS = false;
            rl_tts.setVisibility(View.GONE);
        }
    }

    /**
     * Delay handler for the wake-lock release; setDormancy clears it before arming a new delay.
     */
    private Handler hand = new Handler();

    /**
     * Releases the wake lock after the given number of milliseconds.
     */
    private void runTime(long time) {
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseWakeLock();
            }
        }, time);
    }

    /**
     * Toggles the other-sources panel; opening it hides the menu and header and runs the search in
     * query.
     */
    public void setChapter() {
        AppUtils.hideHread(ReadBookActivity.this);
        if (!isChapter) {
            isChapter = true;
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setDuration(300);
            rl_chapter.setVisibility(View.VISIBLE);
            rl_chapter.setAnimation(anim);
            ll_set.setVisibility(View.GONE);
            ll_header.setVisibility(View.GONE);
            isShow = false;
            query();
        } else {
            isChapter = false;
            rl_chapter.setVisibility(View.GONE);
        }
    }

    /**
     * Applies eye mode when it is on, otherwise the stored theme, default "3", with any unknown
     * value falling to theme 6; then applies brightness and sleep settings.
     */
    private void systemTab() {
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        if (PreferenceUtils.getPrefString(this, "eye", "0").equals("1")) {
            setThemeYuan6();
        } else {
            if ("1".equals(theme)) {
                setThemeYuan1();
            } else if ("2".equals(theme)) {
                setThemeYuan2();
            } else if ("3".equals(theme)) {
                setThemeYuan3();
            } else if ("4".equals(theme)) {
                setThemeYuan4();
            } else if ("5".equals(theme)) {
                setThemeYuan5();
            } else {
                setThemeYuan6();
            }
        }

        setBgColol();
    }

    //主题
    public void setThemeYuan1() {
        // Theme 1: its drawables, panel colour and text colour on every control, ending with
        // setBgColol.
        clealView();
        text_dis.setTextColor(Color.parseColor("#666666"));
        text_block.setTextColor(Color.parseColor("#666666"));
        text_quter.setTextColor(Color.parseColor("#666666"));
        text_voice.setTextColor(Color.parseColor("#666666"));
        text_yuan1.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#666666"));
        text_next.setTextColor(Color.parseColor("#666666"));
        text_table.setTextColor(Color.parseColor("#666666"));
        text_addbook.setTextColor(Color.parseColor("#666666"));
        text_eye.setTextColor(Color.parseColor("#666666"));
        text_source.setTextColor(Color.parseColor("#666666"));
        text_set.setTextColor(Color.parseColor("#666666"));
        text_dormancy.setTextColor(Color.parseColor("#666666"));
        text_download.setTextColor(Color.parseColor("#666666"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_01, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_01, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_01, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_01, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01);
        ll_sun.setBackgroundResource(R.mipmap.icon_lum_02);

        rl_read.setBackgroundResource(R.mipmap.bg_motif_01);
        ll_set.setBackgroundColor(Color.parseColor("#FAF9F5"));
        ll_bg.setBackgroundColor(Color.parseColor("#FAF9F5"));
        rl_tts.setBackgroundColor(Color.parseColor("#FAF9F5"));
        ll_header.setBackgroundColor(Color.parseColor("#FAF9F5"));
        text_page_type.setTextColor(Color.parseColor("#666666"));
        text_theme.setTextColor(Color.parseColor("#666666"));
        text_word.setTextColor(Color.parseColor("#666666"));
        text_size_max.setTextColor(Color.parseColor("#666666"));
        text_size_dis.setTextColor(Color.parseColor("#666666"));
        text_size_small.setTextColor(Color.parseColor("#666666"));
        text_size_num.setTextColor(Color.parseColor("#666666"));
        text_dormancy_01.setTextColor(Color.parseColor("#666666"));
        text_dormancy_05.setTextColor(Color.parseColor("#666666"));
        text_dormancy_10.setTextColor(Color.parseColor("#666666"));
        text_dormancy_15.setTextColor(Color.parseColor("#666666"));
        text_system.setBackgroundResource(R.mipmap.btn_word3_01);
        text_system.setTextColor(Color.parseColor("#666666"));

        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar);
        text_size_max.setBackgroundResource(R.drawable.shape_add);
        text_size_small.setBackgroundResource(R.drawable.shape_add);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add);
        page_cover.setBackgroundResource(R.drawable.shape_add);
        page_cover.setTextColor(Color.parseColor("#666666"));
        page_down.setTextColor(Color.parseColor("#666666"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_01, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_01, 0, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_01, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read);
        title_right_btn.setTextColor(Color.parseColor("#999999"));
        text_last.setTextColor(Color.parseColor("#666666"));
        text_next.setTextColor(Color.parseColor("#666666"));
        text_out.setTextColor(Color.parseColor("#666666"));
        text_timing.setTextColor(Color.parseColor("#666666"));
        text_time_0.setTextColor(Color.parseColor("#666666"));
        text_time_15.setTextColor(Color.parseColor("#666666"));
        text_time_30.setTextColor(Color.parseColor("#666666"));
        text_time_60.setTextColor(Color.parseColor("#666666"));
        text_time_90.setTextColor(Color.parseColor("#666666"));
        text_mote02.setTextColor(Color.parseColor("#666666"));
        text_mote01.setTextColor(Color.parseColor("#666666"));
        setBgColol();

    }

    /**
     * Theme 2, with the same steps and its own drawables and colours.
     */
    public void setThemeYuan2() {
        clealView();
        text_dis.setTextColor(Color.parseColor("#92773c"));
        text_block.setTextColor(Color.parseColor("#92773c"));
        text_quter.setTextColor(Color.parseColor("#92773c"));
        text_voice.setTextColor(Color.parseColor("#92773c"));
        text_yuan2.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#92773c"));
        text_next.setTextColor(Color.parseColor("#92773c"));
        text_table.setTextColor(Color.parseColor("#92773c"));
        text_addbook.setTextColor(Color.parseColor("#92773c"));
        text_eye.setTextColor(Color.parseColor("#92773c"));
        text_source.setTextColor(Color.parseColor("#92773c"));
        text_set.setTextColor(Color.parseColor("#92773c"));
        text_dormancy.setTextColor(Color.parseColor("#92773c"));
        text_download.setTextColor(Color.parseColor("#92773c"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_02, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_02, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_02, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_02, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_02, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_02, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_02, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_02, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_02);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_02);
        text_page_type.setTextColor(Color.parseColor("#92773c"));
        text_word.setTextColor(Color.parseColor("#92773c"));
        text_theme.setTextColor(Color.parseColor("#92773c"));
        text_size_max.setTextColor(Color.parseColor("#897444"));
        text_size_dis.setTextColor(Color.parseColor("#897444"));
        text_size_small.setTextColor(Color.parseColor("#897444"));
        text_dormancy_01.setTextColor(Color.parseColor("#897444"));
        text_dormancy_05.setTextColor(Color.parseColor("#897444"));
        text_dormancy_10.setTextColor(Color.parseColor("#897444"));
        text_dormancy_15.setTextColor(Color.parseColor("#897444"));
        text_system.setBackgroundResource(R.mipmap.btn_word2_01);
        text_system.setTextColor(Color.parseColor("#897444"));
        text_size_num.setTextColor(Color.parseColor("#897444"));
        text_size_max.setBackgroundResource(R.drawable.shape_add_black);
        text_size_small.setBackgroundResource(R.drawable.shape_add_black);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add_black);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add_black);
        page_cover.setBackgroundResource(R.drawable.shape_add_black);
        page_cover.setTextColor(Color.parseColor("#897444"));
        page_down.setTextColor(Color.parseColor("#897444"));
        //*拖动条的图样------------------------
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar2);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar2);
        //*拖动条的图样------------------------
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_02, 0, 0, 0);
        ll_set.setBackgroundColor(Color.parseColor("#EDE7D9"));
        ll_bg.setBackgroundColor(Color.parseColor("#EDE7D9"));
        rl_tts.setBackgroundColor(Color.parseColor("#EDE7D9"));
        ll_header.setBackgroundColor(Color.parseColor("#EDE7D9"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_02, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_02, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_02);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_02);
        title_right_btn.setTextColor(Color.parseColor("#92773c"));
        rl_read.setBackgroundResource(R.mipmap.bg_motif_02);
        text_out.setTextColor(Color.parseColor("#897444"));
        text_timing.setTextColor(Color.parseColor("#897444"));
        text_time_0.setTextColor(Color.parseColor("#897444"));
        text_time_15.setTextColor(Color.parseColor("#897444"));
        text_time_30.setTextColor(Color.parseColor("#897444"));
        text_time_60.setTextColor(Color.parseColor("#897444"));
        text_time_90.setTextColor(Color.parseColor("#897444"));
        text_mote02.setTextColor(Color.parseColor("#897444"));
        text_mote01.setTextColor(Color.parseColor("#897444"));
        setBgColol();

    }

    /**
     * Theme 3, the default when nothing is stored.
     */
    public void setThemeYuan3() {
        clealView();
        text_dis.setTextColor(Color.parseColor("#926c2c"));
        text_system.setBackgroundResource(R.mipmap.btn_word3_01);
        text_block.setTextColor(Color.parseColor("#926c2c"));
        text_quter.setTextColor(Color.parseColor("#926c2c"));
        text_voice.setTextColor(Color.parseColor("#926c2c"));
        text_yuan3.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#926c2c"));
        text_next.setTextColor(Color.parseColor("#926c2c"));
        text_table.setTextColor(Color.parseColor("#926c2c"));
        text_addbook.setTextColor(Color.parseColor("#926c2c"));
        text_eye.setTextColor(Color.parseColor("#926c2c"));
        text_source.setTextColor(Color.parseColor("#926c2c"));
        text_set.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy.setTextColor(Color.parseColor("#926c2c"));
        text_download.setTextColor(Color.parseColor("#926c2c"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_03, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_03, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_03, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_03, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_03, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_03, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_03, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_03, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_03, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_03);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_03);
        text_page_type.setTextColor(Color.parseColor("#926c2c"));
        text_word.setTextColor(Color.parseColor("#926c2c"));
        text_theme.setTextColor(Color.parseColor("#926c2c"));
        text_size_max.setTextColor(Color.parseColor("#926c2c"));
        text_size_dis.setTextColor(Color.parseColor("#926c2c"));
        text_size_small.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_01.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_05.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_10.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_15.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add3);
        text_size_num.setTextColor(Color.parseColor("#926c2c"));
        text_system.setTextColor(Color.parseColor("#926c2c"));
        text_size_max.setBackgroundResource(R.drawable.shape_add3);
        text_size_small.setBackgroundResource(R.drawable.shape_add3);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add3);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add3);
        page_cover.setBackgroundResource(R.drawable.shape_add3);
        page_cover.setTextColor(Color.parseColor("#926c2c"));
        page_down.setTextColor(Color.parseColor("#926c2c"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_03, 0, 0, 0);
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar2);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar2);
        ll_set.setBackgroundColor(Color.parseColor("#E6D3B3"));
        ll_bg.setBackgroundColor(Color.parseColor("#E6D3B3"));
        rl_tts.setBackgroundColor(Color.parseColor("#E6D3B3"));
        ll_header.setBackgroundColor(Color.parseColor("#E6D3B3"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_02, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_03);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_03);
        title_right_btn.setTextColor(Color.parseColor("#92773c"));
        rl_read.setBackgroundResource(R.mipmap.bg_motif_03);
        text_out.setTextColor(Color.parseColor("#926c2c"));
        text_timing.setTextColor(Color.parseColor("#926c2c"));
        text_time_0.setTextColor(Color.parseColor("#926c2c"));
        text_time_15.setTextColor(Color.parseColor("#926c2c"));
        text_time_30.setTextColor(Color.parseColor("#926c2c"));
        text_time_60.setTextColor(Color.parseColor("#926c2c"));
        text_time_90.setTextColor(Color.parseColor("#926c2c"));
        text_mote02.setTextColor(Color.parseColor("#926c2c"));
        text_mote01.setTextColor(Color.parseColor("#926c2c"));
        setBgColol();
    }

    /**
     * Theme 4; the reading background is a flat colour rather than a drawable.
     */
    public void setThemeYuan4() {
        clealView();
        text_dis.setTextColor(Color.parseColor("#388750"));
        text_system.setBackgroundResource(R.mipmap.btn_word4_01);
        text_block.setTextColor(Color.parseColor("#388750"));
        text_quter.setTextColor(Color.parseColor("#388750"));
        text_voice.setTextColor(Color.parseColor("#388750"));
        text_yuan4.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#388750"));
        text_next.setTextColor(Color.parseColor("#388750"));
        text_table.setTextColor(Color.parseColor("#388750"));
        text_addbook.setTextColor(Color.parseColor("#388750"));
        text_eye.setTextColor(Color.parseColor("#388750"));
        text_source.setTextColor(Color.parseColor("#388750"));
        text_set.setTextColor(Color.parseColor("#388750"));
        text_dormancy.setTextColor(Color.parseColor("#388750"));
        text_download.setTextColor(Color.parseColor("#388750"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_04, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_04, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_04, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_04, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_04, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_04, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_04, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_04, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_04, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_04);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_04);
        text_page_type.setTextColor(Color.parseColor("#388750"));
        text_theme.setTextColor(Color.parseColor("#388750"));
        text_word.setTextColor(Color.parseColor("#388750"));
        text_size_max.setTextColor(Color.parseColor("#338a4D"));
        text_size_small.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_01.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_05.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_10.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_15.setTextColor(Color.parseColor("#338a4D"));
        text_size_num.setTextColor(Color.parseColor("#338a4D"));
        text_size_dis.setTextColor(Color.parseColor("#338a4D"));
        text_system.setTextColor(Color.parseColor("#338a4D"));

        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_04));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_04));
        //拖动条的图样------------------------
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar_04);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar_04);
        text_size_max.setBackgroundResource(R.drawable.shape_add4);
        text_size_small.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add4);
        page_cover.setBackgroundResource(R.drawable.shape_add4);
        page_cover.setTextColor(Color.parseColor("#338a4D"));
        page_down.setTextColor(Color.parseColor("#338a4D"));
        ll_set.setBackgroundColor(Color.parseColor("#E0E3D2"));
        rl_tts.setBackgroundColor(Color.parseColor("#E0E3D2"));
        ll_bg.setBackgroundColor(Color.parseColor("#E0E3D2"));
        ll_header.setBackgroundColor(Color.parseColor("#E0E3D2"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_04, 0, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_04, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_04);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_04);
        title_right_btn.setTextColor(Color.parseColor("#98b2a0"));
        rl_read.setBackgroundColor(Color.parseColor("#d5efd2"));
        text_out.setTextColor(Color.parseColor("#338a4D"));
        text_timing.setTextColor(Color.parseColor("#338a4D"));
        text_time_0.setTextColor(Color.parseColor("#338a4D"));
        text_time_15.setTextColor(Color.parseColor("#338a4D"));
        text_time_30.setTextColor(Color.parseColor("#338a4D"));
        text_time_60.setTextColor(Color.parseColor("#338a4D"));
        text_time_90.setTextColor(Color.parseColor("#338a4D"));
        text_mote02.setTextColor(Color.parseColor("#338a4D"));
        text_mote01.setTextColor(Color.parseColor("#338a4D"));

        setBgColol();

    }

    /**
     * Theme 5; it also gives both speaker buttons its own background.
     */
    public void setThemeYuan5() {
        clealView();
        text_dis.setTextColor(Color.parseColor("#cd5c56"));
        text_system.setBackgroundResource(R.mipmap.btn_word5_01);
        text_block.setTextColor(Color.parseColor("#cd5c56"));
        text_quter.setTextColor(Color.parseColor("#cd5c56"));
        text_voice.setTextColor(Color.parseColor("#cd5c56"));
        text_yuan5.setBackgroundResource(R.mipmap.frame_motif_select_05);
        text_last.setTextColor(Color.parseColor("#cd5c56"));
        text_next.setTextColor(Color.parseColor("#cd5c56"));
        text_table.setTextColor(Color.parseColor("#cd5c56"));
        text_addbook.setTextColor(Color.parseColor("#cd5c56"));
        text_eye.setTextColor(Color.parseColor("#cd5c56"));
        text_source.setTextColor(Color.parseColor("#cd5c56"));
        text_set.setTextColor(Color.parseColor("#cd5c56"));
        text_dormancy.setTextColor(Color.parseColor("#cd5c56"));
        text_download.setTextColor(Color.parseColor("#cd5c56"));
        text_size_dis.setTextColor(Color.parseColor("#cd5c56"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_05, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_05, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_05, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_05, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_05, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_05, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_05, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_05, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_05, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_05);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_05);
        text_page_type.setTextColor(Color.parseColor("#cd5c56"));
        text_word.setTextColor(Color.parseColor("#cd5c56"));
        text_theme.setTextColor(Color.parseColor("#cd5c56"));
        text_size_max.setTextColor(Color.parseColor("#d26160"));
        text_size_small.setTextColor(Color.parseColor("#d26160"));
        text_size_num.setTextColor(Color.parseColor("#d26160"));
        text_dormancy_01.setTextColor(Color.parseColor("#d26160"));
        text_dormancy_05.setTextColor(Color.parseColor("#d26160"));
        text_dormancy_10.setTextColor(Color.parseColor("#d26160"));
        text_dormancy_15.setTextColor(Color.parseColor("#d26160"));
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add5);

        text_system.setTextColor(Color.parseColor("#d26160"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        text_size_max.setBackgroundResource(R.drawable.shape_add5);
        text_size_small.setBackgroundResource(R.drawable.shape_add5);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add5);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add5);
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar3);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar3);
        page_cover.setBackgroundResource(R.drawable.shape_add5);
        page_cover.setTextColor(Color.parseColor("#d26160"));
        page_down.setTextColor(Color.parseColor("#d26160"));
        ll_set.setBackgroundColor(Color.parseColor("#f9e5dc"));
        rl_tts.setBackgroundColor(Color.parseColor("#f9e5dc"));
        ll_bg.setBackgroundColor(Color.parseColor("#f9e5dc"));
        ll_header.setBackgroundColor(Color.parseColor("#f9e5dc"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_05, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_05);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_05);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_05, 0, 0, 0);
        title_right_btn.setTextColor(Color.parseColor("#e7a4a4"));
        rl_read.setBackgroundResource(R.mipmap.bg_motif_05);
        text_out.setTextColor(Color.parseColor("#d26160"));
        text_timing.setTextColor(Color.parseColor("#d26160"));
        text_time_0.setTextColor(Color.parseColor("#d26160"));
        text_time_15.setTextColor(Color.parseColor("#d26160"));
        text_time_30.setTextColor(Color.parseColor("#d26160"));
        text_time_60.setTextColor(Color.parseColor("#d26160"));
        text_time_90.setTextColor(Color.parseColor("#d26160"));
        text_mote02.setTextColor(Color.parseColor("#d26160"));
        text_mote01.setTextColor(Color.parseColor("#d26160"));
        text_mote02.setBackgroundResource(R.mipmap.btn_word5_01);
        text_mote01.setBackgroundResource(R.mipmap.btn_word5_01);
        setBgColol();
    }

    /**
     * Theme 6, also used for eye mode; it switches the eye button icon to its day form.
     */
    public void setThemeYuan6() {
        clealView();

        text_dis.setTextColor(Color.parseColor("#8a8079"));

        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_day_06, 0, 0);
        text_yuan6.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#8a8079"));
        text_block.setTextColor(Color.parseColor("#8a8079"));
        text_quter.setTextColor(Color.parseColor("#8a8079"));
        text_voice.setTextColor(Color.parseColor("#8a8079"));
        text_next.setTextColor(Color.parseColor("#8a8079"));
        text_table.setTextColor(Color.parseColor("#8a8079"));
        text_addbook.setTextColor(Color.parseColor("#8a8079"));
        text_eye.setTextColor(Color.parseColor("#8a8079"));
        text_source.setTextColor(Color.parseColor("#8a8079"));
        text_set.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy.setTextColor(Color.parseColor("#8a8079"));
        text_download.setTextColor(Color.parseColor("#8a8079"));
        text_size_dis.setTextColor(Color.parseColor("#8a8079"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_06, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_06, 0, 0);

        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_06, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_06, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_06, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_06, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_06, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_06);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_06);

        text_page_type.setTextColor(Color.parseColor("#8a8079"));
        text_word.setTextColor(Color.parseColor("#8a8079"));
        text_theme.setTextColor(Color.parseColor("#8a8079"));
        text_size_max.setTextColor(Color.parseColor("#8a8079"));
        text_size_small.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add6);

        text_dormancy_01.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_05.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_10.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_15.setTextColor(Color.parseColor("#8a8079"));
        text_size_num.setTextColor(Color.parseColor("#8a8079"));
        text_system.setTextColor(Color.parseColor("#8a8079"));
        text_system.setTextColor(Color.parseColor("#8a8079"));

        text_size_max.setBackgroundResource(R.drawable.shape_add6);
        text_size_small.setBackgroundResource(R.drawable.shape_add6);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add6);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add6);

        page_cover.setBackgroundResource(R.drawable.shape_add6);
        page_cover.setTextColor(Color.parseColor("#8a8079"));
        page_down.setTextColor(Color.parseColor("#8a8079"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        AppUtils.getMethodDrawable(mSeekBar, R.drawable.po_seekbar4);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_06, 0, 0, 0);

        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar4);
        rl_tts.setBackgroundColor(Color.parseColor("#271E17"));
        ll_set.setBackgroundColor(Color.parseColor("#271E17"));
        rl_tts.setBackgroundColor(Color.parseColor("#271E17"));
        ll_bg.setBackgroundColor(Color.parseColor("#271E17"));
        ll_header.setBackgroundColor(Color.parseColor("#271E17"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_06, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_06, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_06);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_06);
        title_right_btn.setTextColor(Color.parseColor("#574d45"));
        rl_read.setBackgroundColor(Color.parseColor("#222224"));
        text_out.setTextColor(Color.parseColor("#8a8079"));
        text_timing.setTextColor(Color.parseColor("#8a8079"));
        text_time_0.setTextColor(Color.parseColor("#8a8079"));
        text_time_15.setTextColor(Color.parseColor("#8a8079"));
        text_time_30.setTextColor(Color.parseColor("#8a8079"));
        text_time_60.setTextColor(Color.parseColor("#8a8079"));
        text_time_90.setTextColor(Color.parseColor("#8a8079"));
        text_mote02.setTextColor(Color.parseColor("#8a8079"));
        text_mote01.setTextColor(Color.parseColor("#8a8079"));
        text_mote02.setBackgroundResource(R.mipmap.btn_word6_01);
        text_mote01.setBackgroundResource(R.mipmap.btn_word6_01);

        setBgColol();

    }

    /**
     * Closes every panel, hides the header and resets the bulk-download counters, so downPage
     * starts a new batch after any call.
     */
    public void goVisibility() {
        AppUtils.hideHread(ReadBookActivity.this);
        isChapter = false;
        rl_chapter.setVisibility(View.GONE);
        ll_header.setVisibility(View.GONE);
        ll_set.setVisibility(View.GONE);
        ll_bg.setVisibility(View.GONE);
        isShow = false;
        isSet = false;
        downPage = 0;
        endPage = 0;
        nextPage = 0;
    }

    /**
     * Stops everything that could call back into the finished screen: queued results, native ads,
     * the countdown, the synthesizer, and the stop timer with its thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mAdViewList != null) {
            for (NativeExpressADView nativeExpressADView : mAdViewList
            ) {
                nativeExpressADView.destroy();
            }
        }
        //Timer定时器停止
        if (text_task != null)
            text_task.stopRun();
        if (synthesizer != null)
            synthesizer.release();
        handler.removeCallbacksAndMessages(null);
        if (myThread != null) {
            myThread.interrupt();
        }
        isPlay = false;
    }

    /**
     * Saves the reading state: the index is clamped into the list, the wake lock released, the
     * loaded text and the bean's position and chapter names saved, and "update" set to "1". isPlay
     * is cleared so a later setAdapter does not restart speech.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The raw index is saved first, so it is kept even without a bean or a list; the clamped
        // value overwrites it below.
        PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
        if (infoBean != null) {
            if (books != null && books.size() > 0) {
                // Example: 30 chapters with currentIndex 30 resume at
                // books.get(29).getCurrentPage().
                if (currentIndex >= books.size()) {
                    currentIndex = books.get(books.size() - 1).getCurrentPage();
                }
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                releaseWakeLock();
                BookUtils.saveBookContent(bookId, contentInfos);
                infoBean.setPageNumber(currentIndex);
                infoBean.setRecommendBooks("0");
                infoBean.setComment(infoBean.getCreateTime());

                PreferenceUtils.setPrefInt(ReadBookActivity.this, bookId, currentIndex);
                infoBean.setChapter(books.get(currentIndex).getContent());
                BookUtils.saveAddReadCache(infoBean, books.get(books.size() - 1).getContent(), books.get(currentIndex).getContent());


            }
        }
        PreferenceUtils.setPrefString(this, "update", "1");
        MobclickAgent.onPause(this);
        isPlay = false;

    }

    /**
     * Back steps out one layer at a time: web view, then any open panel, then the book itself with
     * the same shelf prompt as the title back button. Back is always consumed; other keys return
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getVisibility() == View.VISIBLE) {
                mWebView.goBack();
                title_text_tv.setVisibility(View.VISIBLE);
                title_evolution_tv.setVisibility(View.GONE);
                clealWebView();
            } else {
                if (rl_chapter.getVisibility() == View.VISIBLE || ll_set.getVisibility() == View.VISIBLE || ll_bg.getVisibility() == View.VISIBLE) {
                    goVisibility();
                } else {
                    if (!"1".equals("" + infoBean.getIsCollection())) {
                        showDialog("是否要加入到书架？", null);
                    } else {
                        aCache.remove("main");
                        if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                            Intent intent = new Intent(ReadBookActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 检查书架是否存在  收藏
     */
    public void checkBook() {
        // Marks the book collected when any shelf entry has the same name, and changes the add
        // button text.
        List<InfoBean> bookShelf = BookUtils.getBookShelf();
        if (bookShelf != null && bookShelf.size() > 0) {
            for (InfoBean bean : bookShelf
            ) {
                if (("" + infoBean.getBookName()).equals("" + bean.getBookName())) {
                    infoBean.setIsCollection("1");
                    text_addbook.setText("已加入");
                }
            }
        }
    }

    /**
     * Shared confirmation dialog; the message text picks the action. For the shelf prompt, cancel
     * leaves without adding and confirm adds, then leaves. For any other text, cancel only closes
     * and confirm switches to endBean's source.
     */
    public void showDialog(String text, EndBean endBean) {
        Dialog dialog = new Dialog(ReadBookActivity.this);
        View view = LayoutInflater.from(ReadBookActivity.this).inflate(R.layout.dialog_layout,
                null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("" + text);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if ("是否要加入到书架？".equals(text)) {
                    if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                        Intent intent = new Intent(ReadBookActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if ("是否要加入到书架？".equals(text)) {
                    addQuery();

                    BookUtils.saveAddCache(infoBean, text_addbook);
                    aCache.remove("main");
                    if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                        Intent intent = new Intent(ReadBookActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    changeBook(endBean);
                }
            }
        });
        dialog.show();
    }

    /**
     * Startup version of doMainPc for the current chapter: it always extracts the id with getCid
     * and shows the WAP URL only when the chapter has a name.
     */
    private void setWap() {
        if (books != null && books.size() > 0 && books.size() > currentIndex && !Utility.isEmpty(infoBean.getDomainWap()) && !Utility.isEmpty(infoBean.getDomainPc())) {
            domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID())
                    .replace("[kid]", infoBean.getKindID());
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", "" + infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            if (!Utility.isEmpty(books.get(currentIndex).getName())) {
                String cid = JsoupUtlis.getCid(books.get(currentIndex).getName());
                domainPc = domainPc.replace("[cid]", cid);
                domainWap = domainWap.replace("[cid]", cid);
                title_right_btn.setText("" + domainWap);
            }
        }
    }


    /**
     * Non reference counted, so repeated calls from setDormancy hold the lock once.
     */
    private void acquireWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
    }

    /**
     * Only a held lock is released; onPause and the delayed task may both call this.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    //设置休眠
    public void setDormancy() {
        // Keeps the screen on for the chosen period: "0" one minute, "1" three, "2" five, each
        // arming a release after 60000, 180000 or 300000 ms and cancelling the earlier delay. "3"
        // acquires the lock without arming a delay of its own and stores "dormancy" as "1";
        // onPause releases it.
        clealViewDormancy();
        String dormancy = PreferenceUtils.getPrefString(this, "dormany", "0");
        switch (dormancy) {
            case "0":
                acquireWakeLock();
                hand.removeCallbacksAndMessages(null);
                runTime(1 * 60 * 1000);
                text_dormancy_01.setBackgroundResource(R.mipmap.btn_word_select_05);
                break;
            case "1":
                text_dormancy_05.setBackgroundResource(R.mipmap.btn_word_select_05);
                hand.removeCallbacksAndMessages(null);
                acquireWakeLock();
                runTime(3 * 60 * 1000);
                break;
            case "2":
                text_dormancy_10.setBackgroundResource(R.mipmap.btn_word_select_05);
                hand.removeCallbacksAndMessages(null);
                acquireWakeLock();
                runTime(5 * 60 * 1000);
                break;
            case "3":
                text_dormancy_15.setBackgroundResource(R.mipmap.btn_word_select_05);
                acquireWakeLock();
                aCache.put("dormancy", "1");
                break;
        }
    }
}
