/*
 * Runs the update flow for one Activity. checkForceUpdate shows the prompt, and its positive
 * button calls download, which shows a progress dialog that can't be dismissed and copies the APK
 * into the external cache on a new thread. The worker never touches views itself: every progress
 * step, the final install and the failure toast are posted through a main-looper Handler.
 * progressDialog is shared between the UI thread and those posted tasks, so download creates and
 * shows it before it starts the thread.
 */
package com.milavel.north.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the update dialog (forced when force is "2": no way to put it off), downloads the APK
 * with its progress and hands it to the installer.
 */
public class UpdateManager {

    private Activity activity;
    /**
     * Bound to the main looper, so work the download thread posts here runs on the UI thread
     * whichever thread built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each download call; a posted task uses whatever dialog the field holds at the
     * moment it runs.
     */
    private ProgressDialog progressDialog;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkForceUpdate(final String url, String desc, String type, String size, String force, String versionName) {
        // Only the exact string "2" forces the update; null or any other value leaves the dialog
        // cancelable and adds the later button.
        boolean forced = "2".equals(force);
        // The size line is appended only when size is non-empty. For example, desc "Fixes" with
        // size "12MB" gives the message "Fixes\n大小：12MB".
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(desc + (Utility.isEmpty(size) ? "" : "\n大小：" + size))
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                });
        // A forced dialog has neither a negative button nor back-key cancel, so the update button
        // is its only way out.
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(final String url) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The file name is fixed, so each download overwrites the APK saved by the previous one.
        final File file = new File(activity.getExternalCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length; the progress
                    // then stays at 0 for the whole download.
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count = 0, read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        count += read;
                        // count * 100L is computed as a long so large files don't overflow an int.
                        // For example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                        // 60,000,000 = 50.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // One post per buffer read of up to 8 KB. progress is a final copy because
                        // the runnable reads it later, on the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                    // The output is closed before the install is posted, so the installer gets a
                    // fully written file.
                    out.close();
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            SystemTools.installApk(activity, file);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.showToast("下载失败");
                        }
                    });
                }
            }
        }).start();
    }
}
