/*
 * Runs the chapter reading screen: it loads a book's chapter list and cached chapter texts,
 * fetches missing chapters through JsoupUtlis or a chapter-list service, and splits the current
 * chapter into pages shown in a ViewPager. Results come back as messages on mHandler (what 1 to
 * 5), which update books, infoMap and currentIndex and then fetch more content or call refreshAd.
 * Both ad callbacks of refreshAd end in showPage, which rebuilds every page view. Page turns go
 * through pageLeft, pageRigtht and the pager's edge detection, moving to lastView or nextView at
 * chapter boundaries. Positions are saved in the disk cache under bookId and in preferences.
 * Read-aloud feeds the visible page to a speech engine in sentence batches, underlines the
 * sentence being spoken and turns the page when the last one ends, while themes, font size,
 * spacing, brightness, sleep options and a stop timer live in preferences.
 */
package com.milavel.north.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.north.xstt.R;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.MainActivity;
import com.milavel.north.adapter.ChapterNewAdapter;
import com.milavel.north.adapter.ContentAdapter;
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
import com.milavel.north.reader.BookContentView;
import com.milavel.north.reader.PageLoader;
import com.milavel.north.reader.TTAdManagerHolder;
import com.milavel.north.reader.TTAdNativeUtils;
import com.milavel.north.tts.OfflineResource;
import com.milavel.north.tts.TtsUtils;
import com.milavel.north.utils.AppUtils;
import com.milavel.north.utils.BarUtils;
import com.milavel.north.utils.BigDecimalUtils;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.MyTimeTask;
import com.milavel.north.utils.NetWorkUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.ReadUtils;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.BatteryView;
import com.milavel.north.weight.CustomViewPager;
import com.milavel.north.weight.PreferenceUtils;
import com.milavel.north.weight.SignUtils;
import com.milavel.north.weight.TimerTextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe:小说阅读页
 */
public class ContentActivity extends BaseActivity1 implements
        ViewPager.OnPageChangeListener, CustomViewPager.onSideListener, NativeExpressAD.NativeExpressADListener, NetWorkListener, SpeechSynthesizerListener, UnifiedInterstitialADListener, BookContentView.OnSizeChangedListener {
    //书籍id
    private String bookId = "";
    //当前章节下标
    private int currentIndex = 0;
    /**
     * Pager holding one inflated item_page view per page of the current chapter, plus an optional
     * ad page at the end. showPage replaces its adapter on every rebuild, and CustomViewPager
     * reports swipes past the first or last page through onLeftSide and onRightSide.
     */
    private CustomViewPager mViewPager;
    /**
     * Adapter over views, recreated by each showPage call; the task handler refreshes the page
     * clock only once this is non-null.
     */
    private ContentAdapter contentAdapter;
    //viewpager的item
    private List<View> views = new ArrayList<>();
    //章节列表的布局
    private RelativeLayout rl_chapter;
    /**
     * Top title bar with the back, web page and read-aloud buttons. showSet and showBook slide it
     * in together with their panels, and goVisibility hides it.
     */
    private RelativeLayout rl_head;
    /**
     * Panel that showBook opens, while showSet opens ll_bg instead; onKeyDown and goVisibility
     * close it along with the other panels.
     */
    private LinearLayout ll_set;
    //滑动的轮廓布局
    private LinearLayout ll_bg;
    //章节目录集合
    public List<Book> books = new ArrayList<>();
    //书籍内容实体类
    private ContentInfo contentInfo;
    //章节内容集合
    private List<ContentInfo> contentInfos = new ArrayList<>();
    //底部操作遮罩
    private RelativeLayout rl_play;
    //来源列表
    private RecyclerView iv_chapter;
    //阴影
    private ImageView shadowView;
    //是否翻到上一章末页
    private boolean isBorder;
    //内容实体类集合
    private Map<Integer, ContentInfo> infoMap = new LinkedHashMap<>();
    //书籍信息
    public InfoBean infoBean;
    //来源适配器
    private ChapterNewAdapter chapterAdapter;
    //来源集合
    private List<EndBean> list = new ArrayList<>();
    //更换源站
    public TextView text_source_refresh;
    //加入书架
    private TextView text_addbook;
    /**
     * Second line of the error layout, filled by showError with a hint that depends on whether the
     * network is available.
     */
    public TextView text_error_word;
    //预缓存章节
    private int pageNum = 0;
    /**
     * page_down switches to ReadBookActivity, text_complete_chapter shows how many alternative
     * sources were found, and page_cover is a highlighted option whose tap only closes the panels.
     */
    private TextView page_down, text_complete_chapter, page_cover;
    //域名pc
    public String domainPc,
            //域名wap
            domainWap;
    /**
     * Set when the interstitial shown before a bulk download is clicked. onResume shows the
     * download snackbar once and clears it, and changeBook also resets it.
     */
    boolean isADClick;
    //是否正在下载章节
    public boolean isDownLoad;
    //下载的章节
    private int downPage;
    //结束章节
    private int endPage, end;
    //切换到wap网页
    private WebView mWebView;
    /**
     * True while the chapter's source web page is open in mWebView; title_text_tv opens the page
     * only when this is false, and clealWebView sets it back.
     */
    private boolean isWeb;
    /**
     * Button shown in place of title_text_tv while the web page is open; tapping it closes the web
     * page and returns to the paged text.
     */
    private TextView title_evolution_tv;
    //错误提示布局
    private LinearLayout ll_error;
    //亮度图标
    private ImageView ll_light0, ll_sun;
    /**
     * Settings panel controls: text_system toggles system brightness, text_yuan4 to text_yuan6
     * pick themes, the size views change font size, text_mote01 and text_mote02 pick the speaker,
     * and text_eye toggles night mode.
     */
    private TextView text_system, text_yuan4, text_yuan5, text_yuan6, text_size_max, text_size_small, text_size_num, text_page_type, text_theme, text_word,
            //男声 女声 上一章
            text_mote01, text_mote02, text_last,
            //夜间
            text_eye,
            //下一章
            text_next_page,
            //设置
            text_set,
            //刷新页面
            text_refresh;
    //换源与错误提示
    private TextView text_source, text_error;
    /**
     * First three theme thumbnails; clealView resets all six and each setThemeYuan method then
     * highlights its own.
     */
    private TextView text_yuan1, text_yuan2, text_yuan3;
    //顶部显示
    private TextView title_left_btn, title_text_tv, title_right_btn;
    public TTRewardVideoAd videoAd;
    /**
     * Ad loader created in initCreate from the application context; TTAdNative() passes it to
     * TTAdNativeUtils.loadAd.
     */
    public TTAdNative mTTAdNative;
    /**
     * Speech engine built by initTts. It is released before opening the catalog or
     * ReadBookActivity, on the back button and in onDestroy; several callers check it for null
     * first.
     */
    private SpeechSynthesizer synthesizer;
    /**
     * Native express ad request, replaced by every refreshAd call; this activity is its listener,
     * so onNoAD or onADLoaded follows each load.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Last list delivered by onADLoaded; onDestroy destroys every view in it.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Only key 0 is used: it holds the first loaded ad, which showPage places on the extra page
     * after the chapter's text pages. It is cleared whenever no ad page is wanted or the chapter
     * is an error.
     */
    public HashMap<Integer, NativeExpressADView> mAdViewPositionMap = new HashMap<>();
    /**
     * Ad container of the page view built last in showPage's loop, since it is reassigned on every
     * iteration.
     */
    public ViewGroup container;
    /**
     * seekBar sets window brightness from 0 to 254 and is saved as "economy"; seekBar1 picks a
     * chapter index from 0 to books.size() - 1.
     */
    private SeekBar seekBar, seekBar1;
    private TextView text_table;
    //ViewPager当前页位置
    private int postion;
    private int start;
    private boolean isNext, isStop;
    /**
     * Id of the sentence last reported by onSpeechStart; readSpeek drops sentences with a lower
     * id. It starts at "0" so Integer.parseInt succeeds before any speech has begun.
     */
    private String utteranceId = "0";
    /**
     * Disk cache: the bare bookId key holds the saved page position inside the chapter, keys
     * prefixed "book_", "chapter_" and "updated_" hold per-book data, and plain keys hold flags
     * such as "param", "dormancy" and "adVideo".
     */
    private CacheDiskUtils aCache;
    /**
     * Link that, like rl_adview, hides the ad notice overlay and starts an ad load through
     * TTAdNative().
     */
    public TextView text_about;
    /**
     * Notice overlay shown the first time text_ad_video is tapped; tapping it or text_about hides
     * it and loads an ad through TTAdNative().
     */
    private RelativeLayout rl_adview;
    //截止时间
    private long time;
    /**
     * Main-thread handler that only carries the delayed wake-lock release posted by runTime;
     * setDormancy clears it before arming a new delay.
     */
    private Handler hand = new Handler();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //加载布局文件
        setContentView(R.layout.activity_content);
        // Registers this screen under "ContentActivity" so other code can look it up through
        // ActivityTaskManager.
        ActivityTaskManager.putActivity("ContentActivity", this);
        SystemTools.getNetTime();
        aCache = CacheDiskUtils.getInstance();
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Lets the ad SDK ask for any runtime permission it needs, with this activity as host.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // Built from the application context; the same loader serves every later TTAdNative() call
        // on this screen.
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initView() {
        // These fields are declared near the end of the class. They must be bound here before the
        // listeners below and before any theme method runs, since those methods write to them
        // without null checks.
        rl_spacing_add = (RelativeLayout) getView(R.id.rl_spacing_add);
        rl_spacing_reduce = (RelativeLayout) getView(R.id.rl_spacing_reduce);
        text_spacing_add = (TextView) getView(R.id.tv_line_space_add);
        text_spacing_reduce = (TextView) (getView(R.id.tv_line_space_reduce));
        //关于
        text_about = (TextView) getView(R.id.text_about);
        rl_adview = (RelativeLayout) getView(R.id.rl_adview);
        text_source_refresh = (TextView) getView(R.id.text_source_refresh);
        text_error_word = (TextView) getView(R.id.text_error_word);
        ll_error = (LinearLayout) getView(R.id.ll_error);
        rl_read = (RelativeLayout) getView(R.id.rl_read);
        text_dormancy_01 = (TextView) getView(R.id.text_dormancy_01);
        text_dormancy_05 = (TextView) getView(R.id.text_dormancy_05);
        text_dormancy_10 = (TextView) getView(R.id.text_dormancy_10);
        text_dormancy_15 = (TextView) getView(R.id.text_dormancy_15);
        text_dormancy = (TextView) getView(R.id.text_dormancy);
        text_download = (TextView) getView(R.id.text_download_next);
        text_download_book = (TextView) getView(R.id.text_download_book);
        rl_play = (RelativeLayout) getView(R.id.rl_play);
        text_task = (TimerTextView) getView(R.id.text_task);
        text_timing = (TextView) getView(R.id.text_timing);
        text_block = (TextView) getView(R.id.text_block);
        text_quter = (TextView) getView(R.id.text_quter);
        text_voice = (TextView) getView(R.id.text_voice);
        text_mote02 = (TextView) getView(R.id.text_mote02);
        text_mote01 = (TextView) getView(R.id.text_mote01);
        text_out = (TextView) getView(R.id.text_out);
        text_time_0 = (TextView) getView(R.id.text_time_0);
        text_time_15 = (TextView) getView(R.id.text_time_15);
        text_time_30 = (TextView) getView(R.id.text_time_30);
        text_time_60 = (TextView) getView(R.id.text_time_60);
        text_time_90 = (TextView) getView(R.id.text_time_90);
        rl_tts = (LinearLayout) getView(R.id.rl_tts);
        sbTab = (SeekBar) getView(R.id.sb_tab);
        tvLineSpaceTitle = (TextView) getView(R.id.tv_line_space_title);
        tvLineSpaceReduce = (TextView) getView(R.id.tv_line_space_reduce);
        tvLineSpace = (TextView) getView(R.id.tv_line_space);
        tvLineSpaceAdd = (TextView) getView(R.id.tv_line_space_add);
        title_tts_btn = (TextView) getView(R.id.title_tts_btn);
        shadowView = (ImageView) getView(R.id.shadowView);
        text_refresh = (TextView) getView(R.id.text_refresh);
        text_size_num = (TextView) getView(R.id.text_size_num);
        text_system = (TextView) getView(R.id.text_system);
        text_yuan4 = (TextView) getView(R.id.text_yuan4);
        text_yuan5 = (TextView) getView(R.id.text_yuan5);
        text_yuan6 = (TextView) getView(R.id.text_yuan6);
        text_page_type = (TextView) getView(R.id.text_page_type);
        text_theme = (TextView) getView(R.id.text_theme);
        text_word = (TextView) getView(R.id.text_word);
        ll_light0 = (ImageView) getView(R.id.ll_light0);
        ll_sun = (ImageView) getView(R.id.ll_sun);
        text_error = (TextView) getView(R.id.text_error);
        iv_chapter = (RecyclerView) getView(R.id.iv_chapter);
        text_complete_chapter = (TextView) getView(R.id.text_complete_chapter);
        text_source = (TextView) getView(R.id.text_source);
        rl_chapter = (RelativeLayout) getView(R.id.rl_chapter);
        page_down = (TextView) getView(R.id.page_down);
        page_cover = (TextView) getView(R.id.page_cover);
        title_evolution_tv = (TextView) getView(R.id.title_evolution_tv);
        mWebView = (WebView) getView(R.id.mWebView);
        text_next_page = (TextView) getView(R.id.text_next_page);
        seekBar = (SeekBar) getView(R.id.mSeekBar);
        text_table = (TextView) getView(R.id.text_table);
        text_addbook = (TextView) getView(R.id.text_addbook);
        text_eye = (TextView) getView(R.id.text_eye);
        text_set = (TextView) getView(R.id.text_set);
        text_last = (TextView) getView(R.id.text_last);
        seekBar1 = (SeekBar) getView(R.id.seekBar1);
        ll_set = (LinearLayout) getView(R.id.ll_set);
        text_yuan1 = (TextView) getView(R.id.text_yuan1);
        text_yuan2 = (TextView) getView(R.id.text_yuan2);
        text_yuan3 = (TextView) getView(R.id.text_yuan3);
        text_size_max = (TextView) getView(R.id.text_size_max);
        text_size_small = (TextView) getView(R.id.text_size_small);
        ll_bg = (LinearLayout) getView(R.id.ll_bg);
        rl_head = (RelativeLayout) getView(R.id.rl_head);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        mViewPager = (CustomViewPager) getView(R.id.mViewPager);
        title_right_btn = (TextView) getView(R.id.title_right_btn);
        text_addbook.setOnClickListener(this);
        text_last.setOnClickListener(this);
        text_eye.setOnClickListener(this);
        text_set.setOnClickListener(this);
        text_next_page.setOnClickListener(this);
        text_table.setOnClickListener(this);
        title_left_btn.setOnClickListener(this);
        text_size_max.setOnClickListener(this);
        text_size_small.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnSideListener(this);
        text_yuan1.setOnClickListener(this);
        text_yuan2.setOnClickListener(this);
        text_yuan3.setOnClickListener(this);
        text_yuan4.setOnClickListener(this);
        text_yuan5.setOnClickListener(this);
        text_yuan6.setOnClickListener(this);
        rl_spacing_add.setOnClickListener(this);
        rl_spacing_reduce.setOnClickListener(this);
        ll_bg.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        title_text_tv.setOnClickListener(this);
        rl_chapter.setOnClickListener(this);
        title_evolution_tv.setOnClickListener(this);
        page_down.setOnClickListener(this);
        page_cover.setOnClickListener(this);
        //亮度条
        seekBar.setMax(254);
        // 亮度调节
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Brightness is applied only when the thumb is released: manual mode ("brigh" = "0")
            // is stored, the theme's plain background goes back on the system button, and the
            // level is saved as "economy" and set on the window.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PreferenceUtils.setPrefString(ContentActivity.this, "brigh", "0");
                setPg();
                PreferenceUtils.setPrefInt(ContentActivity.this, "economy", seekBar.getProgress());
                AppUtils.setWindowBrightness(seekBar.getProgress(), ContentActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Chapter slider; currentIndex follows the thumb both when a touch starts and when it
        // ends.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentIndex = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the chosen chapter is always fetched from the source through
                // nextPageContent, even when infoMap already holds its text.
                currentIndex = seekBar.getProgress();
                if (books != null && currentIndex >= 0 && books.size() > 0) {
                    nextPageContent(currentIndex);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        text_source.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        iv_chapter.setLayoutManager(linearLayoutManager);
        // Configures the web view that title_text_tv uses to open the chapter's source page.
        ReadUtils.initWebViews(mWebView, this);
        //系统调节
        text_system.setOnClickListener(this);
        text_refresh.setOnClickListener(this);
        SystemTools.getNetTime();
        // Saved manual brightness, 90 when nothing is stored; here it only positions the slider,
        // and selectBg applies it to the window.
        int progress = PreferenceUtils.getPrefInt(this, "economy", 90);
        seekBar.setProgress(progress);
        // Speech speed preference, 5 by default, on a 0 to 15 bar. setProgress runs before the
        // listener is attached, so restoring the value does not restart speech.
        int voice = PreferenceUtils.getPrefInt(this, "voice", 5);
        sbTab.setMax(15);
        sbTab.setProgress(voice);
        sbTab.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step saves the speed as "voice" and calls readSpeek, which
                // restarts the unread sentences with the new speed, so a drag restarts speech once
                // per step.
                sbTab.setProgress(progress);
                PreferenceUtils.setPrefInt(ContentActivity.this, "voice", progress);
                readSpeek();
            }
        });
        title_tts_btn.setOnClickListener(this);
        text_time_0.setOnClickListener(this);
        text_time_15.setOnClickListener(this);
        text_time_30.setOnClickListener(this);
        text_time_60.setOnClickListener(this);
        text_time_90.setOnClickListener(this);
        text_out.setOnClickListener(this);
        text_mote01.setOnClickListener(this);
        text_mote02.setOnClickListener(this);
        rl_tts.setOnClickListener(this);
        // Speaker from the cache: "3" highlights text_mote01, and anything else, an empty value
        // included, highlights text_mote02; initTts later turns an empty value into "0".
        param = aCache.getString("param");
        if (!Utility.isEmpty(param) && "3".equals(param)) {
            text_mote01.setBackgroundResource(R.mipmap.btn_word_select_05);
            text_mote02.setBackgroundResource(R.mipmap.btn_word_01);
        } else {
            text_mote02.setBackgroundResource(R.mipmap.btn_word_select_05);
            text_mote01.setBackgroundResource(R.mipmap.btn_word_01);
        }
        //缓存后续章节
        text_download.setOnClickListener(this);
        text_dormancy_01.setOnClickListener(this);
        text_dormancy_05.setOnClickListener(this);
        text_dormancy_10.setOnClickListener(this);
        text_dormancy_15.setOnClickListener(this);
        // A full wake lock is created here but only taken by acquireWakeLock, which checks it for
        // null.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        // "dormancy" is written as "1" only by the keep-awake sleep option, so that choice takes
        // the lock again each time this screen starts.
        String string = aCache.getString("dormancy");
        if (!Utility.isEmpty(string) && "1".equals(string + "")) {
            text_dormancy_15.setBackgroundResource(R.drawable.yuan_red);
            acquireWakeLock();
        }
        page_cover.setBackgroundResource(R.mipmap.btn_word_select_05);
        //书源刷新
        text_source_refresh.setOnClickListener(this);
        // Pushes the header below the status bar, since the window was made full screen in
        // initCreate.
        getView(R.id.rl_header).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        getView(R.id.battery_view).setVisibility(View.INVISIBLE);
        bookContentView = (BookContentView) getView(R.id.book_content);
        // 等待bookContentView完成测量后再分页
        bookContentView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when the measured size is known: PageLoader gets the page
                // area, init loads and paginates the first chapter, and only then is the size
                // listener attached so later size changes repaginate through onSizeChanged.
                PageLoader.setSize(bookContentView.getMeasuredWidth(), bookContentView.getMeasuredHeight());
                init();
                bookContentView.setOnSizeChangedListener(ContentActivity.this);
            }
        });
        text_about.setOnClickListener(this);
        rl_adview.setOnClickListener(this);
        rl_play.setOnClickListener(this);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Zero sizes are ignored so pagination never runs against an unmeasured view. The rebuild
        // is posted to the pager so it runs after the current layout pass rather than inside the
        // size callback.
        if (w > 0 && h > 0) {
            PageLoader.setSize(w, h);
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    showPage();
                }
            });
        }
    }

    /**
     * 页面初始化，读取缓存的章节目录与内容并定位到当前章节
     */
    private void init() {
        // Loads the book passed in the intent. isCollection is reset to "0" here and set back to
        // "1" by checkBook, through updateList, if the shelf has a book of the same name.
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean != null) {
            infoBean.setIsCollection("0");
            bookId = infoBean.getBookID();
            books = BookUtils.getBookList(bookId);
            List<ContentInfo> bookContent = BookUtils.getBookContent(bookId);
            // The start chapter comes from the intent's pageNumber; 0 falls back to the preference
            // stored under bookId, which lastView, nextView and onPause write.
            currentIndex = infoBean.getPageNumber();
            if (currentIndex == 0) {
                currentIndex = PreferenceUtils.getPrefInt(this, bookId, 0);
            }
            if (bookContent != null && bookContent.size() > 0) {
                // Cached chapter texts are indexed by chapter number; entries holding the
                // source-error placeholder text are skipped, so those chapters are fetched again
                // when opened.
                for (ContentInfo info : bookContent) {
                    if (!("源站服务器开小差了，暂时连接不上，尝试更换源站吧").equals(info.getContent() + "")) {
                        infoMap.put(info.getChapterIndex(), info);
                    }
                }
            }
            // A one-entry chapter list is cleared, which sends init to queryList below so a full
            // list is fetched.
            if (books != null && books.size() == 1) {
                books.clear();
            }
            // Clamps an out-of-range chapter: with 120 chapters and a stored index of 130,
            // currentIndex becomes books.get(119).getCurrentPage().
            if (books != null && books.size() > 0 && currentIndex >= books.size()) {
                currentIndex = books.get(books.size() - 1).getCurrentPage();
            }
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            // Three outcomes follow: the chapter text is cached, so refreshAd leads to showPage; a
            // list exists without the text, so the slider range is set and the chapter is fetched;
            // or there is no list, so queryList asks for one.
            updateList();
            if (books != null && books.size() > 0 && infoMap.get(currentIndex) != null) {
                contentInfo = infoMap.get(currentIndex);
                refreshAd();
            } else if (books != null && books.size() > 0) {
                seekBar1.setMax(books.size() - 1);
                nextPageContent(currentIndex);
            } else {
                queryList();
            }
        }
    }

    //更新列表
    public void updateList() {
        // Book URL from the source patterns: with a PC book pattern of "book/[kid]/[bid]", kind
        // "3" and book "42", the path "book/3/42" is appended to the PC domain.
        if ("1".equals(infoBean.getRecommendBooks() + "")) {
            String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            JsoupUtlis.resolvingPc(url, this);
        }
        // setWap fills title_right_btn with the current chapter's wap URL, and checkBook marks the
        // book as collected if the shelf lists it.
        setWap();
        checkBook();//查询书架
    }

    //获取章节目录
    public void queryList() {
        try {
            // Last update time seen for this book, "0" when none is stored; mHandler case 5 writes
            // the value from the response back under the same key.
            String str = aCache.getString("updated_" + infoBean.getBookID());
            if (Utility.isEmpty(str)) {
                str = "0";
            }
            String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            // The progress dialog stays up until a result or failure path calls
            // stopProgressDialog.
            showProgressDialog(ContentActivity.this, false, "正在连接到" + infoBean.getSourceName() + "请稍后...\n" + url);
            // Title and author are URL-encoded as UTF-8 so names with non-ASCII characters survive
            // the query string.
            new ConnectionUtlis.NetConnection(Api.GET_FINISH + "?web_id=" + infoBean.getWeb_id() + "&title=" + URLEncoder.encode(infoBean.getBookName(), "UTF-8") + "&author=" + URLEncoder.encode(infoBean.getAuthorName(), "UTF-8") + "&update_time=" + str, "post", ContentActivity.this).execute("String to be posted to the serve");
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            // On a URL or encoding failure no request goes out, so the dialog is closed here.
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    public void getJsoupList() {
        // Parses the book's PC page through JsoupUtlis; mHandler case 5 falls back to this
        // whenever the service response is empty, unparsable or not status "1".
        String url = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
        showProgressDialog(ContentActivity.this, false, infoBean.getSourceName() + "正在检测更新中");
        JsoupUtlis.resolvingPc(url, ContentActivity.this);
    }

    public void queryLog() {
        // Reports the ad page being shown (ad_type "7") with device id and channel; onSucceed does
        // nothing for code 100011 except close the dialog.
        Map<String, String> params = okHttpModel.getParams();
        params.put("ad_type", "7");
        params.put("phone_code", OsUtil.getDeviceId() + "");
        params.put("advertiser", "1");
        params.put("channel", SystemTools.getAppMetaData() + "");
        okHttpModel.get(Api.GET_LOG_SHOW, params, 100011, this);
    }

    //睡眠模式
    public void setDormancy() {
        // Sleep option from "dormany": "0", "1" and "2" hold the wake lock and release it after 1,
        // 3 or 5 minutes, while "3" holds it and stores "dormancy" = "1" so it is taken again on
        // the next start.
        String string = PreferenceUtils.getPrefString(this, "dormany", "0");
        // Resets all four option backgrounds to the theme's plain shape before one is highlighted.
        clealViewDormancy();
        switch (string) {
            case "0":
                acquireWakeLock();
                // Pending releases are removed first so only one is queued. Every page tap calls
                // this method, so the delay restarts from the last tap: with "1", the screen stays
                // on until 3 minutes after the latest interaction.
                hand.removeCallbacksAndMessages(null);
                runTime(60 * 1000);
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
            default:
                break;
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base activity can handle its own views before this
        // switch.
        super.onClick(v);
        switch (v.getId()) {
            // Starts read-aloud: isPlay makes page taps open the speech panel instead of the menu,
            // rl_play is shown, and initTts speaks the visible page once the engine is
            // initialized.
            case R.id.title_tts_btn://朗读面板
                ToastUtil.showToast("朗读启动中...");
                isPlay = true;
                text_out.setText("退出朗读");
                goVisibility();
                rl_play.setVisibility(View.VISIBLE);
                rl_play.setOnClickListener(this);
                initTts();
                break;
            case R.id.text_size_max://字体增大
                setTextSizeMax();
                break;
            case R.id.text_size_small://字体变小
                setTextSizeSmall();
                break;
            case R.id.rl_spacing_add:
                addLineSpace();
                break;
            case R.id.rl_spacing_reduce:
                reduceLineSpace();
                break;
            case R.id.page_cover:
                goVisibility();
                break;
            // Fetches the current chapter again from the source; this is the refresh button of the
            // error layout.
            case R.id.text_refresh:
                nextPageContent(currentIndex);
                break;
            case R.id.text_about:
            // Both the notice overlay and its link dismiss the notice and load an ad.
            case R.id.rl_adview:
                rl_adview.setVisibility(View.GONE);
                TTAdNative();
                break;
            case R.id.rl_play:
                // The overlay toggles the speech panel during read-aloud and the menu otherwise.
                if (isPlay) {
                    showTts();
                } else {
                    showBook();
                }
                break;
            case R.id.text_download_next://下载后续内容
                // Resets the download offsets so downPage takes its base chapter afresh.
                downPage = 0;
                endPage = 0;
                nextPage = 0;
                if (NetWorkUtils.isNetWorkAvailable()) {
                    goVisibility();
                    // When SystemTools.isOpenAd() is true the download starts at once. Otherwise
                    // the first tap loads an interstitial and shows text_download_book, and the
                    // download starts from onADClicked; a second tap while isDownLoad is set
                    // closes the ad and clears the state without downloading.
                    if (SystemTools.isOpenAd()) {
                        Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
                        downPage();
                    } else {
                        if (!isDownLoad) {
                            isDownLoad = true;
                            text_download_book.setVisibility(View.VISIBLE);
                            refreshAd1();
                        } else {
                            Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
                            if (iad != null) {
                                iad.close();
                            }
                            isADClick = false;
                            isDownLoad = false;
                            text_download_book.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Offline nothing is fetched, and any pending interstitial state is cleared.
                    ToastUtil.showToast("网络请求失败，请检查您的网络设置");
                    if (iad != null) {
                        iad.close();
                    }
                    isADClick = false;
                    isDownLoad = false;
                    text_download_book.setVisibility(View.GONE);
                }
                break;
            case R.id.text_dormancy_01:
                // Each sleep option stores its index, "0" to "3", in "dormany", and setDormancy
                // applies it.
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
            case R.id.text_yuan1://主题一
                // Picking a theme also leaves night mode ("eye" = "0"); showPage then rebuilds the
                // pages because their text color and background are read from these preferences.
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "1");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan1();
                showPage();
                break;
            case R.id.text_yuan2://主题二
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "2");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan2();
                showPage();
                break;
            case R.id.text_yuan3://主题三
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "3");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan3();
                showPage();
                break;
            case R.id.text_yuan4://自然螳螂
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "4");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan4();
                showPage();
                break;
            case R.id.text_yuan5://樱花粉粉
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "5");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan5();
                showPage();
                break;
            case R.id.text_yuan6://主题六
                PreferenceUtils.setPrefString(ContentActivity.this, "System", "6");
                PreferenceUtils.setPrefString(this, "eye", "0");
                setThemeYuan6();
                showPage();
                break;
            case R.id.text_set://设置
                showSet();
                break;
            case R.id.text_source_refresh:
                // The source button in the error layout and the source button in the menu both
                // toggle the source list panel.
                setChapter();
                break;
            case R.id.text_source://源站
                setChapter();
                break;
            case R.id.rl_screen://显示内容
                showBook();
                break;
            case R.id.text_system:
                // "brigh" = "1" means follow the system brightness, which is the default; tapping
                // switches between that and the saved manual level applied by selectBg.
                if ("1".equals(PreferenceUtils.getPrefString(this, "brigh", "1"))) {
                    PreferenceUtils.setPrefString(this, "brigh", "0");
                    selectBg();
                } else {
                    PreferenceUtils.setPrefString(this, "brigh", "1");
                    text_system.setBackgroundResource(R.mipmap.btn_word_select_05);
                    int light = AppUtils.getSystemBrightness();
                    AppUtils.setWindowBrightness(light, ContentActivity.this);
                }
                break;
            case R.id.text_eye://夜间
                setEyeView();
                break;
            case R.id.text_table://章节目录
                // Speech is released before opening the catalog, which returns the chosen chapter
                // to onActivityResult under request code 100.
                if (synthesizer != null) {
                    synthesizer.release();
                }
                Intent intent = new Intent(this, CatalogActivity.class);
                intent.putExtra("infoBean", infoBean);
                // The chapter index travels as a string, and the result comes back as a string
                // under "position".
                intent.putExtra("currentIndex", currentIndex + "");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);
                break;
            case R.id.text_addbook://加入书架
                // Sends the shelf request and saves the book locally; addQuery also posts the
                // shelf refresh event.
                addQuery();
                BookUtils.saveAddCache(infoBean, text_addbook);
                break;
            case R.id.text_last://上一章
                lastView();
                break;
            case R.id.text_next_page://下一章
                // Clearing isBorder makes the next chapter open at the page position "0" that
                // nextView stores, instead of at its last page.
                isBorder = false;
                nextView();
                break;
            case R.id.text_out://退出朗读
                // Leaving read-aloud stops speech, clears the timer highlights and countdown,
                // resets both speech flags, hides the speech panel and removes the underline from
                // the visible page.
                end = 0;
                if (synthesizer != null)
                    synthesizer.stop();
                isStop = false;
                rl_play.setVisibility(View.GONE);
                clealViewTime();
                text_task.beginRun();
                text_task.setVisibility(View.GONE);
                isPlay = false;
                isTTS = false;
                AppUtils.hideHread(ContentActivity.this);
                rl_tts.setVisibility(View.GONE);
                // The visible page is found through the pager's current item, not through postion.
                BookContentView view = (BookContentView) views.get(mViewPager.getCurrentItem()).findViewById(R.id.book_content);
                if (view != null)
                    view.clearUnderLineText();
                break;
            case R.id.text_mote01://男声
                // text_mote01 stores "3" and text_mote02 stores "0". The value goes to the engine
                // as PARAM_SPEAKER and also picks the offline model "M" or "F"; readSpeek restarts
                // the unread sentences with it.
                param = "3";
                aCache.put("param", param);
                text_mote01.setBackgroundResource(R.mipmap.btn_word_select_05);
                text_mote02.setBackgroundResource(R.mipmap.btn_word_01);
                readSpeek();
                break;
            case R.id.text_mote02://女声
                param = "0";
                aCache.put("param", param);
                text_mote02.setBackgroundResource(R.mipmap.btn_word_select_05);
                text_mote01.setBackgroundResource(R.mipmap.btn_word_01);
                readSpeek();
                break;
            case R.id.text_time_0:
                // Choosing no limit hides the countdown and leaves speech running until it is
                // stopped by hand.
                text_out.setText("退出朗读");
                text_task.beginRun();
                text_task.setVisibility(View.GONE);
                clealViewTime();
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                text_time_0.setBackgroundResource(R.mipmap.btn_word_select_05);
                // A duration of 0 clears the timer state; the running timer thread is interrupted
                // and pending stop messages are removed above.
                time = 0 * 60 * 1000;
                break;
            case R.id.text_time_15:
                // Any earlier stop thread is interrupted and queued stop messages removed, so only
                // the new timer can stop speech. time is set before start() because MyThread reads
                // it when it begins sleeping: 15 * 60 * 1000 = 900000 ms, while the countdown
                // starts at 14:59.
                clealViewTime();
                text_time_15.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 15 * 60 * 1000;
                text_out.setText("距离退出朗读还有");
                text_task.setVisibility(View.VISIBLE);
                text_task.stopRun();
                text_task.setTimes(14, 59);
                text_task.beginRun();
                myThread = new MyThread();
                myThread.start();
                break;
            case R.id.text_time_30:
                // Same steps as the 15-minute option, with 1800000 ms and a countdown starting at
                // 29:59.
                clealViewTime();
                text_task.setVisibility(View.VISIBLE);
                text_time_30.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 30 * 60 * 1000;
                text_task.stopRun();
                text_out.setText("距离退出朗读还有");
                text_task.setTimes(29, 59);
                text_task.beginRun();
                myThread = new MyThread();
                myThread.start();
                break;
            case R.id.text_time_60:
                // Same steps with 3600000 ms and a countdown starting at 59:59.
                clealViewTime();
                text_time_60.setBackgroundResource(R.mipmap.btn_word_select_05);
                handler.removeCallbacksAndMessages(null);
                text_out.setText("距离退出朗读还有");
                if (myThread != null) {
                    myThread.interrupt();
                }
                time = 60 * 60 * 1000;
                myThread = new MyThread();
                myThread.start();
                text_task.setVisibility(View.VISIBLE);
                text_task.setTimes(59, 59);
                text_task.beginRun();
                break;
            case R.id.text_time_90:
                // Same steps with 90 * 60 * 1000 = 5400000 ms and a countdown starting at 89:59.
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
            case R.id.page_down:
                // Switches to ReadBookActivity for the same book: the current chapter goes into
                // pageNumber, "sort" is set to "0", speech is released and this screen finishes.
                if (synthesizer != null) {
                    synthesizer.release();
                }
                PreferenceUtils.setPrefString(this, "sort", "0");
                infoBean.setPageNumber(currentIndex);
                Intent intent1 = new Intent(this, ReadBookActivity.class);
                intent1.putExtra("infoBean", infoBean);
                startActivity(intent1);
                finish();
                break;
            case R.id.title_evolution_tv:
                // Closes the web page and shows the paged text again.
                title_text_tv.setVisibility(View.VISIBLE);
                title_evolution_tv.setVisibility(View.GONE);
                clealWebView();
                break;
            case R.id.title_text_tv:
                // Opens the chapter's wap page using the URL text that doMainPc and setWap keep in
                // title_right_btn; a second tap only swaps the buttons back.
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
            case R.id.title_left_btn:
                // Back button: closes the web page if it is open; otherwise stops speech and the
                // countdown and either asks to add the book to the shelf or, for a collected book,
                // goes back to MainActivity, starting it only if ActivityTaskManager has none.
                if (mWebView.getVisibility() == View.VISIBLE) {
                    title_text_tv.setVisibility(View.VISIBLE);
                    title_evolution_tv.setVisibility(View.GONE);
                    clealWebView();
                } else {
                    if (synthesizer != null) {
                        synthesizer.release();
                    }
                    text_task.stopRun();
                    if (!"1".equals(infoBean.getIsCollection() + "")) {
                        showDialog("是否要加入到书架？", null);
                    } else {
                        aCache.remove("mian");
                        if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据主题设置系统亮度按钮背景
     */
    public void setPg() {
        // Plain background of the system-brightness button for the current theme, "3" by default;
        // an unknown theme value leaves the background as it was.
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        switch (theme) {
            case "1":
                text_system.setBackgroundResource(R.mipmap.btn_word_01);
                break;
            case "2":
                text_system.setBackgroundResource(R.mipmap.btn_word2_02);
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

    public void selectBg() {
        // Manual brightness: plain button background, slider moved to the saved "economy" level
        // (90 by default), and that level set on the window.
        setPg();
        int progress = PreferenceUtils.getPrefInt(this, "economy", 90);
        seekBar.setProgress(progress);
        AppUtils.setWindowBrightness(progress, ContentActivity.this);
    }

    //定时释放唤醒锁
    private void runTime(long time) {
        // Releases the wake lock after the given number of milliseconds; callers remove earlier
        // callbacks on hand before arming a new one.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseWakeLock();
            }
        }, time);//设定定时暂停时间，单位毫秒
    }

    //缓存后续章节的偏移量
    private int nextPage = 0;
    /**
     * Main-thread handler for content results keyed by what: 1 a chapter list, 2 the chapter being
     * read, 3 a prefetched chapter, 4 a chapter of the bulk download, 5 a JSON chapter list from
     * the service. For content messages arg2 == 0 means success.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // Replaces the whole chapter list, saves it and clamps currentIndex before
                        // fetching that chapter's text.
                        books = (List<Book>) msg.obj;
                        if (books != null && books.size() > 0) {
                            BookUtils.saveBookList(books, infoBean);
                            seekBar1.setMax(books.size() - 1);
                            if (currentIndex > books.size() - 1) {
                                currentIndex = books.get(books.size() - 1).getCurrentPage();
                            }
                            nextPageContent(currentIndex);
                        } else {
                            // An empty list is shown as an error: a placeholder chapter carrying
                            // the source-error text goes through refreshAd to showPage, which
                            // recognises that text and shows the error layout.
                            contentInfo = new ContentInfo();
                            contentInfo.setChapterIndex(currentIndex);
                            contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
                            refreshAd();
                            stopProgressDialog();
                            ToastUtil.showToast("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
                        }
                    }
                    break;
                case 2:
                    // Accepted only while currentIndex is inside books; the title and chapter
                    // index come from the book entry, not from the parsed content.
                    if (msg.obj != null && books != null && books.size() > currentIndex && currentIndex >= 0) {
                        contentInfo = (ContentInfo) msg.obj;
                        contentInfo.setName(books.get(currentIndex).getContent());
                        contentInfo.setChapterIndex(books.get(currentIndex).getCurrentPage());
                        infoMap.put(currentIndex, contentInfo);
                        books.get(currentIndex).setCache(true);
                        // isNext is set only by changeBook, so the first chapter from a new source
                        // reports the connection, closes the dialog and stores the source name.
                        if (isNext) {
                            isNext = false;
                            ToastUtil.showToast("已连接到" + infoBean.getSourceName());
                            stopProgressDialog();
                            PreferenceUtils.setPrefString(ContentActivity.this, "source", infoBean.getSourceName());
                        }
                        if (msg.arg2 == 0) {
                            ll_error.setVisibility(View.GONE);
                        } else {
                            stopProgressDialog();
                            // On failure arg1 == 1 means the source server failed and any other
                            // value means no network.
                            if (msg.arg1 == 1) {
                                ToastUtil.showToast("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
                            } else {
                                ToastUtil.showToast("无网络连接");
                            }
                        }
                        // The chapter is displayed even on failure, so the error layout appears
                        // through showPage.
                        refreshAd();
                        // After a success the following chapter is prefetched: reading chapter 10
                        // sets pageNum to 11.
                        if (msg.arg2 == 0 && books.size() > currentIndex) {
                            saveBookList();
                            pageNum = currentIndex + 1;
                            nextPageNum(pageNum);
                        }
                    }
                    break;
                case 3:
                    // Prefetched chapters go into infoMap and are marked cached, so nextView later
                    // shows them without a network request.
                    if (msg.obj != null && books != null && books.size() > pageNum) {
                        ContentInfo info = (ContentInfo) msg.obj;
                        if (info != null && msg.arg2 == 0) {
                            info.setChapterIndex(pageNum);
                            info.setName(books.get(pageNum).getContent());
                            books.get(pageNum).setCache(true);
                            infoMap.put(pageNum, info);
                            saveBookList();
                        }
                    }
                    // The chain continues only while each fetch succeeds and pageNum -
                    // currentIndex < 6: from chapter 10 it fetches 11, 12 and so on, and stops
                    // after storing 16 because 16 - 10 = 6. A failure or the end of the list stops
                    // it early.
                    if (msg.arg2 == 0 && pageNum - currentIndex < 6) {
                        pageNum++;
                        if (books.size() > pageNum) {
                            nextPageNum(pageNum);
                        } else {
                            saveBookList();
                        }
                    } else {
                        saveBookList();
                    }
                    break;
                case 4:
                    // Each successful download is stored in infoMap and contentInfos, marked
                    // cached and saved right away.
                    if (msg.obj != null && books != null && books.size() > downPage) {
                        contentInfo = (ContentInfo) msg.obj;
                        if (contentInfo != null && msg.arg2 == 0) {
                            contentInfo.setChapterIndex(downPage);
                            contentInfo.setName(books.get(downPage).getContent());
                            contentInfos.add(contentInfo);
                            books.get(downPage).setCache(true);
                            infoMap.put(downPage, contentInfo);
                            saveBookList();
                        }
                    }
                    // Unlike the prefetch, the chain continues after failures. With a base of 20
                    // it requests 21, 22 and onwards and finishes after the result for 71, since
                    // 71 - 20 = 51 > 50. If downPage runs past the list, downPage() sends nothing
                    // and the chain ends without the completion snackbar.
                    if (downPage - endPage <= 50) {
                        downPage();
                    } else {
                        downPage = 0;
                        endPage = 0;
                        Snackbar.make(text_download, "章节缓存已完成", Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    try {
                        // The service body is gzip JSON parsed by JsonParse.getJsonGzip; status
                        // "1" with a non-empty list is the only success.
                        String json = (String) msg.obj;
                        if (!Utility.isEmpty(json)) {
                            BookInfo bookInfo = JsonParse.getJsonGzip(json);
                            if (bookInfo != null) {
                                if ("1".equals(bookInfo.getStatus() + "")) {
                                    books = bookInfo.getData();
                                    CacheDiskUtils.getInstance().put("updated_" + infoBean.getBookID(), bookInfo.getUpdate_time());
                                    if (books != null && books.size() > 0) {
                                        BookUtils.saveBookList(books, infoBean);
                                        // A chapter beyond the new list moves to the last chapter,
                                        // and that index is also cached under "book_".
                                        if (currentIndex > books.size() - 1) {
                                            currentIndex = books.get(books.size() - 1).getCurrentPage();
                                            aCache.put("book_" + infoBean.getBookID(), currentIndex + "");
                                        }
                                        // The page position resets to 0 and the list is cached
                                        // under "chapter_" before the chapter text is fetched.
                                        aCache.put(bookId, "0");
                                        postion = 0;
                                        aCache.put("chapter_" + infoBean.getBookID(), (Serializable) books);
                                        seekBar1.setMax(books.size() - 1);
                                        nextPageContent(currentIndex);
                                    } else {
                                        // Every other outcome, including an exception below, falls
                                        // back to parsing the book page with getJsoupList.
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
                default:
                    break;
            }
        }
    };

    /**
     * 听书内容
     */
    public List<SpeechSynthesizeBag> texts;

    public void speak() {
        // Speaks the visible page: its text is split by TtsUtils into batches that batchSpeak
        // queues with their utterance ids. A page whose view returns no text is skipped by turning
        // to the next page.
        if (infoMap != null && infoMap.size() > 0) {
            BookContentView view = (BookContentView) views.get(mViewPager.getCurrentItem()).findViewById(R.id.book_content);
            String info = view.getContent();
            if (!Utility.isEmpty(info)) {
                texts = TtsUtils.getSpeechSynthesizeBatch(info);
                if (texts != null && texts.size() > 0)
                    synthesizer.batchSpeak(texts);
            } else {
                pageRigtht();
            }
        }
    }

    private void downPage() {
        // Picks the next chapter of the bulk download and starts its fetch; mHandler case 4 calls
        // back here for each following chapter.
        if (books != null && books.size() > 0) {
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg()
                    .replace("[bid]", infoBean.getBookID() + "")
                    .replace("[kid]", infoBean.getKindID());
            // The base is fixed once per download: the chapter index of the last entry in
            // contentInfos, which saveBookList copies from infoMap in insertion order, or
            // currentIndex when the list is empty.
            if (endPage == 0) {
                if (contentInfos != null && contentInfos.size() > 0) {
                    endPage = contentInfos.get(contentInfos.size() - 1).getChapterIndex();
                } else {
                    endPage = currentIndex;
                }
            }
            // Each call moves one chapter further past the base: with endPage 20 and nextPage
            // starting at 0, calls yield 21, 22, 23 and so on. A base of 0 or less always gives
            // chapter 1.
            if (endPage <= 0) {
                nextPage = 1;
            } else {
                nextPage++;
            }
            downPage = endPage + nextPage;
            // Past the end of the list nothing is requested, which ends the download chain.
            if (books != null && books.size() > downPage) {
                doMainPc(downPage);
                JsoupUtlis.resolvingNote1(this);
            }
        } else {
            stopProgressDialog();
        }
    }

    /**
     * 上一章
     */
    private void lastView() {
        // Previous chapter. isBorder, set by the caller, decides whether showPage opens it on its
        // last page.
        if (books != null && books.size() > 0) {
            currentIndex--;
            // At the first chapter the index is set back to 0 and nothing is loaded.
            if (currentIndex >= 0) {
                contentInfo = infoMap.get(currentIndex);
                if (contentInfo != null) {
                    refreshAd();
                } else {
                    nextPageContent(currentIndex);
                }
            } else {
                currentIndex = 0;
            }
            // The chapter index is saved under bookId in preferences, which init reads when the
            // intent carries page 0.
            PreferenceUtils.setPrefInt(ContentActivity.this, bookId, currentIndex);
        }
    }

    /**
     * 下一章
     */
    public void nextView() {
        // Next chapter, shown from infoMap when cached and fetched otherwise.
        if (books != null && books.size() > 0) {
            currentIndex++;
            if (books.size() > currentIndex) {
                if (infoMap != null && infoMap.get(currentIndex) != null) {
                    contentInfo = infoMap.get(currentIndex);
                    refreshAd();
                } else {
                    // Offline the increment is undone so currentIndex still names the displayed
                    // chapter.
                    if (NetWorkUtils.isNetWorkAvailable()) {
                        nextPageContent(currentIndex);
                    } else {
                        currentIndex--;
                        Toast.makeText(ContentActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
                // Page position "0" makes showPage open the new chapter at its first page.
                aCache.put(bookId, "0");
                PreferenceUtils.setPrefInt(ContentActivity.this, bookId, currentIndex);
            } else {
                // Past the last chapter EndPageActivity opens with the last chapter's title;
                // currentIndex stays at books.size(), and onPause clamps it back before saving.
                infoBean.setChapter(books.get(books.size() - 1).getContent());
                Intent intent = new Intent(ContentActivity.this, EndPageActivity.class);
                intent.putExtra("infoBean", infoBean);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (data != null) {
                    // The catalog returns the chosen chapter index as a string; an empty value
                    // leaves the current chapter on screen.
                    String position = data.getStringExtra("position");
                    goVisibility();
                    if (!Utility.isEmpty(position)) {
                        currentIndex = Integer.parseInt(position);
                        PreferenceUtils.setPrefInt(ContentActivity.this, bookId, currentIndex);
                        aCache.put(bookId, "0");
                        // The chosen chapter opens at its first page, shown from infoMap when
                        // cached and fetched otherwise.
                        isBorder = false;
                        if (infoMap != null && infoMap.size() > 0 && infoMap.get(currentIndex) != null) {
                            contentInfo = infoMap.get(currentIndex);
                            refreshAd();
                        } else {
                            nextPageContent(currentIndex);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示页面内容
     */
    public void showPage() {
        // Font size in dp from "SP_TEXT_SIZE", 19 by default and kept between 16 and 25 by the
        // size buttons.
        int textSize = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_TEXT_SIZE", 19);
        // Line spacing is stored in tenths: the default 5 gives 0.5, shown in the panel as "0.5".
        float lineSpace = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_LINE_SPACE", 5) / 10f;
        PageLoader.getTextPaint().setTextSize(SignUtils.dp2px(textSize));
        PageLoader.getTextPaint().setColor(Color.parseColor(getTextColor()));
        PageLoader.setLineSpace(lineSpace);
        text_size_num.setText(String.valueOf(textSize));
        tvLineSpace.setText(String.format(Locale.getDefault(), "%.1f", lineSpace));
        String string;
        // Without any content only the error layout is shown; the pager keeps its old pages.
        if (contentInfo == null) {
            showError();
            return;
        }
        string = contentInfo.getContent();
        views.clear();
        // Empty text or the source-error placeholder shows the error layout, clears the ad, resets
        // the saved position and paginates an empty string.
        if (!Utility.isEmpty(string) && !string.equals("源站服务器开小差了，暂时连接不上，尝试更换源站吧")) {
            ll_error.setVisibility(View.GONE);
        } else {
            mAdViewPositionMap.clear();
            aCache.put(bookId, "0");
            showError();
            string = "";
        }
        // PageLoader splits the text using the size given to PageLoader.setSize and the paint set
        // above.
        List<PageLoader.Page> pages = PageLoader.getPages(string);
        int size = pages.size();
        // An extra ad page is added only when "adView_show" is empty and SystemTools.isOpenAd() is
        // false. The first time, queryLog reports it and "adVideo" records that so it is reported
        // only once.
        if (Utility.isEmpty(aCache.getString("adView_show"))) {
            if (!SystemTools.isOpenAd()) {
                size++;
                if (Utility.isEmpty(aCache.getString("adVideo"))) {
                    aCache.put("adVideo", "1");
                    queryLog();
                }
            } else {
                mAdViewPositionMap.clear();
            }
        } else {
            mAdViewPositionMap.clear();
        }
        // One item_page view per page; every listener below is attached to each view separately.
        for (int i = 0; i < size; i++) {
            int index = i + 1;
            View itemPageView = LayoutInflater.from(ContentActivity.this).inflate(R.layout.item_page, null, false);
            getView(itemPageView, R.id.rl_header).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
            BookContentView bookContentView = (BookContentView) getView(itemPageView, R.id.book_content);
            container = (ViewGroup) getView(itemPageView, R.id.express_ad_container);
            RelativeLayout listenBookBg = (RelativeLayout) getView(itemPageView, R.id.rl_page_bg);
            RelativeLayout screen = (RelativeLayout) getView(itemPageView, R.id.rl_page_click);
            TextView text_right = (TextView) getView(itemPageView, R.id.text_right);
            TextView text_left = (TextView) getView(itemPageView, R.id.text_left);
            TextView text_next = (TextView) getView(itemPageView, R.id.text_next);
            TextView text_name_tv = (TextView) getView(itemPageView, R.id.text_name_tv);
            TextView text_ad_video = (TextView) getView(itemPageView, R.id.text_ad_video);
            TextView text_left_page = (TextView) getView(itemPageView, R.id.text_left_page);
            TextView text_right_page = (TextView) getView(itemPageView, R.id.text_right_page);
            // text_time, batteryView, text_top and text_page are fields reassigned for every page,
            // so after the loop they refer to the last page built; the clock handler looks up each
            // page's own text_time.
            text_time = (TextView) getView(itemPageView, R.id.text_time);
            batteryView = (BatteryView) getView(itemPageView, R.id.battery_view);
            TextView text_speed = (TextView) getView(itemPageView, R.id.text_speed);
            // Clock text at build time; the task handler refreshes it every second on the visible
            // page.
            text_time.setText(DateUtils.getNextTime());
            setSpeed(text_speed);
            //获取电池电量
            batteryView.setPower(AppUtils.getBatteryLevel());
            // text_page must be assigned before setBackground, which colors the field rather than
            // a parameter.
            text_top = (TextView) getView(itemPageView, R.id.text_top);
            text_page = (TextView) getView(itemPageView, R.id.text_page_en);

            //更新内容
            if (books.size() > currentIndex) {
                // Both the header and the title view show the chapter name, provided currentIndex
                // is inside books.
                text_top.setText(books.get(currentIndex).getContent());
                text_name_tv.setText(books.get(currentIndex).getContent());
            }
            // Page label over the full count including the ad page: with 11 text pages and an ad
            // page, the second page reads "2/12".
            text_page.setText(index + "/" + size);
            // True only for the extra ad page. Without an ad in mAdViewPositionMap the page keeps
            // its layout's default views.
            if (i == pages.size()) {
                NativeExpressADView adView = mAdViewPositionMap.get(0);
                if (adView != null) {
                    screen.setVisibility(View.GONE);
                    text_next.setVisibility(View.VISIBLE);
                    text_ad_video.setVisibility(View.VISIBLE);
                    // If this ad view is already the container's first child, showPage returns
                    // here, before the adapter and position below are set.
                    if (container.getChildCount() > 0
                            && container.getChildAt(0) == adView) {
                        return;
                    }
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    // A view can have only one parent, so the ad is detached from the page of an
                    // earlier build before being added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    container.addView(adView);
                    if (adView != null) {
                        try {
                            // A NullPointerException thrown while rendering is caught and ignored.
                            adView.render();
                        } catch (NullPointerException e) {
                        }
                    }
                }
            } else {
                screen.setVisibility(View.VISIBLE);
                text_next.setVisibility(View.GONE);
                text_ad_video.setVisibility(View.GONE);
                bookContentView.setPage(pages.get(i));
            }
            // Colors this page's background, header, progress, clock, battery and next button for
            // the current theme.
            setBackground(listenBookBg, text_top, text_speed, text_time, batteryView, text_next);
            // A center tap restarts the sleep countdown and toggles the speech panel during
            // read-aloud, the menu otherwise.
            screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    if (isPlay) {
                        showTts();
                    } else {
                        showBook();
                    }
                }
            });
            // Side taps turn pages when not reading aloud; during read-aloud they only toggle the
            // speech panel.
            text_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    if (!isPlay) {
                        goVisibility();
                        pageRigtht();
                    } else {
                        showTts();
                    }
                }
            });
            text_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    if (!isPlay) {
                        goVisibility();
                        pageLeft();
                    } else {
                        showTts();
                    }
                }
            });
            // The ad page's next button always turns the page, even while reading aloud.
            text_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    goVisibility();
                    pageRigtht();
                }
            });
            // The first tap ever shows the rl_adview notice and stores "advideo" = "1"; later taps
            // load an ad at once.
            text_ad_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(PreferenceUtils.getPrefString(ContentActivity.this, "advideo", "0"))) {
                        rl_adview.setVisibility(View.VISIBLE);
                        PreferenceUtils.setPrefString(ContentActivity.this, "advideo", "1");
                    } else {
                        rl_adview.setVisibility(View.GONE);
                        TTAdNative();
                    }
                }
            });

            text_left_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    if (!isPlay) {
                        goVisibility();
                        pageLeft();
                    } else {
                        showTts();
                    }
                }
            });
            text_right_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDormancy();
                    if (!isPlay) {
                        goVisibility();
                        pageRigtht();
                    } else {
                        showTts();
                    }

                }
            });
            views.add(itemPageView);
        }
        // A new adapter is set on every rebuild, after which the starting page is chosen below.
        contentAdapter = new ContentAdapter(views);
        mViewPager.setAdapter(contentAdapter);
        //定时刷新页面上的时间
        setTimer();
        // Coming back from the next chapter (isBorder) opens the last page. Otherwise the position
        // cached under bookId is used, an empty or "null" value meaning 0, and the key is set back
        // to "0" once read.
        if (isBorder) {
            postion = views.size() - 1;
            mViewPager.setCurrentItem(views.size() - 1);
        } else {
            String s = aCache.getString(bookId);
            if (Utility.isEmpty(s) || "null".equals(s)) {
                s = "0";
            }
            postion = Integer.parseInt(s);
            mViewPager.setCurrentItem(postion);
            aCache.put(bookId, "0");
        }
        // The content is on screen, so any loading dialog closes here.
        stopProgressDialog();
        // During read-aloud speech continues on the rebuilt pages.
        if (isPlay) {
            speak();
        }
    }

    public void showError() {
        // Online, the message blames the source and offers both the refresh and the change-source
        // buttons; offline, it asks for a refresh and hides the source button.
        ll_error.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkAvailable()) {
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

    public void TTAdNative() {
        // Loads an ad through the loader made in initCreate, with this activity passed along.
        TTAdNativeUtils.loadAd(mTTAdNative, this);
    }

    public void setSpeed(TextView text_speed) {
        // Reading progress is (currentIndex + 1) / books.size(), divided at scale 4 and multiplied
        // by 100: chapter index 49 of 200 gives 50 / 200 = 0.25, shown as "25.0%".
        if (books != null && books.size() > 0) {
            BigDecimal b = new BigDecimal((currentIndex + 1) + "");
            BigDecimal bigDecimal = new BigDecimal(books.size() + "");
            double speed = BigDecimalUtils.mul(BigDecimalUtils.div(b, bigDecimal, 4), new BigDecimal(100)).doubleValue();
            if (speed == 1.0) {
                text_speed.setText("100%");
            } else {
                text_speed.setText(speed + "%");
            }
        }
    }

    public void saveBookList() {
        // contentInfos is rebuilt from infoMap in insertion order, and onPause persists it with
        // BookUtils.saveBookContent. The chapter list with its cache flags is saved every time,
        // even when infoMap is empty.
        if (infoMap != null && infoMap.size() > 0) {
            contentInfos.clear();
            for (Map.Entry<Integer, ContentInfo> entry : infoMap.entrySet()) {
                contentInfos.add(entry.getValue());
            }
        }
        BookUtils.saveBookList(books, infoBean);
    }

    /**
     * 页面内容解析
     */
    private void nextPageContent(int position) {
        // Fetches one chapter with a progress dialog; an out-of-range position or a chapter entry
        // without a name has no URL, so only a toast appears.
        if (books != null && books.size() > 0 && books.size() > position && position >= 0) {
            if (!Utility.isEmpty(books.get(position).getName())) {
                // doMainPc sets domainPc and domainWap for this chapter before
                // JsoupUtlis.resolvingNote is handed the activity.
                doMainPc(position);
                showProgressDialog(ContentActivity.this, false, "内容解析中，请稍后...");
                JsoupUtlis.resolvingNote(this);
            } else {
                ToastUtil.showToast("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
            }
        } else {
            ToastUtil.showToast("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        }
    }

    private void nextPageNum(int position) {
        // Silent variant for prefetching: no dialog is opened, the position is passed along, and
        // an invalid position only closes any dialog still showing.
        if (books != null && books.size() > 0 && books.size() > position && position >= 0) {
            if (!Utility.isEmpty(books.get(position).getName())) {
                doMainPc(position);
                JsoupUtlis.resolvingNoteCanch(this, position);
            } else {
                stopProgressDialog();
            }
        } else {
            stopProgressDialog();
        }
    }

    public void doMainPc(int chapterIndex) {
        // Chapter URLs from the source patterns. With getSystem() == 1 the stored name is the
        // chapter id itself; for web_id "72" the name is appended to both domains; otherwise
        // JsoupUtlis.getCid extracts the id. A pattern ending in "[cid].html" with id "5001"
        // becomes "5001.html"; an empty name leaves "[cid]" in place.
        domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
        domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", infoBean.getBookID() + "").replace("[kid]", infoBean.getKindID());
        String url = books.get(chapterIndex).getName();
        if (books.get(chapterIndex).getSystem() == 1) {
            domainPc = domainPc.replace("[cid]", url);
            domainWap = domainWap.replace("[cid]", url);
        } else {
            if (!Utility.isEmpty(url)) {
                if ("72".equals(infoBean.getWeb_id())) {
                    domainWap = infoBean.getDomainWap() + url;
                    domainPc = infoBean.getDomainPc() + url;
                } else {
                    url = JsoupUtlis.getCid(url);
                    domainPc = domainPc.replace("[cid]", url);
                    domainWap = domainWap.replace("[cid]", url);
                }
            }
        }
        // The wap URL of the chapter being read is kept in title_right_btn (prefetch and download
        // pass other chapters). The web view button loads whatever text it holds.
        if (chapterIndex == currentIndex) {
            title_right_btn.setText(domainWap + "");
        }
    }

    //查询其他来源列表
    private void query() {
        // Searches the service for other sources of this title and author, first result page only;
        // onSucceed handles code 100006.
        showProgressDialog(ContentActivity.this, false);
        Map<String, String> params = okHttpModel.getParams();
        if (infoBean != null) {
            params.put("title", infoBean.getBookName() + "");
            params.put("author", infoBean.getAuthorName() + "");
        }
        params.put("page", "1");
        okHttpModel.get(Api.GET_SELCHER_TXT, params, 100006, this);
    }

    //上报广告点击
    private void queryCode() {
        showProgressDialog(ContentActivity.this, false);
        // Reports an ad click (ad_type "2") with channel and device id; the only handling on
        // return is closing the dialog.
        Map<String, String> params = okHttpModel.getParams();
        params.put("ad_type", "2");
        params.put("channel", SystemTools.getAppMetaData() + "");
        params.put("phone_code", OsUtil.getDeviceId() + "");
        params.put("advertiser", "1");
        okHttpModel.get(Api.GET_ADV, params, 100011, this);
    }

    //加入书架
    private void addQuery() {
        // The EventBus string event lets subscribers refresh the shelf; the server request carries
        // the book's aid and type "add".
        EventBus.getDefault().post("刷新书架");
        showProgressDialog(ContentActivity.this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("aids", infoBean.getAid() + "");
        params.put("type", "add");
        params.put("phone_code", OsUtil.getDeviceId() + "");
        okHttpModel.get(Api.GET_UPDATE, params, 100009, this);
    }

    @Override
    public void onSucceed(JSONObject json, int code, CommonalityModel model) {
        // Only the 100006 source search is handled, and only when the status code equals
        // Constants.CODE; the dialog closes for every code.
        if (Constants.CODE.equals(model.getStatusCode())) {
            switch (code) {
                case 100006://查询同一本书的其他来源
                    list = JsonParse.getTxtJsonto(json);
                    if (list != null && list.size() > 0) {
                        chapterAdapter();
                    } else {
                        // With no other source the panel closes and isChapter is reset so the next
                        // tap can open it again.
                        isChapter = false;
                        rl_chapter.setVisibility(View.GONE);
                        ToastUtil.showToast("暂无其他来源");
                    }
                    break;
            }
        }
        stopProgressDialog();
    }

    public void chapterAdapter() {
        // Tapping a source asks for confirmation, since switching deletes cached chapters;
        // confirming calls changeBook.
        text_complete_chapter.setText("共" + list.size() + "个来源");
        chapterAdapter = new ChapterNewAdapter(this, list);
        iv_chapter.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null && list.size() > 0 && list.size() > position) {
                    showDialog("更换全书来源,将会删除已缓存章节", list.get(position));
                }
            }
        });
    }

    public void changeBook(EndBean endBean) {
        // Carries the collection flag, comment, creation time and recommend flag over to the new
        // source before SystemTools.getEndBen converts it.
        CacheDiskUtils aCache = CacheDiskUtils.getInstance();
        if (infoBean != null) {
            if ("1".equals(infoBean.getIsCollection() + "")) {
                endBean.setIsCollection("1");
            }
            endBean.setComment(infoBean.getComment());
            endBean.setCreateTime(infoBean.getCreateTime());
            endBean.setRecommendBooks(infoBean.getRecommendBooks());
        }
        // All download and ad state is reset so nothing started for the old source continues.
        isBorder = false;
        isADClick = false;
        isDownLoad = false;
        downPage = 0;
        endPage = 0;
        nextPage = 0;
        infoBean = null;
        infoBean = SystemTools.getEndBen(endBean);
        // Cached data is removed under the old bookId, so these steps must run before bookId is
        // reassigned below.
        contentInfos.clear();
        books.clear();
        infoMap.clear();
        aCache.remove(bookId);
        aCache.remove("book_" + bookId);
        aCache.remove("txt_" + bookId);
        aCache.remove("chapter_" + bookId);
        bookId = infoBean.getBookID();
        isChapter = false;
        // isNext lets mHandler case 2 report the connection and store the source name once the
        // first chapter arrives.
        isNext = true;
        this.aCache.put(bookId, "0");
        rl_chapter.setVisibility(View.GONE);
        queryList();
    }

    private void setEyeView() {
        // Night mode toggles "eye": turning it on applies theme six, turning it off restores the
        // saved theme through systemTab, and the pages are rebuilt either way for the new text
        // color.
        String prefString = PreferenceUtils.getPrefString(this, "eye", "0");
        if ("0".equals(prefString)) {
            PreferenceUtils.setPrefString(this, "eye", "1");
            text_eye.setText("白天");
            setThemeYuan6();
        } else {
            text_eye.setText("夜间");
            PreferenceUtils.setPrefString(this, "eye", "0");
            systemTab();
        }
        showPage();
    }

    public UnifiedInterstitialAD iad;

    public void refreshAd() {
        // Loads one native express ad at full width. Every chapter display goes through here: both
        // onNoAD and onADLoaded call showPage, so the text appears only after the ad request
        // answers.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeExpressAD = new NativeExpressAD(this, adSize, Constants.APPID, "YOUR_NATIVE_AD_POS_ID", this);
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void onNoAD(AdError error) {
        stopProgressDialog();
        // A failed ad load still shows the chapter.
        showPage();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Only the first ad is kept, under key 0, for the extra page.
        mAdViewList = adList;
        mAdViewPositionMap.clear();
        if (mAdViewList != null && mAdViewList.size() > 0) {
            mAdViewPositionMap.put(0, mAdViewList.get(0));
        }
        showPage();
    }


    @Override
    public void onADClicked(NativeExpressADView adView) {
        // Clicking the page ad counts the click, turns to the next page and reports the click to
        // the server.
        UmApp();
        pageRigtht();
        queryCode();
    }

    public void UmApp() {
        // Sends two event ids to MobclickAgent, and the same ids, each with a label, to
        // StatService.
        MobclickAgent.onEvent(this, "10012");
        MobclickAgent.onEvent(this, "10013");
        Properties sta = new Properties();
        sta.setProperty("10013", "广告点击总量");
        Properties st = new Properties();
        st.setProperty("10012", "小说内容广告点击 ");
        StatService.trackCustomKVEvent(this, "10012", st);
        StatService.trackCustomKVEvent(this, "10013", sta);
    }

    @Override
    public void onADClicked() {
        // Interstitial click: the ad closes and the 50-chapter download starts; isADClick makes
        // onResume repeat the snackbar when the user comes back.
        queryCode();
        UmApp();
        isDownLoad = false;
        text_download_book.setVisibility(View.GONE);
        if (iad != null) {
            iad.close();
        }
        Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
        isADClick = true;
        downPage();
    }

    @Override
    public void onADClosed() {
        // Closing the interstitial without a click cancels the pending download, so the next tap
        // on text_download starts over.
        isDownLoad = false;
        text_download_book.setVisibility(View.GONE);
    }

    @Override
    public void onADReceive() {
        // Shows the interstitial as soon as it has loaded.
        if (iad != null) {
            iad.show();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes, in order: the web page, an open source list, menu or settings panel, then
        // the screen, asking about the shelf first when the book is not collected. Back is always
        // consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getVisibility() == View.VISIBLE) {
                title_text_tv.setVisibility(View.VISIBLE);
                title_evolution_tv.setVisibility(View.GONE);
                clealWebView();
            } else if (rl_chapter.getVisibility() == View.VISIBLE || ll_set.getVisibility() == View.VISIBLE || ll_bg.getVisibility() == View.VISIBLE) {
                goVisibility();
            } else if (!"1".equals(infoBean.getIsCollection() + "")) {
                showDialog("是否要加入到书架？", null);
            } else {
                aCache.remove("main");
                if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onFail() {
        // Failed requests only close the dialog; the content on screen is unchanged.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    public void checkBook() {
        // Books are matched by name only; a match marks infoBean as collected and relabels the
        // shelf button.
        List<InfoBean> list = BookUtils.getBookShelf();
        if (list != null && list.size() > 0) {
            for (InfoBean infoBean1 : list) {
                if ((infoBean.getBookName() + "").equals(infoBean1.getBookName() + "")) {
                    infoBean.setIsCollection("1");
                    text_addbook.setText("已加入");
                }
            }
        }
    }

    @Override
    public void onLeftSide() {
        // Swipe past the first page, towards the previous chapter; onPageScrollStateChanged and
        // showPage read isBorder.
        isBorder = true;
    }

    @Override
    public void onRightSide() {
        // Swipe past the last page, towards the next chapter, so the next chapter opens at its
        // first page.
        isBorder = false;
    }

    public void setTextSizeMax() {
        // Font size goes up by 1 dp to at most 25; at 25 nothing changes and no rebuild happens.
        int textSize = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_TEXT_SIZE", 19);
        if (textSize < 25) {
            textSize++;
            PreferenceUtils.setPrefInt(ContentActivity.this, "SP_TEXT_SIZE", textSize);
            showPage();
        }
    }

    public void setTextSizeSmall() {

        // Font size goes down by 1 dp to at least 16, with the same rebuild through showPage.
        int textSize = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_TEXT_SIZE", 19);
        if (textSize > 16) {
            textSize--;
            PreferenceUtils.setPrefInt(ContentActivity.this, "SP_TEXT_SIZE", textSize);
            showPage();
        }
    }

    //减少行距
    private void reduceLineSpace() {
        // Line spacing in tenths from 0 to 10, which showPage turns into 0.0 to 1.0.
        int textLineSpace = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_LINE_SPACE", 5);
        if (textLineSpace > 0) {
            textLineSpace--;
            PreferenceUtils.setPrefInt(ContentActivity.this, "SP_LINE_SPACE", textLineSpace);
            showPage();
        }
    }

    //增加行距
    private void addLineSpace() {
        int textLineSpace = PreferenceUtils.getPrefInt(ContentActivity.this, "SP_LINE_SPACE", 5);
        if (textLineSpace < 10) {
            textLineSpace++;
            PreferenceUtils.setPrefInt(ContentActivity.this, "SP_LINE_SPACE", textLineSpace);
            showPage();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Drops queued content and clock messages, destroys the loaded ad views, and stops the
        // countdown, speech, the clock timer and the stop thread.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        task.removeCallbacksAndMessages(null);
        if (mAdViewList != null && mAdViewList.size() > 0) {
            for (NativeExpressADView adView : mAdViewList) {
                adView.destroy();
            }
        }
        text_task.stopRun();
        if (synthesizer != null) {
            synthesizer.release();
        }
        if (timeTask != null) {
            timeTask.stop();
        }
        if (myThread != null) {
            myThread.interrupt();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chapter index is saved once here, before the clamping below, and again at the end
        // after it.
        PreferenceUtils.setPrefInt(ContentActivity.this, bookId, currentIndex);
        if (infoBean != null) {
            if (books != null && books.size() > 0) {
                // Clamps as init does, so an index left past the end by nextView is saved as the
                // last chapter.
                if (currentIndex >= books.size()) {
                    currentIndex = books.get(books.size() - 1).getCurrentPage();
                }
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                // The page position inside the chapter is cached under bookId, which showPage
                // reads back next time.
                aCache.put(bookId, postion + "");
                infoBean.setPageNumber(currentIndex);
                infoBean.setRecommendBooks("0");
                infoBean.setComment(infoBean.getCreateTime());
                // Persists the chapter texts and a reading record with the last and the current
                // chapter titles, then sets "update" to "1".
                BookUtils.saveBookContent(bookId, contentInfos);
                BookUtils.saveAddReadCache(infoBean, books.get(books.size() - 1).getContent(), books.get(currentIndex).getContent());
                PreferenceUtils.setPrefString(this, "update", "1");
            }
        }
        // The wake lock is released whenever the screen leaves the foreground.
        releaseWakeLock();
        aCache.put(bookId, postion + "");
        PreferenceUtils.setPrefInt(ContentActivity.this, bookId, currentIndex);
        MobclickAgent.onPause(this);
        // Content results and clock ticks still queued are discarded.
        mHandler.removeCallbacksAndMessages(null);
        task.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏所有面板
     */
    public void goVisibility() {
        // Closes every panel and resets their flags, so the next tap on any toggle opens its
        // panel.
        isChapter = false;
        rl_play.setVisibility(View.GONE);
        rl_chapter.setVisibility(View.GONE);
        rl_head.setVisibility(View.GONE);
        ll_set.setVisibility(View.GONE);
        ll_bg.setVisibility(View.GONE);
        AppUtils.hideHread(ContentActivity.this);
        isSet = false;
        isShow = false;
    }

    /**
     * isShow tracks the menu opened by showBook and isSet the settings panel opened by showSet;
     * both drive the open-or-close toggling.
     */
    private boolean isShow, isSet;

    /**
     * 设置面板显示
     */
    public void showSet() {
        // An open menu is closed first, so the settings panel never shows on top of it.
        if (ll_set.getVisibility() == View.VISIBLE) {
            ll_set.setVisibility(View.GONE);
            AppUtils.hideHread(ContentActivity.this);
            rl_head.setVisibility(View.GONE);
            isChapter = false;
            rl_play.setVisibility(View.GONE);
            rl_chapter.setVisibility(View.GONE);
            isShow = false;
        }
        if (!isSet) {
            isSet = true;
            rl_head.setVisibility(View.VISIBLE);
            AppUtils.showHread(ContentActivity.this);
            // Slides the panel up from one own-height below its place over 300 ms.
            TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            tran.setDuration(300);
            rl_play.setVisibility(View.VISIBLE);
            ll_bg.setVisibility(View.VISIBLE);
            ll_bg.setAnimation(tran);
        } else {
            AppUtils.hideHread(ContentActivity.this);
            isSet = false;
            rl_head.setVisibility(View.GONE);
            rl_play.setVisibility(View.GONE);
            ll_bg.setVisibility(View.GONE);
        }
    }

    /**
     * 菜单面板显示
     */
    public void showBook() {
        // A tap closes the settings panel if open, else the source list if open, else toggles the
        // menu with the same slide-up animation.
        if (ll_bg.getVisibility() == View.VISIBLE) {
            ll_bg.setVisibility(View.GONE);
            AppUtils.hideHread(ContentActivity.this);
            rl_head.setVisibility(View.GONE);
            isChapter = false;
            rl_play.setVisibility(View.GONE);
            rl_chapter.setVisibility(View.GONE);
            isSet = false;

        } else if (rl_chapter.getVisibility() == View.VISIBLE) {
            isChapter = false;
            rl_play.setVisibility(View.GONE);
            rl_chapter.setVisibility(View.GONE);
            AppUtils.hideHread(ContentActivity.this);
        } else {
            if (!isShow) {
                isShow = true;
                rl_head.setVisibility(View.VISIBLE);
                AppUtils.showHread(ContentActivity.this);
                TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                tran.setDuration(300);
                ll_set.setVisibility(View.VISIBLE);
                rl_play.setVisibility(View.VISIBLE);
                ll_set.setAnimation(tran);
            } else {
                isShow = false;
                isChapter = false;
                rl_chapter.setVisibility(View.GONE);
                rl_play.setVisibility(View.GONE);
                AppUtils.hideHread(ContentActivity.this);
                rl_head.setVisibility(View.GONE);
                ll_set.setVisibility(View.GONE);
            }
        }
    }

    private void setWap() {
        // Sets the current chapter's wap URL at startup, like doMainPc but without the getSystem()
        // == 1 case; title_right_btn changes only when the chapter has a name.
        if (books != null && books.size() > 0 && books.size() > currentIndex) {
            domainWap = infoBean.getDomainWap() + infoBean.getWapChapterUrlReg().replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
            domainPc = infoBean.getDomainPc() + infoBean.getPcChapterUrlReg().replace("[bid]", infoBean.getBookID() + "").replace("[kid]", infoBean.getKindID());
            String url = books.get(currentIndex).getName();
            if (!Utility.isEmpty(url)) {
                if ("72".equals(infoBean.getWeb_id())) {
                    domainWap = infoBean.getDomainWap() + url;
                    domainPc = infoBean.getDomainPc() + url;
                } else {
                    url = JsoupUtlis.getCid(url);
                    domainPc = domainPc.replace("[cid]", url);
                    domainWap = domainWap.replace("[cid]", url);
                }
                title_right_btn.setText(domainWap + "");
            }
        }
    }

    /**
     * True while the source list panel is open.
     */
    boolean isChapter;

    public void setChapter() {
        // Opens the source list and fetches the alternatives on every opening; a second call
        // closes it.
        rl_play.setVisibility(View.GONE);
        if (!isChapter) {
            isChapter = true;
            TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            tran.setDuration(300);
            rl_chapter.setVisibility(View.VISIBLE);
            rl_chapter.setAnimation(tran);
            ll_set.setVisibility(View.GONE);
            rl_head.setVisibility(View.GONE);
            AppUtils.hideHread(ContentActivity.this);
            isShow = false;
            query();
        } else {
            isChapter = false;
            AppUtils.hideHread(ContentActivity.this);
            rl_chapter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // The shadow follows the page edge: with a 1080 px pager and 270 px of offset it sits at
        // 810 px.
        shadowView.setTranslationX(mViewPager.getWidth() - positionOffsetPx);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps postion in step with the visible page, which page turns, speech underlining and
        // the saved position use.
        postion = position;
        if (position <= views.size() - 1) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the "system" setting, reapplies theme, brightness and sleep option, and resumes
        // speech that was paused.
        PreferenceUtils.setSettingLong(BaseApplication.getContext(), "system", 0);
        systemTab();
        MobclickAgent.onResume(this);
        if (synthesizer != null)
            synthesizer.resume();
        // After returning from a clicked interstitial the download message shows once.
        if (isADClick) {
            isADClick = false;
            Snackbar.make(text_download, "正在缓存后续50章...", Snackbar.LENGTH_LONG).show();
        }
    }

    private String getTextColor() {
        // Page text color: night mode wins over the theme, and theme six or an unknown value uses
        // the night color.
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        String eye = PreferenceUtils.getPrefString(this, "eye", "0");
        if ("1".equals(eye)) {//夜间模式
            return "#878c81";
        } else {
            switch (theme) {
                case "1":
                    return "#343325";
                case "2":
                    return "#261903";
                case "3":
                    return "#5e432e";
                case "4":
                    return "#22482c";
                case "5":
                    return "#8b2743";
                default:
                    return "#878c81";
            }
        }
    }

    /**
     * 设置页面背景与文字颜色
     */
    private void setBackground(RelativeLayout listenBookBg, TextView text_top, TextView text_speed, TextView text_time,
                               BatteryView battery, TextView text_next_page) {
        // Night mode uses the dark scheme whatever the theme; an unknown theme outside night mode
        // leaves the colors unchanged.
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        String eye = PreferenceUtils.getPrefString(this, "eye", "0");
        if ("1".equals(eye)) {//夜间模式
            text_top.setTextColor(Color.parseColor("#474b44"));
            text_speed.setTextColor(Color.parseColor("#474b44"));
            text_time.setTextColor(Color.parseColor("#474b44"));
            battery.setColor(Color.parseColor("#474b44"));
            if (text_page != null)
                text_page.setTextColor(Color.parseColor("#474b44"));
            listenBookBg.setBackgroundColor(Color.parseColor("#222224"));
        } else {
            switch (theme) {
                case "1":
                    battery.setColor(Color.parseColor("#999999"));
                    listenBookBg.setBackgroundResource(R.mipmap.bg_motif_01);
                    text_top.setTextColor(Color.parseColor("#999999"));
                    text_speed.setTextColor(Color.parseColor("#999999"));
                    text_time.setTextColor(Color.parseColor("#999999"));
                    text_next_page.setTextColor(Color.parseColor("#999999"));
                    if (text_page != null)
                        text_page.setTextColor(Color.parseColor("#999999"));
                    break;
                case "2":
                    battery.setColor(Color.parseColor("#747474"));
                    listenBookBg.setBackgroundResource(R.mipmap.bg_motif_02);
                    text_top.setTextColor(Color.parseColor("#747474"));
                    text_speed.setTextColor(Color.parseColor("#747474"));
                    text_time.setTextColor(Color.parseColor("#747474"));
                    text_next_page.setTextColor(Color.parseColor("#747474"));
                    if (text_page != null)
                        text_page.setTextColor(Color.parseColor("#747474"));
                    break;
                case "3":
                    battery.setColor(Color.parseColor("#a5846c"));
                    listenBookBg.setBackgroundResource(R.mipmap.bg_motif_03);
                    text_top.setTextColor(Color.parseColor("#a5846c"));
                    text_time.setTextColor(Color.parseColor("#a5846c"));
                    text_page.setTextColor(Color.parseColor("#a5846c"));
                    text_speed.setTextColor(Color.parseColor("#a5846c"));
                    text_next_page.setTextColor(Color.parseColor("#a5846c"));
                    break;
                case "4":
                    battery.setColor(Color.parseColor("#7fa088"));
                    text_top.setTextColor(Color.parseColor("#7fa088"));
                    text_page.setTextColor(Color.parseColor("#7fa088"));
                    text_time.setTextColor(Color.parseColor("#7fa088"));
                    text_speed.setTextColor(Color.parseColor("#7fa088"));
                    listenBookBg.setBackgroundColor(Color.parseColor("#d5efd2"));
                    text_next_page.setTextColor(Color.parseColor("#7fa088"));
                    break;
                case "5":
                    battery.setColor(Color.parseColor("#cc7e94"));
                    text_top.setTextColor(Color.parseColor("#cc7e94"));
                    text_time.setTextColor(Color.parseColor("#cc7e94"));
                    text_page.setTextColor(Color.parseColor("#cc7e94"));
                    text_speed.setTextColor(Color.parseColor("#cc7e94"));
                    listenBookBg.setBackgroundResource(R.mipmap.bg_motif_05);
                    text_next_page.setTextColor(Color.parseColor("#cc7e94"));
                    break;
                case "6":
                    battery.setColor(Color.parseColor("#474b44"));
                    text_top.setTextColor(Color.parseColor("#474b44"));
                    text_page.setTextColor(Color.parseColor("#474b44"));
                    text_time.setTextColor(Color.parseColor("#474b44"));
                    text_speed.setTextColor(Color.parseColor("#474b44"));
                    listenBookBg.setBackgroundColor(Color.parseColor("#222224"));
                    text_next_page.setTextColor(Color.parseColor("#474b44"));
                    break;
            }
        }

    }

    /**
     * 主题背景设置
     */

    private void systemTab() {
        // Applies the saved theme, or theme six in night mode or for an unknown value, then
        // brightness and sleep settings through setBgColol.
        String theme = PreferenceUtils.getPrefString(this, "System", "3");
        String eye = PreferenceUtils.getPrefString(this, "eye", "0");
        if (eye.equals("1")) {
            setThemeYuan6();
        } else {
            switch (theme) {
                case "1":
                    setThemeYuan1();
                    break;
                case "2":
                    setThemeYuan2();
                    break;
                case "3":
                    setThemeYuan3();
                    break;
                case "4":
                    setThemeYuan4();
                    break;
                case "5":
                    setThemeYuan5();
                    break;
                case "6":
                    setThemeYuan6();
                    break;
                default:
                    setThemeYuan6();
                    break;
            }
        }
        setBgColol();
    }

    public void setBgColol() {
        if ("1".equals(PreferenceUtils.getPrefString(this, "brigh", "1"))) {
            text_system.setBackgroundResource(R.mipmap.btn_word_select_05);
            int light = AppUtils.getSystemBrightness();
            AppUtils.setWindowBrightness(light, ContentActivity.this);
        } else {
            selectBg();
        }
        setDormancy();
    }

    public void clealView() {
        // Resets every theme thumbnail so only the chosen one ends up highlighted.
        text_yuan1.setBackgroundResource(R.mipmap.icon_motif_01);
        text_yuan2.setBackgroundResource(R.mipmap.icon_motif_02);
        text_yuan3.setBackgroundResource(R.mipmap.icon_motif_03);
        text_yuan4.setBackgroundResource(R.mipmap.icon_motif_04);
        text_yuan5.setBackgroundResource(R.mipmap.icon_motif_05);
        text_yuan6.setBackgroundResource(R.mipmap.icon_motif_06);
    }

    public void clealWebView() {
        // Loading "about:blank" stops the source page before the view is hidden, and history and
        // cache are cleared so the next visit starts from nothing.
        isWeb = false;
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.loadUrl("about:blank");
        mWebView.freeMemory();
        mWebView.setVisibility(View.GONE);
    }

    //上一页
    public void pageLeft() {
        // The displayed page moves back one. onPageSelected then overwrites postion with the page
        // actually selected.
        int previous = postion - 1;
        if (previous >= 0) {
            postion = previous + 1;
            mViewPager.setCurrentItem(previous);
        } else {
            // At the first page, isBorder makes the previous chapter open on its last page through
            // lastView.
            isBorder = true;
            postion = 0;
            lastView();
        }
        // The page position is cached under bookId after each backward turn.
        aCache.put(bookId, postion + "");
    }

    //下一页
    public void pageRigtht() {
        // Within the chapter the pager moves one page and speech continues on the new page.
        int next = postion + 1;
        end = 0;
        if (next < views.size()) {
            postion = next;
            mViewPager.setCurrentItem(postion);
            if (isPlay) {
                speak();
            }
        } else if (books != null && books.size() > 0 && currentIndex >= books.size() - 1) {
            // On the last page of the last chapter EndPageActivity opens and currentIndex is
            // cached under "book_".
            infoBean.setChapter(books.get(books.size() - 1).getContent() + "");
            aCache.put("book_" + infoBean.getBookID(), currentIndex + "");
            Intent intent = new Intent(ContentActivity.this, EndPageActivity.class);
            intent.putExtra("infoBean", infoBean);
            startActivity(intent);
        } else {
            // Otherwise the next chapter opens at its first page.
            isBorder = false;
            postion = 0;
            nextView();
            aCache.put(bookId, postion + "");
        }
    }

    /**
     * Set while the pager settles after a drag; still false at IDLE when the drag did not reach
     * another page.
     */
    private boolean isScrolled;

    @Override
    public void onPageScrollStateChanged(int state) {
        // The page-edge shadow is shown as soon as any scroll state changes.
        shadowView.setVisibility(View.VISIBLE);
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isScrolled = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isScrolled = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // A drag that ends without settling means the swipe went past the first or last
                // page. The chapter then changes in the direction set by onLeftSide or onRightSide.
                if (!isScrolled) {
                    if (isBorder) {
                        lastView();
                    } else {
                        nextView();
                    }
                }
                // Set again so a later IDLE without a new drag does not change chapter a second
                // time.
                isScrolled = true;
                break;
        }
    }

    //白天
    public void setThemeYuan1() {
        // Theme one: resets the thumbnails and highlights its own, then sets text colors, icons,
        // slider drawables and panel backgrounds.
        clealView();
        rl_read.setBackgroundResource(R.mipmap.bg_motif_01);
        text_block.setTextColor(Color.parseColor("#666666"));
        text_quter.setTextColor(Color.parseColor("#666666"));
        text_voice.setTextColor(Color.parseColor("#666666"));
        text_yuan1.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#666666"));
        text_next_page.setTextColor(Color.parseColor("#666666"));
        text_table.setTextColor(Color.parseColor("#666666"));
        text_addbook.setTextColor(Color.parseColor("#666666"));
        text_eye.setTextColor(Color.parseColor("#666666"));
        text_source.setTextColor(Color.parseColor("#666666"));
        text_set.setTextColor(Color.parseColor("#666666"));
        text_dormancy.setTextColor(Color.parseColor("#666666"));
        text_dormancy_01.setTextColor(Color.parseColor("#666666"));
        text_dormancy_05.setTextColor(Color.parseColor("#666666"));
        text_dormancy_10.setTextColor(Color.parseColor("#666666"));
        text_dormancy_15.setTextColor(Color.parseColor("#666666"));
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add);
        page_down.setBackgroundResource(R.drawable.shape_add);

        page_cover.setTextColor(Color.parseColor("#666666"));
        page_down.setTextColor(Color.parseColor("#666666"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf, 0, 0);

        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_01, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set, 0, 0);

        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_01, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_01, 0, 0, 0);
        text_download.setTextColor(Color.parseColor("#666666"));
        //亮度图标
        ll_light0.setImageResource(R.mipmap.icon_lum_01);
        ll_sun.setImageResource(R.mipmap.icon_lum_02);
        ll_set.setBackgroundColor(Color.parseColor("#FAF9F5"));
        ll_bg.setBackgroundColor(Color.parseColor("#FAF9F5"));
        rl_head.setBackgroundColor(Color.parseColor("#FAF9F5"));
        text_page_type.setTextColor(Color.parseColor("#666666"));
        text_theme.setTextColor(Color.parseColor("#666666"));
        text_word.setTextColor(Color.parseColor("#666666"));
        text_size_max.setTextColor(Color.parseColor("#666666"));
        text_size_small.setTextColor(Color.parseColor("#666666"));
        text_size_num.setTextColor(Color.parseColor("#666666"));
        text_system.setTextColor(Color.parseColor("#666666"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar);
        text_size_max.setBackgroundResource(R.drawable.shape_add);
        text_system.setBackgroundResource(R.mipmap.btn_word3_01);

        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#666666"));
        tvLineSpace.setTextColor(Color.parseColor("#666666"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#666666"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#666666"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add);
        text_size_small.setBackgroundResource(R.drawable.shape_add);
        rl_tts.setBackgroundColor(Color.parseColor("#FAF9F5"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_01, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_01, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read);
        title_right_btn.setTextColor(Color.parseColor("#999999"));
        //朗读面板
        text_last.setTextColor(Color.parseColor("#666666"));
        text_next_page.setTextColor(Color.parseColor("#666666"));
        text_out.setTextColor(Color.parseColor("#666666"));
        text_timing.setTextColor(Color.parseColor("#666666"));
        text_time_0.setTextColor(Color.parseColor("#666666"));
        text_time_15.setTextColor(Color.parseColor("#666666"));
        text_time_30.setTextColor(Color.parseColor("#666666"));
        text_time_60.setTextColor(Color.parseColor("#666666"));
        text_time_90.setTextColor(Color.parseColor("#666666"));
        text_mote02.setTextColor(Color.parseColor("#666666"));
        text_mote01.setTextColor(Color.parseColor("#666666"));
        // setBgColol runs last, so the brightness button and the sleep option highlight replace
        // the plain backgrounds set above.
        setBgColol();
    }

    //主题二
    public void setThemeYuan2() {
        // Theme two, with the same sequence of steps as theme one and its own colors and
        // drawables.
        clealView();
        rl_read.setBackgroundResource(R.mipmap.bg_motif_02);
        text_block.setTextColor(Color.parseColor("#92773c"));
        text_quter.setTextColor(Color.parseColor("#92773c"));
        text_voice.setTextColor(Color.parseColor("#92773c"));
        text_yuan2.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#92773c"));
        text_next_page.setTextColor(Color.parseColor("#92773c"));
        text_table.setTextColor(Color.parseColor("#92773c"));
        text_addbook.setTextColor(Color.parseColor("#92773c"));
        text_eye.setTextColor(Color.parseColor("#92773c"));
        text_source.setTextColor(Color.parseColor("#92773c"));
        text_download.setTextColor(Color.parseColor("#92773c"));
        text_set.setTextColor(Color.parseColor("#92773c"));
        text_dormancy.setTextColor(Color.parseColor("#92773c"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_02, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_02, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_02, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_02, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_02, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_02, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_02, 0, 0, 0);
        //亮度图标
        ll_light0.setImageResource(R.mipmap.icon_lum_01_02);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_02);
        text_page_type.setTextColor(Color.parseColor("#92773c"));
        text_word.setTextColor(Color.parseColor("#92773c"));
        text_theme.setTextColor(Color.parseColor("#92773c"));
        text_size_max.setTextColor(Color.parseColor("#897444"));
        text_size_num.setTextColor(Color.parseColor("#897444"));
        text_size_small.setTextColor(Color.parseColor("#897444"));
        text_dormancy_01.setTextColor(Color.parseColor("#897444"));
        text_dormancy_05.setTextColor(Color.parseColor("#897444"));
        text_dormancy_10.setTextColor(Color.parseColor("#897444"));
        text_dormancy_15.setTextColor(Color.parseColor("#897444"));
        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#897444"));
        tvLineSpace.setTextColor(Color.parseColor("#897444"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#897444"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#897444"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add_black);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add_black);
        //系统亮度按钮
        text_system.setTextColor(Color.parseColor("#897444"));
        text_size_max.setBackgroundResource(R.drawable.shape_add_black);
        text_size_small.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add_black);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add_black);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add_black);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add_black);
        page_down.setBackgroundResource(R.drawable.shape_add_black);
        page_cover.setTextColor(Color.parseColor("#897444"));
        page_down.setTextColor(Color.parseColor("#897444"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar2);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar2);
        text_system.setBackgroundResource(R.mipmap.btn_word2_01);
        ll_set.setBackgroundColor(Color.parseColor("#EDE7D9"));
        ll_bg.setBackgroundColor(Color.parseColor("#EDE7D9"));
        rl_head.setBackgroundColor(Color.parseColor("#EDE7D9"));
        rl_tts.setBackgroundColor(Color.parseColor("#EDE7D9"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_02, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_02, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_02, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_02, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_02);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_02);
        title_right_btn.setTextColor(Color.parseColor("#92773c"));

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

    //羊皮纸
    public void setThemeYuan3() {
        // Theme three, the default when no theme is stored, following the same sequence.
        clealView();
        rl_read.setBackgroundResource(R.mipmap.bg_motif_03);
        text_block.setTextColor(Color.parseColor("#926c2c"));
        text_quter.setTextColor(Color.parseColor("#926c2c"));
        text_voice.setTextColor(Color.parseColor("#926c2c"));
        text_yuan3.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#926c2c"));
        text_next_page.setTextColor(Color.parseColor("#926c2c"));
        text_table.setTextColor(Color.parseColor("#926c2c"));
        text_addbook.setTextColor(Color.parseColor("#926c2c"));
        text_eye.setTextColor(Color.parseColor("#926c2c"));
        text_source.setTextColor(Color.parseColor("#926c2c"));
        text_set.setTextColor(Color.parseColor("#926c2c"));
        text_download.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy.setTextColor(Color.parseColor("#926c2c"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_03, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_03, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_03, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_03, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_03, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_03, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_03, 0, 0, 0);
        //行距
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_02, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_02, 0, 0, 0);
        //亮度图标
        ll_light0.setImageResource(R.mipmap.icon_lum_01_03);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_03);
        text_page_type.setTextColor(Color.parseColor("#926c2c"));
        text_word.setTextColor(Color.parseColor("#926c2c"));
        text_theme.setTextColor(Color.parseColor("#926c2c"));
        text_size_max.setTextColor(Color.parseColor("#926c2c"));
        text_size_small.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_01.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_05.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_10.setTextColor(Color.parseColor("#926c2c"));
        text_dormancy_15.setTextColor(Color.parseColor("#926c2c"));
        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#926c2c"));
        tvLineSpace.setTextColor(Color.parseColor("#926c2c"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#926c2c"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#926c2c"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add3);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add3);
        text_size_num.setTextColor(Color.parseColor("#926c2c"));
        text_system.setTextColor(Color.parseColor("#926c2c"));
        text_size_max.setBackgroundResource(R.drawable.shape_add3);
        text_size_small.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add3);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add3);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add3);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add3);
        page_down.setBackgroundResource(R.drawable.shape_add3);
        page_cover.setTextColor(Color.parseColor("#926c2c"));
        page_down.setTextColor(Color.parseColor("#926c2c"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop));
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar2);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar2);
        ll_set.setBackgroundColor(Color.parseColor("#E6D3B3"));
        ll_bg.setBackgroundColor(Color.parseColor("#E6D3B3"));
        rl_head.setBackgroundColor(Color.parseColor("#E6D3B3"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_02, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_03, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_03, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_03, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_03);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_03);
        text_system.setBackgroundResource(R.mipmap.btn_word3_01);
        rl_tts.setBackgroundColor(Color.parseColor("#E6D3B3"));
        title_right_btn.setTextColor(Color.parseColor("#92773c"));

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

    //自然螳螂
    public void setThemeYuan4() {
        // Theme four, which paints the read area with a plain color instead of a background image.
        clealView();
        rl_read.setBackgroundColor(Color.parseColor("#d5efd2"));
        text_block.setTextColor(Color.parseColor("#388750"));
        text_quter.setTextColor(Color.parseColor("#388750"));
        text_voice.setTextColor(Color.parseColor("#388750"));
        text_yuan4.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#388750"));
        text_next_page.setTextColor(Color.parseColor("#388750"));
        text_table.setTextColor(Color.parseColor("#388750"));
        text_addbook.setTextColor(Color.parseColor("#388750"));
        text_eye.setTextColor(Color.parseColor("#388750"));
        text_source.setTextColor(Color.parseColor("#388750"));
        text_set.setTextColor(Color.parseColor("#388750"));
        text_dormancy.setTextColor(Color.parseColor("#388750"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_04, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_04, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_04, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_04, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_04, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_04, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_04, 0, 0, 0);
        text_download.setTextColor(Color.parseColor("#388750"));
        //亮度图标
        ll_light0.setImageResource(R.mipmap.icon_lum_01_04);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_04);
        text_page_type.setTextColor(Color.parseColor("#388750"));
        text_theme.setTextColor(Color.parseColor("#388750"));
        text_word.setTextColor(Color.parseColor("#388750"));
        text_size_max.setTextColor(Color.parseColor("#338a4D"));
        text_size_small.setTextColor(Color.parseColor("#338a4D"));
        text_size_num.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_01.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_05.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_10.setTextColor(Color.parseColor("#338a4D"));
        text_dormancy_15.setTextColor(Color.parseColor("#338a4D"));
        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#338a4D"));
        tvLineSpace.setTextColor(Color.parseColor("#338a4D"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#338a4D"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#338a4D"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add4);

        //系统亮度按钮
        text_system.setTextColor(Color.parseColor("#338a4D"));

        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_04));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_04));
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar_04);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar_04);
        text_size_max.setBackgroundResource(R.drawable.shape_add4);
        text_size_small.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add4);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add4);
        page_down.setBackgroundResource(R.drawable.shape_add4);
        text_system.setBackgroundResource(R.mipmap.btn_word4_01);
        page_cover.setTextColor(Color.parseColor("#338a4D"));
        page_down.setTextColor(Color.parseColor("#338a4D"));
        ll_set.setBackgroundColor(Color.parseColor("#E0E3D2"));
        ll_bg.setBackgroundColor(Color.parseColor("#E0E3D2"));
        rl_tts.setBackgroundColor(Color.parseColor("#E0E3D2"));
        rl_head.setBackgroundColor(Color.parseColor("#E0E3D2"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_04, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_04, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_04, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_04, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_04);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_04);
        title_right_btn.setTextColor(Color.parseColor("#98b2a0"));

        text_out.setTextColor(Color.parseColor("#338a4D"));
        text_timing.setTextColor(Color.parseColor("#338a4D"));
        text_time_0.setTextColor(Color.parseColor("#338a4D"));
        text_time_15.setTextColor(Color.parseColor("#338a4D"));
        text_time_30.setTextColor(Color.parseColor("#338a4D"));
        text_time_60.setTextColor(Color.parseColor("#338a4D"));
        text_time_90.setTextColor(Color.parseColor("#338a4D"));
        text_mote02.setTextColor(Color.parseColor("#338a4D"));
        text_mote01.setTextColor(Color.parseColor("#338a4D"));
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add4);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add4);
        setBgColol();
    }

    //樱花粉粉
    public void setThemeYuan5() {
        // Theme five, with its own selection frame for the thumbnail.
        clealView();
        rl_read.setBackgroundResource(R.mipmap.bg_motif_05);
        text_block.setTextColor(Color.parseColor("#cd5c56"));
        text_quter.setTextColor(Color.parseColor("#cd5c56"));
        text_voice.setTextColor(Color.parseColor("#cd5c56"));
        text_yuan5.setBackgroundResource(R.mipmap.frame_motif_select_05);
        text_last.setTextColor(Color.parseColor("#cd5c56"));
        text_next_page.setTextColor(Color.parseColor("#cd5c56"));
        text_table.setTextColor(Color.parseColor("#cd5c56"));
        text_addbook.setTextColor(Color.parseColor("#cd5c56"));
        text_eye.setTextColor(Color.parseColor("#cd5c56"));
        text_source.setTextColor(Color.parseColor("#cd5c56"));
        text_set.setTextColor(Color.parseColor("#cd5c56"));
        text_dormancy.setTextColor(Color.parseColor("#cd5c56"));
        text_system.setBackgroundResource(R.mipmap.btn_word5_01);
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_05, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_05, 0, 0);
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_night_05, 0, 0);
        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_05, 0, 0);
        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_05, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_down_05, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_05, 0, 0, 0);
        text_download.setTextColor(Color.parseColor("#cd5c56"));
        //亮度图标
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
        //系统亮度按钮
        text_system.setTextColor(Color.parseColor("#d26160"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        text_size_max.setBackgroundResource(R.drawable.shape_add5);
        text_size_small.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add5);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add5);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add5);
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add5);
        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#d26160"));
        tvLineSpace.setTextColor(Color.parseColor("#d26160"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#d26160"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#d26160"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add5);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add5);
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar3);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar3);
        page_down.setBackgroundResource(R.drawable.shape_add5);
        page_cover.setTextColor(Color.parseColor("#d26160"));
        page_down.setTextColor(Color.parseColor("#d26160"));
        ll_set.setBackgroundColor(Color.parseColor("#f9e5dc"));
        ll_bg.setBackgroundColor(Color.parseColor("#f9e5dc"));
        rl_head.setBackgroundColor(Color.parseColor("#f9e5dc"));
        rl_tts.setBackgroundColor(Color.parseColor("#f9e5dc"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_05, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_05, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_05, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_05, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_05);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_05);
        title_right_btn.setTextColor(Color.parseColor("#e7a4a4"));

        text_out.setTextColor(Color.parseColor("#d26160"));
        text_timing.setTextColor(Color.parseColor("#d26160"));
        text_time_0.setTextColor(Color.parseColor("#d26160"));
        text_time_15.setTextColor(Color.parseColor("#d26160"));
        text_time_30.setTextColor(Color.parseColor("#d26160"));
        text_time_60.setTextColor(Color.parseColor("#d26160"));
        text_time_90.setTextColor(Color.parseColor("#d26160"));
        text_mote02.setTextColor(Color.parseColor("#d26160"));
        text_mote01.setTextColor(Color.parseColor("#d26160"));
        setBgColol();
    }

    //夜间
    @SuppressLint("NewApi")
    public void setThemeYuan6() {
        // Theme six, which setEyeView and systemTab also apply for night mode; text_eye gets the
        // day icon here.
        clealView();
        text_system.setBackgroundResource(R.mipmap.btn_word6_01);
        rl_read.setBackgroundColor(Color.parseColor("#222224"));
        text_out.setTextColor(Color.parseColor("#8a8079"));
        text_block.setTextColor(Color.parseColor("#8a8079"));
        text_quter.setTextColor(Color.parseColor("#8a8079"));
        text_voice.setTextColor(Color.parseColor("#8a8079"));
        text_eye.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mode_day_06, 0, 0);
        text_yuan6.setBackgroundResource(R.mipmap.frame_motif_select_01);
        text_last.setTextColor(Color.parseColor("#8a8079"));
        text_next_page.setTextColor(Color.parseColor("#8a8079"));
        text_table.setTextColor(Color.parseColor("#8a8079"));
        text_addbook.setTextColor(Color.parseColor("#8a8079"));
        text_eye.setTextColor(Color.parseColor("#8a8079"));
        text_source.setTextColor(Color.parseColor("#8a8079"));
        text_set.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy.setTextColor(Color.parseColor("#8a8079"));
        text_table.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_catalog_06, 0, 0);
        text_addbook.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_bookshelf_06, 0, 0);

        text_source.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_06, 0, 0);
        text_download.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_change_06, 0, 0);
        text_download.setTextColor(Color.parseColor("#8a8079"));

        text_set.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_fun_set_06, 0, 0);
        text_out.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_stop_06, 0, 0, 0);
        text_spacing_add.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_padding_06, 0, 0, 0);
        text_spacing_reduce.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_unpadding_06, 0, 0, 0);
        ll_light0.setImageResource(R.mipmap.icon_lum_01_06);
        ll_sun.setImageResource(R.mipmap.icon_lum_02_06);
        text_page_type.setTextColor(Color.parseColor("#8a8079"));
        text_word.setTextColor(Color.parseColor("#8a8079"));
        text_theme.setTextColor(Color.parseColor("#8a8079"));
        text_size_max.setTextColor(Color.parseColor("#8a8079"));
        text_size_small.setTextColor(Color.parseColor("#8a8079"));
        text_size_num.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_01.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_05.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_10.setTextColor(Color.parseColor("#8a8079"));
        text_dormancy_15.setTextColor(Color.parseColor("#8a8079"));
        //行距
        tvLineSpaceTitle.setTextColor(Color.parseColor("#8a8079"));
        tvLineSpace.setTextColor(Color.parseColor("#8a8079"));
        tvLineSpaceAdd.setTextColor(Color.parseColor("#8a8079"));
        tvLineSpaceReduce.setTextColor(Color.parseColor("#8a8079"));
        rl_spacing_reduce.setBackgroundResource(R.drawable.shape_add6);
        rl_spacing_add.setBackgroundResource(R.drawable.shape_add6);
        //系统亮度按钮
        text_system.setTextColor(Color.parseColor("#8a8079"));
        text_size_max.setBackgroundResource(R.drawable.shape_add6);
        text_size_small.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_01.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_05.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_10.setBackgroundResource(R.drawable.shape_add6);
        text_dormancy_15.setBackgroundResource(R.drawable.shape_add6);
        page_down.setBackgroundResource(R.drawable.shape_add6);
        page_cover.setTextColor(Color.parseColor("#8a8079"));
        page_down.setTextColor(Color.parseColor("#8a8079"));
        seekBar1.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        seekBar.setThumb(getResources().getDrawable(R.mipmap.progress_stop_05));
        AppUtils.getMethodDrawable(seekBar, R.drawable.po_seekbar4);
        AppUtils.getMethodDrawable(seekBar1, R.drawable.po_seekbar4);
        ll_set.setBackgroundColor(Color.parseColor("#271E17"));
        ll_bg.setBackgroundColor(Color.parseColor("#271E17"));
        rl_head.setBackgroundColor(Color.parseColor("#271E17"));
        rl_tts.setBackgroundColor(Color.parseColor("#271E17"));
        title_left_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_return_06, 0, 0, 0);
        title_tts_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_06, 0, 0, 0);
        title_text_tv.setBackgroundResource(R.mipmap.icon_wangye_06);
        title_evolution_tv.setBackgroundResource(R.mipmap.icon_read_06);
        title_right_btn.setTextColor(Color.parseColor("#574d45"));

        text_timing.setTextColor(Color.parseColor("#574d45"));
        text_time_0.setTextColor(Color.parseColor("#8a8079"));
        text_time_15.setTextColor(Color.parseColor("#8a8079"));
        text_time_30.setTextColor(Color.parseColor("#8a8079"));
        text_time_60.setTextColor(Color.parseColor("#8a8079"));
        text_time_90.setTextColor(Color.parseColor("#8a8079"));
        text_mote02.setTextColor(Color.parseColor("#8a8079"));
        text_mote01.setTextColor(Color.parseColor("#8a8079"));
        setBgColol();
    }

    /**
     * Line-spacing label, minus button, value and plus button in the settings panel.
     */
    private TextView tvLineSpaceTitle, tvLineSpaceReduce, tvLineSpace, tvLineSpaceAdd;
    // 底部菜单栏
    private RelativeLayout rl_spacing_add, rl_spacing_reduce, rl_read;
    /**
     * Read-aloud panel with speed bar, speaker choice and stop timer, toggled by showTts.
     */
    private LinearLayout rl_tts;
    //朗读面板
    private TextView title_tts_btn;
    public TextView text_time_0, text_time_15, text_time_30, text_time_60, text_time_90, text_out;
    //下载
    public TextView text_download, text_download_book;
    /**
     * Clock and page label of the page built last in showPage.
     */
    private TextView text_time, text_page;
    //顶部章节名与休眠设置
    private TextView text_top, text_dormancy, text_dormancy_01, text_dormancy_05, text_dormancy_10, text_dormancy_15;
    /**
     * Line-spacing button labels, recolored per theme, and the timer label of the speech panel.
     */
    private TextView text_spacing_add, text_spacing_reduce, text_timing;
    /**
     * Countdown display of the stop timer, set to the chosen minutes and stopped when leaving.
     */
    private TimerTextView text_task;
    //朗读面板
    private TextView text_block, text_quter, text_voice;
    /**
     * Speech speed bar from 0 to 15, saved as "voice".
     */
    private SeekBar sbTab;
    private BatteryView batteryView;
    //书籍内容
    private BookContentView bookContentView;

    /**
     * Stop-timer thread; time must be set before start() because run reads it when it begins to
     * sleep.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // After the interval of time, this sends one stop message to handler and ends.
            // Selecting another duration, or closing the screen, interrupts the running thread
            // and clears pending messages with removeCallbacksAndMessages.
            try {
                Thread.sleep(time);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the timer's stop message: speech stops, both speech flags clear and the speech
     * panel hides, while the pages stay as they are.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (synthesizer != null) {
                    synthesizer.stop();
                    isPlay = false;
                    isTTS = false;
                    rl_tts.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * isPlay is true during read-aloud, so page taps open the speech panel; isTTS is true while
     * that panel is open and speech is paused.
     */
    public boolean isPlay, isTTS;

    @Override
    public void onSpeechStart(String utteranceId) {
        // Kept for readSpeek; the underline runs through runOnUiThread because it touches views.
        this.utteranceId = utteranceId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTxtStyle(Integer.parseInt(utteranceId));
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

    @Override
    public void onSpeechFinish(String s) {
        // The page turns after the last sentence of the batch finishes, so ids must run from 0 to
        // texts.size() - 1, as readSpeek renumbers them. With 8 sentences, finishing "7" turns the
        // page and pageRigtht speaks the next one.
        if (!Utility.isEmpty(s)) {
            int finishedId = Integer.parseInt(s);
            if (texts != null && texts.size() > 0 && finishedId == texts.size() - 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageRigtht();

                    }
                });
            }
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
    }

    public void setTxtStyle(int progress) {
        // Underlines the sentence with this index on the page at postion, if both exist.
        if (views != null && views.size() != 0 && views.size() > postion) {
            BookContentView view = (BookContentView) views.get(postion).findViewById(R.id.book_content);
            if (view != null) {
                if (texts != null && texts.size() > progress) {
                    view.setUnderLineText(texts.get(progress).getText());
                }
            }
        }
    }

    /**
     * Clock timer recreated by each setTimer call and stopped in onDestroy.
     */
    private MyTimeTask timeTask;
    /**
     * Current stop-timer thread, interrupted when another duration is chosen and in onDestroy.
     */
    private MyThread myThread;

    public void showTts() {
        // Other panels close first. Opening the speech panel pauses speech and closing it resumes.
        goVisibility();
        if (!isTTS) {
            isTTS = true;
            TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            tran.setDuration(300);
            rl_tts.setVisibility(View.VISIBLE);
            rl_tts.setAnimation(tran);
            synthesizer.pause();
        } else {
            synthesizer.resume();
            isTTS = false;
            rl_tts.setVisibility(View.GONE);
        }
    }

    /**
     * Speaker code sent to the engine, "0" or "3".
     */
    public String param = "0";
    /**
     * Offline voice model, "F" for speaker "0" and "M" for any other speaker.
     */
    String offlineVoice = "F";

    private void initTts() {
        // The engine is built anew each time read-aloud starts, releasing any earlier one first.
        param = aCache.getString("param");
        int progress = PreferenceUtils.getPrefInt(this, "voice", 5);
        if (Utility.isEmpty(param)) {
            param = "0";
        }
        if (synthesizer != null) {
            synthesizer.release();
        }
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(this);
        synthesizer.setAppId(Constants.appId);
        synthesizer.setApiKey(Constants.appKey, Constants.secretKey);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, param);
        // Volume 9 and pitch 5 are fixed; speed comes from the "voice" preference.
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, progress + "");
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,SpeechSynthesizer.MIX_MODE_DEFAULT);
        if ("0".equals(param)){
            offlineVoice = "F";
        }else {
            offlineVoice = "M";
        }
        // Offline model files matching the speaker, used by TtsMode.MIX.
        OfflineResource offlineResource = TtsUtils.createOfflineResource(offlineVoice);
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        synthesizer.setSpeechSynthesizerListener(this);
        int result = synthesizer.initTts(TtsMode.MIX);
        // A non-zero result is only logged and nothing is spoken; 0 starts speaking the visible
        // page.
        if (result != 0) {
            LogUtils.e("【error】initTts 初始化失败 + errorCode" + result);
        } else {
            speak();
        }
    }

    private void loadModel(String voiceType) {
        // Swaps the offline model and logs the engine's result code.
        offlineVoice = voiceType;
        OfflineResource offlineResource = TtsUtils.createOfflineResource(voiceType);
        LogUtils.e("result=" + synthesizer.loadModel(offlineResource.getModelFilename(), offlineResource.getTextFilename()));
    }

    public void readSpeek() {
        // Applies speaker and speed changes mid-page. Offline, the matching model is loaded first;
        // the engine is then paused and initialized again before speaking resumes.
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
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,SpeechSynthesizer.MIX_MODE_DEFAULT);
        OfflineResource offlineResource = TtsUtils.createOfflineResource(offlineVoice);
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        synthesizer.pause();//暂停
        synthesizer.initTts(TtsMode.MIX);
        // The remaining sentences are renumbered from 0: with ids 0 to 9 and utteranceId "4",
        // sentences 0 to 3 are dropped and 4 to 9 become 0 to 5, which keeps onSpeechFinish's
        // last-id check valid.
        if (texts != null && texts.size() > 0) {
            List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();
            Iterator<SpeechSynthesizeBag> it = texts.iterator();
            // 去掉已朗读过的句子，从当前句重新编号后继续朗读
            while (it.hasNext()) {
                SpeechSynthesizeBag synthesizeBag = it.next();
                if (Integer.parseInt(utteranceId) > Integer.parseInt(synthesizeBag.getUtteranceId())) {
                    it.remove();
                }
            }
            for (int i = 0; i < texts.size(); i++) {
                SpeechSynthesizeBag synthesizeBag = texts.get(i);
                synthesizeBag.setUtteranceId(i + "");
                speechSynthesizeBags.add(synthesizeBag);
            }
            texts.clear();
            texts.addAll(speechSynthesizeBags);
            synthesizer.batchSpeak(texts);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    /**
     * 获取插屏广告
     */
    private UnifiedInterstitialAD getIAD() {
        // Reuses the interstitial while posId matches; otherwise closes and destroys the old one
        // and creates a new one with this activity as listener.
        if (iad != null && posId.equals("YOUR_INTERSTITIAL_AD_POS_ID")) {
            return iad;
        }
        posId = "YOUR_INTERSTITIAL_AD_POS_ID";
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            iad = new UnifiedInterstitialAD(ContentActivity.this, Constants.APPID, "YOUR_INTERSTITIAL_AD_POS_ID", ContentActivity.this);
        }
        return iad;
    }

    public String posId;

    public void refreshAd1() {
        // Loads the interstitial; onADReceive shows it once loaded.
        getIAD().loadAD();
    }

    private void clealViewDormancy() {
        // Plain backgrounds for the four sleep options in the current theme; an unknown theme
        // leaves them unchanged.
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

    private void clealViewTime() {
        // Clears the highlight from every stop-timer option before one is highlighted.
        text_time_15.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_30.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_60.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_90.setBackgroundResource(R.mipmap.btn_word_01);
        text_time_0.setBackgroundResource(R.mipmap.btn_word_01);
    }

    public void showDialog(String msg, final EndBean endBen) {
        // Two modes chosen by the message text: for the shelf question, cancel leaves and confirm
        // adds the book then leaves; for any other message, confirm calls changeBook with endBen
        // and cancel only closes.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        // Transparent window background, so only the inflated layout draws one.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(msg + "");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("是否要加入到书架？".equals(msg)) {
                    if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                        startActivity(new Intent(ContentActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("是否要加入到书架？".equals(msg)) {
                    addQuery();
                    BookUtils.saveAddCache(infoBean, text_addbook);
                    aCache.remove("main");
                    if (BaseApplication.activityTaskManager.getActivity("MainActivity") == null) {
                        startActivity(new Intent(ContentActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    changeBook(endBen);
                }
            }
        });
        dialog.show();
    }

    /**
     * Full wake lock created in initView; acquireWakeLock and releaseWakeLock use it.
     */
    public PowerManager.WakeLock mWakeLock;

    /**
     * 使屏幕不会自动锁屏
     */
    private void acquireWakeLock() {
        if (mWakeLock != null) {
            // Not reference counted, so the repeated acquires from every page tap keep a single
            // hold that one release ends.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
    }

    /**
     * 恢复屏幕自动锁屏
     */
    private void releaseWakeLock() {
        // Only a held lock is released.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Handles clock ticks: sets the current time on the page at postion once views and the adapter
     * exist.
     */
    private Handler task = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (views != null && views.size() > 0) {
                    if (contentAdapter != null && views.size() > postion) {
                        TextView text_time = (TextView) views.get(postion).findViewById(R.id.text_time);
                        text_time.setText(DateUtils.getNextTime() + "");
                    }
                }
            }
        }
    };

    private void setTimer() {
        // A tick every second refreshes the clock on the visible page through the task handler on
        // the main thread. The timer of an earlier page build is stopped first.
        if (timeTask != null) {
            timeTask.stop();
        }
        timeTask = new MyTimeTask(1000, new TimerTask() {
            @Override
            public void run() {
                task.sendEmptyMessage(1);
            }
        });
        timeTask.start();
    }

    /**
     * The remaining ad listener methods are required by the interfaces and do nothing here.
     */
    @Override
    public void onADExposure() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

}
