/*
 * Builds the main screen: a bottom bar of four fragment tabs, a side drawer with navigation rows,
 * channel and version labels, and an exit confirmation dialog. Setup runs through the base-class
 * hooks initCreate, initView and initData, which fill the fields that later handlers use. Each
 * resume checks storage permissions before asking the server about an update, and also fetches a
 * day count stored under "days". Both requests go to the same endpoint and are told apart by
 * request code in onSucceed. The flags isDownload and isAsked separate a manual update check,
 * started from the drawer, from the automatic one on resume.
 */
package com.milavel.north;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.north.xstt.R;
import com.tencent.stat.StatConfig;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.base.BaseFragmentActivity;
import com.milavel.north.bean.Commonality;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.config.Config;
import com.milavel.north.config.UpdateManager;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.ui.HelpActivity;
import com.milavel.north.ui.fragment.ChosenNewFragment;
import com.milavel.north.ui.fragment.MyBookFragment;
import com.milavel.north.ui.fragment.NewBooksTypeFragment;
import com.milavel.north.ui.fragment.RankFragment;
import com.milavel.north.ui.fragment.ReadFragment;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;

import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements NetWorkListener {
    public FragmentTabHost mTabHost;
    /**
     * fragments, drawables and textviewArray are parallel arrays read by index: entry i of each
     * gives tab i its fragment, icon and label. They must stay the same length and in the same
     * order.
     */
    private Class fragments[] = {MyBookFragment.class, ChosenNewFragment.class,
            RankFragment.class, NewBooksTypeFragment.class};
    private int drawables[] = {R.drawable.shelf_drawable, R.drawable.chosen_drawable,
            R.drawable.book_drawable1, R.drawable.book_drawable};
    /**
     * The labels double as tab ids: initData passes them to newTabSpec, and the tab-change
     * listener compares the incoming id against them to find which tab to highlight.
     */
    private String textviewArray[] = {"书架", "精选", "榜单", "分类"};
    public DrawerLayout mDrawerLayout;
    private View view;
    public LinearLayout ll_rawermenu_history, ll_rawermenu_grid, ll_rawermenu_manage;
    public TextView text_rawermenu_grid;
    public ImageView icon_rawermenu_grid;
    private LinearLayout rl_download, ll, ll_qq;
    public TextView text_exemption, text_channe, text_verison, text_qq;
    /**
     * isVersion holds whether the long press has revealed rl_tab. isDownload marks an update check
     * started from rl_download rather than from onResume. isAsked stops the storage permission
     * from being requested again until the next manual check.
     */
    private boolean isVersion, isDownload, isAsked;
    private CacheDiskUtils aCache;
    private LinearLayout rl_tab;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && !Utility.isEmpty(msg.obj)) {
                        Config.PRODUCTION_SUGGEST = "http://" + msg.obj;
                    }
                    break;
            }
        }
    };

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Registered under the key "MainActivity" so that ActivityTaskManager can close it with
        // the rest in OnEventExit.
        ActivityTaskManager.putActivity("MainActivity", this);
        // initView calls aCache.remove without a null check, so this assignment has to happen
        // before it.
        aCache = CacheDiskUtils.getInstance();
        SystemTools.getNetTime();
        JsoupUtlis.getDomain(this, Config.suggest);
    }

    /**
     * The body writes nothing into outState and does not call the superclass, so no instance
     * state, fragment state included, is recorded here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initView() {
        view = getView(R.id.view);
        ll_qq = getView(R.id.ll_qq);
        // Resets the "system" setting to 0 and drops the "main" cache entry; onResume, onDestroy
        // and OnEventExit repeat one or both of these resets.
        PreferenceUtils.setSettingLong(BaseApplication.getContext(),"system",0L);
        aCache.remove("main");
        text_qq = getView(R.id.text_qq);
        ll = getView(R.id.ll);
        rl_tab = getView(R.id.rl_tab);
        text_channe = getView(R.id.text_channe);
        text_verison = getView(R.id.text_verison);
        text_exemption = getView(R.id.text_exemption);
        rl_download = getView(R.id.rl_download);
        mDrawerLayout = getView(R.id.mDrawerLayout);
        mTabHost = getView(R.id.mTabHost);
        ll_rawermenu_history = getView(R.id.ll_rawermenu_history);
        ll_rawermenu_grid = getView(R.id.ll_rawermenu_grid);
        ll_rawermenu_manage = getView(R.id.ll_rawermenu_manage);
        text_rawermenu_grid = getView(R.id.text_rawermenu_grid);
        icon_rawermenu_grid = getView(R.id.icon_rawermenu_grid);
        ll_rawermenu_history.setOnClickListener(this);
        ll_rawermenu_manage.setOnClickListener(this);
        rl_download.setOnClickListener(this);
        text_exemption.setOnClickListener(this);
        ll.setOnClickListener(this);
        // The empty-string prefix turns a null channel or version name into the text "null"
        // instead of throwing.
        text_channe.setText("" + StatConfig.getInstallChannel(this));
        text_verison.setText("" + SystemTools.getAppVersionName(this));
        String channe = StatConfig.getInstallChannel(this);
            // For the listed channel ids, ll_qq and view are hidden; any other value, null
            // included, shows them. The first four checks compare against "" + channe, so a null
            // channel becomes "null" and matches none of them.
            if ("1014".equals("" + channe) || "1016".equals("" + channe)
                    || "1030".equals("" + channe) || "1017".equals("" + channe)
                    || "1032".equals(channe) || "5004".equals(channe) || "5005".equals(channe)) {
                ll_qq.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                ll_qq.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        // A long press toggles rl_tab between visible and gone, with isVersion holding the current
        // state. Returning true consumes the gesture, so the ordinary click on the same view,
        // which opens HelpActivity, does not also fire.
        text_exemption.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isVersion) {
                    isVersion = true;
                    rl_tab.setVisibility(View.VISIBLE);
                } else {
                    isVersion = false;
                    rl_tab.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // setup must run before any addTab. It binds the host to the support fragment manager and
        // to realtabcontent, where each tab's fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragments[i], null);
            // getChildAt(i) is valid here because addTab has just created child i.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.colorCCC);
        }
        // Greys all four labels through clearViewColor, then colours the selected one #ff5f5a. Any
        // exception raised while recolouring, such as a missing child view, is swallowed.
        TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                try {
                    if (tabId.equals(textviewArray[0])) {
                        clearViewColor();
                        TextView title = mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.textview);
                        title.setTextColor(Color.parseColor("#ff5f5a"));
                    }
                    if (tabId.equals(textviewArray[1])) {
                        clearViewColor();
                        TextView title = mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.textview);
                        title.setTextColor(Color.parseColor("#ff5f5a"));
                    }
                    if (tabId.equals(textviewArray[2])) {
                        clearViewColor();
                        TextView title = mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.textview);
                        title.setTextColor(Color.parseColor("#ff5f5a"));
                    }
                    if (tabId.equals(textviewArray[3])) {
                        clearViewColor();
                        TextView title = mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.textview);
                        title.setTextColor(Color.parseColor("#ff5f5a"));
                    }
                } catch (Exception e) {

                }
            }
        };
        // Tab 0 is selected before the listener is attached. Its first highlight therefore comes
        // from setCurrentTab in #F7234b, not from the listener's #ff5f5a.
        setCurrentTab(0);
        mTabHost.setOnTabChangedListener(listener);
        // Passing null removes the dividers between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_rawermenu_history:
                intent = new Intent(this, ReadFragment.class);
                startActivity(intent);
                break;
            case R.id.ll_rawermenu_manage:
                intent = new Intent(this, BookHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_download:
                // Starts a manual check. isDownload lets the next update reply show a prompt or
                // the latest-version toast. Clearing isAsked allows the storage permission to be
                // requested again if it was refused earlier.
                isDownload = true;
                isAsked = false;
                checkContextCompat();
                break;
            case R.id.text_exemption:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Greys the labels of tabs 0 to 3 by fixed index. It assumes exactly four tabs, so adding or
     * removing a tab means changing this method and the listener in initData.
     */
    public void clearViewColor() {
        TextView title = mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.textview);
        title.setTextColor(Color.parseColor("#999999"));
        TextView title1 = mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.textview);
        title1.setTextColor(Color.parseColor("#999999"));
        TextView title2 = mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.textview);
        title2.setTextColor(Color.parseColor("#999999"));
        TextView title3 = mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.textview);
        title3.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Clears "main" on every return to this screen, not only when the view is first built.
        if (aCache != null) {
            aCache.remove("main");
        }
        // Each resume starts the update check, gated by the permission step, and refreshes the day
        // count from the server.
        checkContextCompat();
        queryCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void checkContextCompat() {
        // From KitKat (API 19) on, the update query waits for storage read and write permissions;
        // below that it runs at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE})) {

                UpdateVerison();
            } else if (!isAsked) {
                // Asked once: after a refusal, resuming does not ask again; a manual update check does.
                isAsked = true;
                // Request code 3 ties the grant to permissinSucceed, which then runs the update
                // query. A refusal leaves isAsked true, so later resumes neither ask nor query.
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        } else {
            UpdateVerison();
        }
    }

    public void UpdateVerison() {
        query();
    }

    @Override
    public void permissinSucceed(int requestCode) {
        // Only code 3, the storage request made in checkContextCompat, leads to an update query.
        if (requestCode == 3) {
            UpdateVerison();
        }
    }

    private View getTabItemView(int i) {
        // Inflated with no parent; the tab host attaches the view as the tab's indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageResource(drawables[i]);
        TextView textView = view.findViewById(R.id.textview);
        textView.setText(textviewArray[i]);
        return view;
    }

    /**
     * Switches tab and highlights its label in #F7234b. i must be 0 to 3: getChildAt returns null
     * past the last tab, and the findViewById call that follows would then throw.
     */
    public void setCurrentTab(int i) {
        mTabHost.setCurrentTab(i);
        clearViewColor();
        TextView title = mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
        title.setTextColor(Color.parseColor("#F7234b"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled. It closes an open left drawer or else opens
        // the exit dialog, and returning true keeps the activity from finishing. Repeats while the
        // key is held, and every other key, return false and are left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else {
                showDialog();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    public void OnEventExit() {
        // Resets "system", sends the task to the back and drops the StartActivity entry. It then
        // closes all registered activities and this one, ends the analytics profile and kills the
        // process.
        try {
            PreferenceUtils.setSettingLong(BaseApplication.getContext(),"system",0L);
            this.moveTaskToBack(false);
            ActivityTaskManager.removeActivity("StartActivity");
            ActivityTaskManager.closeAllActivity();
            finish();
            MobclickAgent.onProfileSignOff();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } catch (Exception e) {
            // If any step throws, the activity is still finished and the process killed.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void queryCode() {
        // Sends the install channel as agent_id. This query and query() use the same endpoint, and
        // the request codes 100006 here and 100004 there let onSucceed tell their replies apart.
        Map<String, String> params = okHttpModel.getParams();
        params.put("agent_id", "" + StatConfig.getInstallChannel(this));
        okHttpModel.get(Api.GET_DOWNLOAD, params, 100006, this);
    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        // Sends the current version name and platform, so the server can tell whether this install
        // needs an update.
        params.put("version", "" + SystemTools.getAppVersionName(this));
        params.put("type", "Android");
        params.put("agent_id", "" + StatConfig.getInstallChannel(this));
        okHttpModel.get(Api.GET_DOWNLOAD, params, 100004, this);
    }

    @Override
    public void onSucceed(JSONObject data, int requestCode, CommonalityModel model) {
        // Nothing happens without data, a model and a non-empty status code. For either request, a
        // status other than Constants.SUCESSCODE counts as no update: only a manual check reacts,
        // showing a toast and clearing isDownload.
        if (data != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                if (requestCode == 100006) {
                    if (data != null) {
                        Commonality chapterList = JsonParse.getCommentBeanJson(data);
                        if (chapterList != null) {
                            String newsdate = chapterList.getNewsdate();
                            // A missing or empty newsdate is stored as "0", so the value saved
                            // under "days" in this branch is never empty.
                            if (Utility.isEmpty(newsdate)) {
                                newsdate = "0";
                            }
                            LogUtils.e("免除广告的天数newsdate=" + newsdate);
                            PreferenceUtils.setPrefString(this, "days", newsdate);
                        }
                    }
                } else if (requestCode == 100004) {
                    if (data != null) {
                        JSONObject object = data.optJSONObject("data");
                        if (object != null) {
                            String url = object.optString("url");
                            String desc = object.optString("desc");
                            // The status field decides how the reply is treated. When it is empty,
                            // no prompt is shown at all.
                            String force = object.optString("status");
                            String size = object.optString("size");
                            String versionName = object.optString("versionName");
                            if (!Utility.isEmpty(force)) {
                                // Status "2" on a manual check shows the prompt whenever a url
                                // exists, then clears isDownload. On an automatic check the prompt
                                // shows only while the "compel" cache entry is absent. That entry
                                // is then stored for 24*60*60 = 86400 seconds, even when url is
                                // empty, so this prompt appears at most once a day while the cache
                                // keeps it.
                                if ("2".equals("" + force)) {
                                    if (isDownload) {
                                        if (!Utility.isEmpty(url)) {
                                            isDownload = false;
                                            UpdateManager manager = new UpdateManager(this);
                                            manager.checkForceUpdate(url, desc, "1", size, force, versionName);
                                        }
                                    } else {
                                        if (Utility.isEmpty(aCache.getString("compel"))) {
                                            if (!Utility.isEmpty(url)) {
                                                UpdateManager manager = new UpdateManager(this);
                                                manager.checkForceUpdate(url, desc, "1", size, force, versionName);
                                            }
                                            aCache.put("compel", "true", 24 * 60 * 60);
                                        }
                                    }
                                } else {
                                    // Any other non-empty status prompts on every check, manual or
                                    // automatic, as long as a url is given. isDownload is not
                                    // cleared on this path.
                                    if (!Utility.isEmpty(url)) {
                                        UpdateManager manager = new UpdateManager(this);
                                        manager.checkForceUpdate(url, desc, "1", size, force, versionName);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (isDownload) {
                    isDownload = false;
                    ToastUtil.showToast("当前已经是最新版本");
                }
            }
        }
    }

    /**
     * Network errors and failures are ignored: nothing is shown, and isDownload keeps its value.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets "system" to 0, as initView and OnEventExit also do.
        PreferenceUtils.setSettingLong(BaseApplication.getContext(),"system",0L);
    }

    public void showDialog() {
        // A new dialog is built on each call. Cancel only dismisses it, while Confirm dismisses it
        // and then runs OnEventExit.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OnEventExit();
            }
        });
        dialog.show();
    }
}
