/*
 * Mixed helpers: an ad on/off decision from stored dates, a network time fetch, intents for the
 * browser, app market, APK install and restart, version and channel lookup, and a bean copy.
 * isOpenAd reads the "nextTime" value that getNetTime writes from a background thread. That value
 * can therefore be missing or stale when isOpenAd runs, and the default "0" is then used. isOpenAd
 * also stores its answer as "0" or "1" under "isAd".
 */
package com.milavel.north.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.stat.StatConfig;
import com.umeng.analytics.AnalyticsConfig;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.weight.PreferenceUtils;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class SystemTools {

    /**
     * Reads createTime (default: now in milliseconds), days (default "0") and nextTime (default
     * "0"). Ads are off when days is empty or zero. Otherwise they are on only while daysN is at
     * least DateUtils.getTimeDate(createTime, nextTime). For example, days "7" with a gap of 3
     * gives true; the same days with a gap of 8 gives false.
     */
    public static boolean isOpenAd(){
        String createTime = PreferenceUtils.getPrefString(BaseApplication.getContext(), "createTime", System.currentTimeMillis()+"");
        String days = PreferenceUtils.getPrefString(BaseApplication.getContext(), "days", "0");
        if(Utility.isEmpty(createTime)){
            PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","0");
            return false;
        }else {
            if(Utility.isEmpty(days)){
                PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","0");
                return false;
            }else {
                // A non-numeric stored days value throws NumberFormatException out of this method.
                long daysN=Long.parseLong(days);

                String wangTime = PreferenceUtils.getPrefString(BaseApplication.getContext(), "nextTime", "0");
                long timeDate = DateUtils.getTimeDate(createTime, wangTime);
                if(daysN==0&&timeDate==0){
                    PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","0");
                    return false;
                }else {
                    if(daysN==0){
                        PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","0");
                        return false;
                    }else {
                        if(daysN<timeDate){
                            PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","0");
                            return false;
                        }else {
                            PreferenceUtils.setPrefString(BaseApplication.getContext(),"isAd","1");
                            return true;
                        }

                    }
                }
            }
        }
    }
    /**
     * Returns at once; a new thread fetches a fixed http address and stores the response's Date
     * header as "yyyy-MM-dd HH:mm:ss" under "nextTime". Any failure stores the device clock's time
     * instead, so a value is written either way.
     */
    public static void getNetTime() {
        // SimpleDateFormat is not thread-safe, but this instance is used only by the single worker
        // thread below, and it formats in the device's default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //获取网络时间戳方法
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // URLConnection.getDate returns 0 when the header is missing, which formats as
                    // the epoch in local time.
                    long ld = conn.getDate();

                    Calendar cl = Calendar.getInstance();
                    cl.setTimeInMillis(ld);

                    String format = formatter.format(cl.getTime());
                    PreferenceUtils.setPrefString(BaseApplication.getContext(), "nextTime",format);
                } catch (Exception e) {
                    e.printStackTrace();
                    String format = formatter.format(new Date());
                    PreferenceUtils.setPrefString(BaseApplication.getContext(), "nextTime",format);
                }

            }
        }).start();

    }

    public static void openBrowser(Activity activity, String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // A null result means no installed app handles the VIEW intent, so a toast is shown
        // instead. Otherwise a chooser lets the user pick a browser.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent,"请选择浏览器"));
        } else {
            Toast.makeText(activity,"请下载浏览器",Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareAppShop(Activity activity,String appId){

        try {
            // With no app-store app installed, startActivity throws ActivityNotFoundException,
            // which the generic catch turns into a toast.
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity,"您没有安装应用市场",Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the view, and only when an input
        // method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    //安装最新APP
    public static void installApk(Activity activity,File file){
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 给目标文件一个临时的授权
            Uri uri = FileProvider.getUriForFile(activity, "com.north.xstt.provider", file);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(i);
        // Kills this process right after handing the APK to the installer. startActivity does not
        // wait for the install.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void restartAPP(Context context){
        // getLaunchIntentForPackage returns null for a package with no launcher activity.
        // CLEAR_TOP finishes any activities above the launch activity if it is already in the
        // task.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BaseApplication.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 返回当前程序版本号
     */
    public static int getAppVersionCode(Context context) {
        // Stays 1 when the package info cannot be found.
        int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;

            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name is returned as "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogUtils.e("VersionInfoException" + "    " + e);
        }
        return versionName;
    }
    public static String getAppMetaData(){
        // Tries the analytics SDK channel, then the stat SDK install channel, then "1001". The
        // literal string "null" counts as missing at each step.
        String channel = AnalyticsConfig.getChannel(BaseApplication.getContext());
        if (Utility.isEmpty(channel) || "null".equals(channel)) {
            channel = StatConfig.getInstallChannel(BaseApplication.getContext());
        }
        String kind = "";
        if (Utility.isEmpty(channel) || "null".equals(channel)) {
            kind = "1001";
        }else {
            kind = channel;
        }
        return kind+"";
    }

    /**
     * Copies fields one by one into a new InfoBean. A field added to both beans is not carried
     * over unless a line is added here.
     */
    public static InfoBean getEndBen(EndBean bean){
        InfoBean infoBean =new InfoBean();
        infoBean.setRecommendBooks(bean.getRecommendBooks());
        infoBean.setCreateTime(bean.getCreateTime());
        infoBean.setComment(bean.getComment());
        infoBean.setPageNumber(bean.getPageNumber());
        infoBean.setChapter(bean.getChapter());
        infoBean.setTxt_id(bean.getTxt_id());
        infoBean.setIsCollection(bean.getIsCollection());
        infoBean.setFrist(bean.getFrist());
        infoBean.setAid(bean.getAid());
        infoBean.setBookID(bean.getBookID());
        infoBean.setAuthorName(bean.getAuthorName());
        infoBean.setBookName(bean.getBookName());
        infoBean.setChapterContentReg(bean.getChapterContentReg());
        infoBean.setDomainPc(bean.getDomainPc());
        infoBean.setDomainWap(bean.getDomainWap());
        infoBean.setId(bean.getId());
        infoBean.setKindID(bean.getKindID());
        infoBean.setLable(bean.getLable());
        infoBean.setPcBookUrlReg(bean.getPcBookUrlReg());
        infoBean.setListChapterReg(bean.getListChapterReg());
        infoBean.setPictureUrl(bean.getPictureUrl());
        infoBean.setSelect(bean.isSelect());
        infoBean.setPresentation(bean.getPresentation());
        infoBean.setSourceName(bean.getSourceName());
        infoBean.setStar(bean.getStar());
        infoBean.setPcChapterUrlReg(bean.getPcChapterUrlReg());
        infoBean.setPcBookUrlReg(bean.getPcBookUrlReg());
        infoBean.setWapBookUrlReg(bean.getWapBookUrlReg());
        infoBean.setWapChapterUrlReg(bean.getWapChapterUrlReg());
        infoBean.setUpdate_status(bean.getUpdate_status());
        infoBean.setUpdate_time(bean.getUpdate_time());
        infoBean.setUpdate_title(bean.getUpdate_title());
        infoBean.setWeb_id(bean.getWeb_id());
        return infoBean;
    }
}
