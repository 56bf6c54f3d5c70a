/*
 * Builds the share dialog in code: four centred text rows in a column, pinned to the bottom of the
 * screen at full width. The first row is a grey heading with no click listener. Each other row
 * either closes the dialog, reports a missing WeChat client with a toast, or passes its index and
 * the open dialog to the listener.
 */
package com.milavel.north.weight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavel.north.Interface.WeChatListener;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat share dialog: 微信好友 (type 1) or 朋友圈 (type 2), told to the listener.
 */
public class DialogUtils {
    public static void showWeChatDialog(final Activity activity, final WeChatListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        String[] labels = {"分享到", "微信好友", "微信朋友圈", "取消"};
        for (int i = 0; i < labels.length; i++) {
            // The row index doubles as the share type: 1 and 2 for the two targets, 3 for cancel.
            final int type = i;
            TextView item = new TextView(activity);
            item.setText(labels[i]);
            item.setTextSize(16);
            item.setTextColor(i == 0 ? Color.GRAY : Color.BLACK);
            item.setGravity(Gravity.CENTER);
            // Each row gets 14 dp of padding on every side, converted with the screen density.
            int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            if (i > 0) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog. The installed check for the other rows
                        // runs on each tap, not when the dialog opens.
                        if (type == 3) {
                            dialog.dismiss();
                        } else if (!WXAPIFactory.createWXAPI(activity, Constants.APP_ID).isWXAppInstalled()) {
                            dialog.dismiss();
                            ToastUtil.showToast("您还未安装微信客户端，无法分享");
                        } else {
                            // The dialog stays open here; the listener receives it and decides
                            // when to dismiss it.
                            listener.onSucceeWeChatListener(type, dialog);
                        }
                    }
                });
            }
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity plus a full-width, wrap-height window makes the dialog a bottom
            // sheet.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
