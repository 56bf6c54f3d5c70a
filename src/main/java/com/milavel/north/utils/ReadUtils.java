/*
 * Configures a WebView that shows a book's source page inside a reading activity, with one setup
 * method for each of the two activity types. Both install the same clients. A progress dialog
 * naming the book's source opens when a page starts. It closes at 100% progress, on error or when
 * the page finishes. Link taps stay inside the view, and only http and https links are followed.
 */
package com.milavel.north.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavel.north.base.BaseApplication;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.ReadBookActivity;

public class ReadUtils {
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The activity's infoBean must be non-null whenever a page starts, because onPageStarted reads
     * its source name unguarded. onPageFinished does check it for null.
     */
    public static void initWebView(final WebView textWebReadDetail, final ReadBookActivity activity) {

        //webview 是否支持加载资源文件
        textWebReadDetail.getSettings().setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs may not read other files or other
        // origins.
        textWebReadDetail.getSettings().setAllowFileAccessFromFileURLs(false);
        textWebReadDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //webview 是否支持js
        textWebReadDetail.getSettings().setJavaScriptEnabled(true);
        textWebReadDetail.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes.
        textWebReadDetail.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        textWebReadDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        textWebReadDetail.getSettings().setAppCacheEnabled(true);
        // 获取缓存路径
        String cacheDirPath = BaseApplication.getContext().getCacheDir().getAbsolutePath();
        // 设置 缓存路径
        textWebReadDetail.getSettings().setAppCachePath(cacheDirPath);
        // 启用数据库存储
        textWebReadDetail.getSettings().setDatabaseEnabled(true);

        // 150 means the page first shows at 150% scale, before the user zooms.
        textWebReadDetail.setInitialScale(150);
        //设置支持缩放
        textWebReadDetail.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        textWebReadDetail.getSettings().setBuiltInZoomControls(true);

        // 网页自适应屏幕
        textWebReadDetail.getSettings().setUseWideViewPort(true);
        textWebReadDetail.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, hence the guard. Compatibility mode lets
        // some http resources load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //设置是否允许混合使用http、https
            textWebReadDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }


        textWebReadDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100% closes the dialog, and onPageFinished closes it too, so either
                // callback dismisses it.
                if (newProgress == 100) {
                    activity.stopProgressDialog();
                }

            }
        });


        textWebReadDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own. http
                // and https links are reloaded into this same view, and any other scheme is
                // dropped without notice.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, with cancellable set to false as the second argument.
                activity.showProgressDialog(activity, false, "正在连接到" + activity.infoBean.getSourceName() + "请稍后...");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Closes the dialog so a failed load does not leave it on screen.
                activity.stopProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                activity.stopProgressDialog();
                // The toast appears only while the WebView is visible and a book is set.
                if (view.getVisibility() == View.VISIBLE && activity.infoBean != null)
                    ToastUtil.showToast("已链接到" + activity.infoBean.getSourceName());
            }
        });
    }


    /**
     * Same setup as initWebView, but for ContentActivity. It skips the mixed-content setting, and
     * its finish toast text differs slightly.
     */
    public static void initWebViews(final WebView textWebReadDetail, final ContentActivity activity) {

        //webview 是否支持加载资源文件
        textWebReadDetail.getSettings().setAllowFileAccess(true);
        textWebReadDetail.getSettings().setAllowFileAccessFromFileURLs(false);
        textWebReadDetail.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //webview 是否支持js
        textWebReadDetail.getSettings().setJavaScriptEnabled(true);
        textWebReadDetail.getSettings().setDomStorageEnabled(true);
        textWebReadDetail.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        textWebReadDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        textWebReadDetail.getSettings().setAppCacheEnabled(true);
        // 获取缓存路径
        String cacheDirPath = BaseApplication.getContext().getCacheDir().getAbsolutePath();
        // 设置 缓存路径
        textWebReadDetail.getSettings().setAppCachePath(cacheDirPath);
        // 启用数据库存储
        textWebReadDetail.getSettings().setDatabaseEnabled(true);

        textWebReadDetail.setInitialScale(150);
        //设置支持缩放
        textWebReadDetail.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        textWebReadDetail.getSettings().setBuiltInZoomControls(true);

        // 网页自适应屏幕
        textWebReadDetail.getSettings().setUseWideViewPort(true);
        textWebReadDetail.getSettings().setLoadWithOverviewMode(true);


        textWebReadDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    activity.stopProgressDialog();
                }

            }
        });


        textWebReadDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                activity.showProgressDialog(activity, false, "正在连接到" + activity.infoBean.getSourceName() + "请稍后...");

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                activity.stopProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                activity.stopProgressDialog();
                if (view.getVisibility() == View.VISIBLE && activity.infoBean != null)
                    ToastUtil.showToast("已连接到"+ activity.infoBean.getSourceName());
            }
        });
    }
}
